/*
 * Shows one appointment order as a field list defined by the server and lets the user submit edits
 * to it. onCreate requests two field sets for orderId, 4012 and 4007. handleResponse renders
 * whichever of them arrives with data into container, and renderFields decides per item between an
 * editable view, a read-only view or no view. Pressing submit collects each BaseLinearLayout's
 * buildParam into a serviceOrderId query string and sends it as 4013; a successful reply closes
 * the screen. The submit button stays hidden unless at least one readable, writable field goes
 * through the editable branch.
 */
package cn.raltero.courtyard.module.home.appointment.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.appointment.task.AppointmentManager;
import cn.raltero.courtyard.module.home.appointment.view.AgreementLayout;
import cn.raltero.courtyard.module.home.appointment.view.AppointmentDetailLayout;
import cn.raltero.courtyard.module.home.appointment.view.BaseLinearLayout;
import cn.raltero.courtyard.module.home.appointment.view.ChooserFieldLayout;
import cn.raltero.courtyard.module.home.appointment.view.CustomEvaluationView;
import cn.raltero.courtyard.module.home.appointment.view.CustomPhotoReadView;
import cn.raltero.courtyard.module.home.appointment.view.DateFieldView;
import cn.raltero.courtyard.module.home.appointment.view.DateTimeFieldView;
import cn.raltero.courtyard.module.home.appointment.view.InputItemView;
import cn.raltero.courtyard.module.home.appointment.view.MultiLineInputView;
import cn.raltero.courtyard.module.home.appointment.view.PhotoPickerLayout;
import cn.raltero.courtyard.module.home.appointment.view.PickerItemView;
import cn.raltero.courtyard.module.home.appointment.view.ReadOnlyItemView;
import cn.raltero.courtyard.module.home.appointment.view.SelectFieldView;
import cn.raltero.courtyard.module.model.AppointmentItem;

import java.util.ArrayList;

/**
 * Description:我的预约项目详情
 */
public class AppointmentDetailActivity extends BaseActivity implements View.OnClickListener{
	
