/*
 * Loads an existing activity, identified by the "id" extra kept in actInfo's status, lets the user
 * change its fields and picture, and then saves or deletes it. onCreate shows a progress dialog
 * and sends requests 11026 and 11007 for the same id, and both answers fill the form and copy
 * server-side fields into actInfo. Saving validates the form, uploads the cropped picture with
 * 9001 when there is one, and then sends update 11006, which closes the screen on success. Every
 * instance stays registered in UHomeApp.pendingList from onCreate to onDestroy, so a successful
 * delete (11009) can finish all of them together.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.DataUtil;
import cn.weldabex.lib.util.StringUtil;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomDateTimeDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.SelectPicPopupWindow;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.network.FileHttpProcessor;
import cn.raltero.courtyard.module.model.AdvertTag;
import cn.raltero.courtyard.module.model.CustomerRecord;
import cn.raltero.courtyard.module.neighbor.myact.processor.ActivityProcessor;
import cn.raltero.courtyard.module.neighbor.myact.processor.MyActProcessor;

import java.io.File;
import java.util.List;

public class EditActActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	private Button submitButton;//保存修改
	private Button backButton;
	private Button deleteButton;
	private TextView titleView; //活动标题
	private EditText nameEdit;
	EditText startTimeEdit;//活动开始时间
	EditText endTimeEdit;//活动结束时间
	TextView publishTimeView;//发布时间
	private EditText totalCountEdit;
	private EditText infoEdit;
	private ImageView picView;//显示选择的图片
	private FileHttpProcessor uploader;//上传
	SelectPicPopupWindow picPopupWindow;//图片选择
	private DefaultImageLoader imageLoader;
	CustomProgressDialog progressDialog;//进度条
	private ActivityProcessor actDataManager = null;
	MyActProcessor actRequestManager = null;
	/**
	 * Created in onCreate with the activity id as its status.
	 */
	private AdvertTag participantList = null;
	/**
	 * status carries the activity id (0 when the intent has none); the other slots follow the
	 * form: address for start time, city for end time, remark for publish time, and district for
	 * the picture path.
	 */
	CustomerRecord actInfo = null;
	/**
	 * Cropped picture from the 2010 result; null or empty means the save goes out without an
	 * upload.
	 */
	private byte[] imageBytes = null;

	/**
	 * 校验开始时间不晚于结束时间
	 */
	boolean isDateRangeValid(String startTime, String endTime) {
		// Compares digits only, after removing '-', whitespace and ':'; for example, 10:00:00
		// against 09:30:00 gives 100000 > 93000, so a toast is shown and false is returned. If
		// either side is empty, the check passes.
		if (!StringUtil.isEmpty(endTime) && !StringUtil.isEmpty(startTime)
				&& Long.valueOf(startTime.replaceAll("[-\\s:]", "")) > Long.valueOf(endTime.replaceAll("[-\\s:]", ""))) {
			showToast("开始时间要小于或等于结束时间");
			return false;
		}
		return true;
	}
	
	/**
	 * 关闭打开的所有Activity
	 */
	private static void finishAllActivities() {

		// A static list shared by all instances; each EditActActivity adds itself in onCreate and
		// removes itself in onDestroy.
		List<Activity> queue = UHomeApp.pendingList;

		if (queue != null && queue.size() != 0) {
			for (Activity activity : queue) {
				activity.finish();
			}
		}
	}

	@Override
	protected final void onRequestFinished(Task task, Response response) {
		super.onRequestFinished(task, response);
		final int taskId = task.getPriority();
		
		//加载、修改和删除完成后关闭进度条
		switch (taskId) {
		// 11026 is not in this group, so the loading dialog from onCreate closes when 11007
		// answers.
		case 11007:
		case 11006:
		case 11009:
			progressDialog.dismiss();
			break;
		}

		switch (taskId) {
		case 11026:

			// A failed load closes the screen because there is nothing to edit.
			if (response.getCode() != 0) {
				this.showToast(response.getMessage());
				finish();
				return;
			}

			final CustomerRecord _info = (CustomerRecord) response.getData();

			nameEdit.setText(_info.getTitle());
			startTimeEdit.setText(_info.getAddress());
			endTimeEdit.setText(_info.getCity());
			publishTimeView.setText(_info.getRemark());
			totalCountEdit.setText(Integer.toString(_info.getCount()));
			infoEdit.setText(_info.getContent());
			// Tag, title, create time, count and picture path are copied into actInfo so the
			// update sends them back; start, end, publish time and content are read again from the
			// form on save.
			actInfo.setTag(_info.getTag());
			actInfo.setTitle(_info.getTitle());
			actInfo.setCreateTime(_info.getCreateTime());
			actInfo.setCount(_info.getCount());
			if(!StringUtil.isEmpty(_info.getDistrict())){
				actInfo.setDistrict(_info.getDistrict());
				// The stored district is a path appended to a fixed host prefix; without a path
				// the loader's placeholder image stays.
				imageLoader.displayImage(picView,"http://pic.example"+ _info.getDistrict());
			}

			break;
			
		case 11007:

			if (response.getCode() == 0) {
				// Fills the form and actInfo exactly as the 11026 case does.
				final CustomerRecord _one =(CustomerRecord) response.getData();
				nameEdit.setText(_one.getTitle());
				startTimeEdit.setText(_one.getAddress());
				endTimeEdit.setText(_one.getCity());
				publishTimeView.setText(_one.getRemark());
				totalCountEdit.setText(Integer.toString(_one.getCount()));
				infoEdit.setText(_one.getContent());
				actInfo.setTag(_one.getTag());
				actInfo.setTitle(_one.getTitle());
				actInfo.setCreateTime(_one.getCreateTime());
				actInfo.setCount(_one.getCount());
				if (!StringUtil.isEmpty(_one.getDistrict())) {
					actInfo.setDistrict(_one.getDistrict());
					imageLoader.displayImage(picView, "http://pic.example" + _one.getDistrict());
				}
			} else {
				this.showToast(response.getMessage());
				finish();
			}
			break;
			
		case 9001: // 上传图片
			int code = response.getCode();
			// On failure actInfo keeps the district loaded from the server, and the update is
			// still sent after the toast.
			if (code == 0) {
				String url = (String) response.getData();
				Logger.debug("EditActActivity", "服务器图片路径:" + url);
				actInfo.setDistrict(url);
			} else {
				showToast("上传图片失败");
			}
			actRequestManager = MyActProcessor.getInstance();
			submitRequest(actRequestManager, 11006, actInfo);
			break;
			
		case 11006: // 修改活动
			if (response.getCode() == 0) {
				//修改成功后退出
				finish();
			}
			// The server message is shown whether or not the save worked.
			showToast(response.getMessage());
			break;

		case 11009: // 删除活动
			// Success finishes every screen in pendingList, this one included.
			if (response.getCode() == 0) {
				//删除成功后关闭所有相关页面
				EditActActivity.finishAllActivities();
			}
			showToast(response.getMessage());
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		case 1001:
		case 1002:
			if (intent != null) {
				// 获取图片的路径
				final String imgPath = intent.getStringExtra("cn.raltero.courtyard.extra.IMAGE_PATH");
				if (!StringUtil.isEmpty(imgPath)) {
					// 如果路径存在
					File picTemp = new File(imgPath);
					if (picTemp.exists()) {
						Uri uri = Uri.fromFile(picTemp);// 把图片转换为uri
						Intent cameIntent = new Intent(
									"com.android.camera.action.CROP");// 图片裁切
						cameIntent.setDataAndType(uri, "image/*");
						cameIntent.putExtra("crop", "true");
						// 17:10 crop ratio with 300x176 output; the bitmap comes back in the
						// "data" extra handled under 2010.
						cameIntent.putExtra("aspectX", 17);
						cameIntent.putExtra("aspectY", 10);
						cameIntent.putExtra("outputX", 300);
						cameIntent.putExtra("outputY", 176);
						cameIntent.putExtra("return-data", true);
						startActivityForResult(cameIntent, 2010);
						// This break leaves the outer switch, so the failure toast below is
						// reached only when a null intent, empty path or missing file stopped the
						// crop launch.
						break;
					}
				}
			}
			showToast("选择相片失败！");
			break;

		case 2010: // 裁切图片
			
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					Bitmap bitmap = bundle.getParcelable("data");
					// Replaces any earlier pick; these bytes are what a save uploads with 9001.
					imageBytes = DataUtil.toByteArray(bitmap);
					picView.setImageBitmap(bitmap);
				}
			}

			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton: // 返回
			finish();
			break;
			
		case R.id.RButton: // 发布||保存修改
			actInfo.setTitle(nameEdit.getText().toString());
			// Same mapping as on creation: dates get " 00:00:00", an empty count becomes 0, and an
			// empty publish time becomes "".
			actInfo.setAddress(StringUtil.isEmpty(startTimeEdit.getText().toString()) ? "" : startTimeEdit.getText().toString() + " 00:00:00");
			actInfo.setCity(StringUtil.isEmpty(endTimeEdit.getText().toString()) ? "" : endTimeEdit.getText().toString() + " 00:00:00");
			actInfo.setCount(StringUtil.isEmpty(totalCountEdit.getText().toString()) ? 0 : Integer.valueOf(totalCountEdit.getText().toString()));
			actInfo.setRemark(StringUtil.isEmpty(publishTimeView.getText().toString()) ? "" : publishTimeView.getText().toString());
			actInfo.setContent(infoEdit.getText().toString());
			
			// status 0 means no activity id came in the intent, which blocks saving just as an
			// empty title, start time or content does.
			if (actInfo.getStatus() == 0 || actInfo.getTitle().equals("")
					|| actInfo.getAddress().equals("") || actInfo.getContent().equals("")) {
				Logger.debug("EditActActivity", "必填项存在为空的");
				showToast("请填写好资料！");
				return;
			}
			Logger.debug("EditActActivity", "必填项不存在为空的");
			// Stays up through any upload, since only the 11006, 11007 and 11009 answers dismiss
			// it.
			progressDialog = CustomProgressDialog.createDialog(EditActActivity.this, false,getResources().getString(R.string.creating));
			progressDialog.show();
			// With a picture, the update is chained: 9001 uploads first and its answer sends
			// 11006; otherwise 11006 is sent at once.
			if (imageBytes != null && imageBytes.length > 0) {
				uploader = FileHttpProcessor.getInstance();
				submitRequest(uploader, 9001, imageBytes);
			} else {
				actRequestManager = MyActProcessor.getInstance();
				submitRequest(actRequestManager, 11006, actInfo);
			}
			break;
			
		case R.id.neigh_myact_create_img: // 添加图片||修改图片
			Logger.debug("EditActActivity", "上传图片");
			picPopupWindow.showAtLocation((View) findViewById(R.id.neigh_myact), 81, 0, 0);
			break;
			
		case R.id.neigh_myact_btn: // 删除活动
			// A positive id is needed before the confirmation shows; EditActSubmitListener
			// receives this activity, and nothing is sent from here.
			if (actInfo.getStatus() > 0) {
				CustomAlterDialog.createDailog(this, new EditActSubmitListener(this), getResources().getString(R.string.neigh_actdetail_delete), getResources().getString(R.string.neigh_actdetail_delete_tip), getResources().getString(R.string.ok), getResources().getString(R.string.cancel), true);
			} else {
				showToast(R.string.action_result_code_not_found);
			}
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbor_myact_create);
		// Registered so finishAllActivities can close this screen after a delete.
		UHomeApp.pendingList.add(this);
		actInfo = new CustomerRecord();
		final Intent intent = this.getIntent();
		// A missing "id" gives 0, which onClick treats as nothing to save or delete.
		actInfo.setStatus(intent.getIntExtra("id", 0));
		picPopupWindow = new SelectPicPopupWindow(this, new EditActPhotoClickListener(this));
		deleteButton = (Button) findViewById(R.id.neigh_myact_btn);
		submitButton = (Button) findViewById(R.id.RButton);
		backButton = (Button) findViewById(R.id.LButton);
		titleView = (TextView) findViewById(R.id.title);
		nameEdit = (EditText) findViewById(R.id.neigh_myact_create_name);
		startTimeEdit = (EditText) findViewById(R.id.neigh_myact_create_stime);
		endTimeEdit = (EditText) findViewById(R.id.neigh_myact_create_etime);
		infoEdit = (EditText) findViewById(R.id.neigh_myact_create_info);
		picView = (ImageView) findViewById(R.id.neigh_myact_create_img);
		totalCountEdit = (EditText) findViewById(R.id.neigh_myact_create_total_count);
		publishTimeView = (TextView) findViewById(R.id.neigh_myact_create_ptime);

		submitButton.setText(R.string.ok);
		titleView.setText(R.string.neigh_myact_edit_title);		

		backButton.setVisibility(View.VISIBLE);
		submitButton.setVisibility(View.VISIBLE);
		
		submitButton.setOnClickListener(this);
		deleteButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		startTimeEdit.setOnTouchListener(this);
		startTimeEdit.setFocusable(false);
		endTimeEdit.setOnTouchListener(this);
		endTimeEdit.setFocusable(false);
		picView.setOnClickListener(this);
		publishTimeView.setOnTouchListener(this);

		if (actDataManager == null) {
			actDataManager = ActivityProcessor.getInstance();
		}
		if (participantList == null) {
			participantList = new AdvertTag();
			participantList.setStatus(actInfo.getStatus());
		}
		if (actRequestManager == null) {
			actRequestManager = MyActProcessor.getInstance();
		}

		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.addpicture_btn, 2, ImageType.OTHERS_IMG, false));

		// Dismissed by the 11007 answer in onRequestFinished.
		progressDialog = CustomProgressDialog.createDialog(EditActActivity.this,true,getResources().getString(R.string.loading));
		progressDialog.show();
		//--活动详情和图片
		submitRequest(actDataManager, 11026, actInfo.getStatus());
		submitRequest(actDataManager, 11007, actInfo.getStatus());
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		this.imageLoader.clearCache();
		this.imageLoader = null;
		// Removing the entry keeps the static list from holding destroyed screens.
		UHomeApp.pendingList.remove(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {

			// The start and end cases fall through into the publish-time case, and the inner
			// switch then picks each field's own listener and mode (1 for the dates, 3 for the
			// publish time).
			switch (view.getId()) {
			case R.id.neigh_myact_create_stime: // 开始时间
			case R.id.neigh_myact_create_etime: // 结束时间
				
			case R.id.neigh_myact_create_ptime: // 发布时间
				switch (view.getId()) {
				case R.id.neigh_myact_create_stime: 	// 开始时间
					CustomDateTimeDialog.createDailog(EditActActivity.this, new EditActDateCheckListener(this),
							startTimeEdit.getText().toString(), 1, startTimeEdit);
					break;

				case R.id.neigh_myact_create_etime:		// 结束时间
					CustomDateTimeDialog.createDailog(EditActActivity.this, new EditActDateResetListener(this),
							endTimeEdit.getText().toString(), 1, endTimeEdit);
					break;

				case R.id.neigh_myact_create_ptime:// 发布时间
					CustomDateTimeDialog.createDailog(EditActActivity.this, new EditActEndDateListener(this),
							publishTimeView.getText().toString(), 3, publishTimeView);
					break;
				}
				break;

			}
		}
		// The touch is not consumed, so normal view handling continues.
		return false;
	}
}
