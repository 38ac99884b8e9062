/*
 * Lets the user send a rental request for one house. onCreate reads the house from the intent and
 * wires up the form. Submitting checks that the contact name and phone are not blank, shows a
 * progress dialog, and sends request 20009. On a successful result, onRequestFinish stores the
 * house in the local database if it is not there yet. It then shows the server's message in a
 * dialog and dismisses the progress dialog.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.house.db.RegionDb;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.model.AdvertDetail;
import cn.raltero.courtyard.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ReserveActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Local database used to check for the house and to save it after a successful request.
	 */
	private RegionDb reserveApi;
	
	private AdvertDetail house;
	private int houseId;
	private CustomProgressDialog progressDialog;
	
	private EditText contactEdit;
	private EditText phoneEdit;
	private EditText messageEdit;
	
	
	@Override
	protected final void onRequestFinish(Task task, Response response) {
		super.onRequestFinish(task, response);
		if(response.getCode() == 0){
			// The id check comes first so the same house is not saved twice.
			if(!reserveApi.contains(houseId))
				reserveApi.saveHouse(house);
			// Only the success dialog gets a listener; the failure dialog below has none, so
			// closing it does nothing more.
			CustomAlterDialog.createDailog(this, new ReserveDialogListener(this, (byte) 0), this.getResources().getString(R.string.tips), 
					response.getMessage(), this.getResources().getString(R.string.ok), null, true);
		}else{
			CustomAlterDialog.createDailog(this, null, this.getResources().getString(R.string.tips), 
					response.getMessage(), this.getResources().getString(R.string.ok), null, true);
		}
		// The progress dialog is created in onClick just before the request goes out, so it is set
		// by the time this runs.
		progressDialog.dismiss();
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.LButton:
				finish();
				break;
			case R.id.submit:
				// The checks run in order, name first and then phone, and each shows its own
				// prompt; the message field is optional and may be empty.
				if(StringUtil.isBlank(contactEdit.getText().toString())){
					showMessage("请输入联系人的姓名！");
				}else if(StringUtil.isBlank(phoneEdit.getText().toString())){
					showMessage("请输入您的联系电话！");
				}else{
					progressDialog = CustomProgressDialog.createDialog(this, true, "正在提交求租信息...");
					progressDialog.show();
					// The processor gets the fields by position: house id, contact name, phone,
					// then message. The order must match what request 20009 reads.
					List list = new ArrayList();
					list.add(houseId);
					list.add(contactEdit.getText().toString());
					list.add(phoneEdit.getText().toString());
					list.add(messageEdit.getText().toString());
					sendRequest(RentalHttpProcessor.getInstance(), 20009,list);
				}
				break;
		}
	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_rent_reservation);
		reserveApi = RegionDb.getInstance(this);
		
		Intent intent = getIntent();
		// houseId is taken from the passed house, so the request and the duplicate check use the
		// same id.
		if(intent != null){
			house = (AdvertDetail)intent.getSerializableExtra("houseDetaileBean");
			houseId = house.getId();
		}
		
		
		Button submitButton = (Button)findViewById(R.id.submit);
		Button leftBtn = (Button)findViewById(R.id.LButton);
		contactEdit = (EditText)findViewById(R.id.reservate_contact);
		phoneEdit = (EditText)findViewById(R.id.reservate_tel);
		messageEdit = (EditText)findViewById(R.id.message_edt);
		TextView titleView = (TextView)this.findViewById(R.id.title);
		leftBtn.setVisibility(View.VISIBLE);
		// The title means "rental request".
		titleView.setText("求租");
		
		leftBtn.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}
	
}