	private int orderId ;
	private LinearLayout container ;
	private Button submitButton;
	private ArrayList<AppointmentItem> dataList;
	private AppointmentManager apiService;
	private CustomProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.home_appointment);
		apiService = AppointmentManager.getInstance(this);
		
		Bundle bundle = getIntent().getExtras();
		// getExtras returns null when the intent has no extras, and this call then throws; unlike
		// the create screen, nothing here catches it.
		String title = bundle.getString("extra_title");
		orderId = bundle.getInt("extra_data");
		
		container = (LinearLayout)findViewById(R.id.contain);
		Button btnBack= (Button)findViewById(R.id.LButton);
		TextView tvTitle=(TextView)findViewById(R.id.title);
		submitButton=(Button)findViewById(R.id.submit);
		
		tvTitle.setText(title);
		
		progressDialog = CustomProgressDialog.createDialog(this, 
				true,
				getResources().getString(R.string.loading) //loading..
		);
		
		btnBack.setVisibility(View.VISIBLE);
		
		btnBack.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		
		// One loading dialog serves both loads and the later submit.
		progressDialog.show();
		// 4007 and 4012 each clear the container before rendering, so the one that arrives last
		// is shown.
		sendRequest(apiService, 4012, orderId);
		sendRequest(apiService, 4007, orderId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		progressDialog.dismiss();
		progressDialog = null;
	}
	
	@Override
	protected final void handleResponse(Task task, Response response) {
		// The base class sees every response first; this class then acts on code 0 by task
		// priority and treats any other code as a failure.
		super.handleResponse(task, response);
		int code = response.getCode();
		if(code==0){
			switch (task.getPriority()) {
			case 4007:
				if(progressDialog!=null){
					progressDialog.dismiss();
				}
				// 4007 dismisses the loading dialog and clears the container even without data,
				// while 4012 leaves the dialog and the current fields alone when its data is null.
				container.removeAllViews();
				if(response.getData()!=null){
					dataList= (ArrayList<AppointmentItem>) response.getData();
					renderFields();
				}
				break;
			case 4012:
				if(response.getData()!=null){
					container.removeAllViews();
					dataList= (ArrayList<AppointmentItem>) response.getData();
					renderFields();
				}
				break;
			case 4013:
					if(progressDialog!=null){
						progressDialog.dismiss();
					}
					// Shows the server message, then closes the screen, since this branch is
					// reached only with code 0.
					showToast(response.getMessage());
					if(response.getCode()==0){
						finish();
					}
					break;
			default:
				break;
			}
		} else {
			// A failure dismisses the dialog only if it is visible, shows the message and
			// re-enables the submit button that onClick disabled.
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
			showToast(response.getMessage());
			submitButton.setEnabled(true);
		}
	}

	/**
	 * 重新渲染UI
	 */
	private void renderFields() {
		// Hidden first so every render starts with no submit button; the writable branch below
		// turns it back on.
		submitButton.setVisibility(View.INVISIBLE);
		if(dataList!=null){
			for(AppointmentItem item :dataList){
				//可读就展示出来
				if(item.readable){
					//是提示性文字
					if(item.viewType.equals("statustext")){
						container.addView(new ReadOnlyItemView(this, item));
					} else if(item.viewType.equals("protocol")) {
						container.addView(new AgreementLayout(this, item));
					}
					else if(item.viewType.equals("photoread")){
						container.addView(new CustomPhotoReadView(this, item));
					}
					//可写就可以编辑
					else if(item.writable){
						if (item.viewType.equals("text")) {
							container.addView(new InputItemView(this, item));
						} else if (item.viewType.equals("radio")) {
							container.addView(new PickerItemView(this, item));
						} else if (item.viewType.equals("checkbox")) {
							container.addView(new SelectFieldView(this, item));
						} else if (item.viewType.equals("date")) {
							container.addView(new DateFieldView(this, item));
						} else if (item.viewType.equals("datetime")) {
							container.addView(new DateTimeFieldView(this, item));
						} else if(item.viewType.equals("photo")){
							container.addView(new PhotoPickerLayout(this, item));
						} else if(item.viewType.equals("textarea")){
							container.addView(new MultiLineInputView(this, item));
						} else if(item.viewType.equals("radiohouse")){
							container.addView(new ChooserFieldLayout(this, item));
						} else if (item.viewType.equals("label")) {
							container.addView(new AppointmentDetailLayout(this, item));
						} else if (item.viewType.equals("evaluate")) {
							container.addView(new CustomEvaluationView(this, item));
						}
						// Any readable, writable item outside statustext, protocol and photoread
						// shows the button, even one whose viewType adds no view.
						submitButton.setVisibility(View.VISIBLE);
					}
					else{
						// Read-only items of the form types become AppointmentDetailLayout and
						// photo items become the photo read view; unlike the create screen, enum
						// has no case here at all.
						if(item.viewType.equals("text")||
								item.viewType.equals("radio")||
								item.viewType.equals("checkbox")||
								item.viewType.equals("date")||
								item.viewType.equals("datetime")||
								item.viewType.equals("textarea")||
								item.viewType.equals("radiohouse")||
								item.viewType.equals("label")||
								item.viewType.equals("evaluate")){
							container.addView(new AppointmentDetailLayout(this, item));
						} else if(item.viewType.equals("photo")){
							container.addView(new CustomPhotoReadView(this, item));
						}
					}
				}
			}
		}
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.submit:
			// Disabled before validation to block a second tap; a field that fails validation
			// re-enables it.
			submitButton.setEnabled(false);
			int childCount = container.getChildCount();
			boolean isAllValidate=true;
			StringBuilder builder=new StringBuilder();
			// Field params follow directly with no separator added, so with orderId 7 the body
			// starts "serviceOrderId=7" and each buildParam result comes straight after.
			builder.append("serviceOrderId="+orderId);
			for(int i=0;i<childCount;i++){
				View view = container.getChildAt(i);
				if(view instanceof BaseLinearLayout){
					String param = ((BaseLinearLayout) view).buildParam();
					// The first null param stops collection, and no request is sent.
					if(param==null){
						isAllValidate = false;
						submitButton.setEnabled(true);
						break;
					}
					builder.append(param);
				}
			}
			if(isAllValidate){
				if(!progressDialog.isShowing()){
					progressDialog.show();
				}
				// There is no photo upload step here: the string goes straight out as 4013, with
				// the loading dialog shown while it runs.
				sendRequest(apiService, 4013, builder.toString());
			}
			break;
		}
	}

}
