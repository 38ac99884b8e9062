/*
 * Collects a new activity's name, start and end dates, publish time, headcount, description and an
 * optional cropped picture, and submits them through MyActProcessor request 11008. The date fields
 * open CustomDateTimeDialog pickers on touch or click. The picture goes through a select popup and
 * then a crop screen, and the resulting bitmap is kept as bytes. The publish button first asks for
 * confirmation through CreateActSubmitListener. When upload request 9001 answers, the returned
 * path is stored in actInfo and creation request 11008 follows; the 11008 answer closes the screen
 * on success or shows the server message otherwise.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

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
import cn.raltero.courtyard.common.network.FileHttpProcessor;
import cn.raltero.courtyard.module.model.CustomerRecord;
import cn.raltero.courtyard.module.my.owner.processor.OwnerProcessor;
import cn.raltero.courtyard.module.neighbor.myact.processor.MyActProcessor;
import cn.raltero.courtyard.util.SdCardUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CreateActActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener {

	Button submitButton;// 提交
	private Button backButton;
	private TextView titleView; // 标题
	EditText nameEdit;
	EditText startTimeEdit;// 活动开始时间
	EditText endTimeEdit;// 活动结束时间
	TextView publishTimeView;// 发布时间
	EditText totalCountEdit;
	EditText infoEdit;
	private ImageView picView;// 显示选择的图片

	SelectPicPopupWindow picPopupWindow; // 图片选择
	CustomProgressDialog progressDialog; // 进度条
	/**
	 * Filled only by the crop result (2010); it stays null when no picture was chosen.
	 */
	byte[] imageBytes = null; // 图片转化为字节数组

	/**
	 * CustomerRecord slots are reused: address holds the start time, city the end time, remark the
	 * publish time, district the uploaded picture path, and tag a generated key.
	 */
	CustomerRecord actInfo; // 创建活动的信息
	FileHttpProcessor uploader; // 图片上传
	MyActProcessor actManager;


	/**
	 * 校验开始时间不晚于结束时间
	 */
	boolean isDateRangeValid(String startTime, String endTime) {
		// Both strings lose every '-', whitespace and ':' so they can be compared as one number
		// each; this ordering matches time order only when both use the same layout. For example,
		// 12:30:00 and 09:15:00 become 123000 and 91500, the start is later, and false is
		// returned. If either value is empty, the check passes.
		if (!StringUtil.isEmpty(endTime) && !StringUtil.isEmpty(startTime)
				&& Long.valueOf(startTime.replaceAll("[-\\s:]", "")) > Long.valueOf(endTime.replaceAll("[-\\s:]", ""))) {
			showToast("报名开始时间要小于或等于报名结束时间");
			return false;
		}
		return true;
	}

	/**
	 * 将输入内容写入活动信息，必填项存在为空时返回true
	 */
	boolean hasEmptyRequiredFields() {
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss");
		Date date = new Date();
		// The tag is "activity", then the owner's user id, then the current time as
		// yyyyMMddHHmmss, so it is recomputed from the clock on every call.
		actInfo.setTag("activity" + OwnerProcessor.getInstance().getOwnerInfo().getUserId() + format.format(date));
		actInfo.setTitle(nameEdit.getText().toString());
		// A picked date gets " 00:00:00" appended so a full date-time is sent; an empty field
		// stays "" so the required check below can detect it.
		actInfo.setAddress(StringUtil.isEmpty(startTimeEdit.getText().toString()) ? "" : startTimeEdit.getText().toString() + " 00:00:00");
		actInfo.setCity(StringUtil.isEmpty(endTimeEdit.getText().toString()) ? "" : endTimeEdit.getText().toString() + " 00:00:00");
		// An empty count becomes 0; otherwise the text must parse as an int.
		actInfo.setCount(StringUtil.isEmpty(totalCountEdit.getText().toString()) ? 0 : Integer.valueOf(totalCountEdit.getText().toString()));
		actInfo.setRemark(StringUtil.isEmpty(publishTimeView.getText().toString()) ? "" : publishTimeView.getText().toString());
		actInfo.setContent(infoEdit.getText().toString());
		// Only title, start time and content are required; end time, count, publish time and
		// picture may stay empty.
		return actInfo.getTitle().equals("") || actInfo.getAddress().equals("") || actInfo.getContent().equals("");
	}

	/**
	 * 日期时间对话框
	 */
	private void showDateTimePicker(int id) {

		switch (id) {
		case R.id.neigh_myact_create_stime: // 开始时间
			// Each picker receives the field's current text as its starting value and writes back
			// into the given view; mode 1 is passed for the two dates and 3 for the publish time,
			// and each field has its own listener class.
			CustomDateTimeDialog.createDailog(CreateActActivity.this, new CreateActDateCheckListener(this),
					startTimeEdit.getText().toString(), 1, startTimeEdit);
			break;

		case R.id.neigh_myact_create_etime:// 结束时间
			CustomDateTimeDialog.createDailog(CreateActActivity.this, new CreateActDateResetListener(this),
					endTimeEdit.getText().toString(), 1, endTimeEdit);
			break;
		case R.id.neigh_myact_create_ptime:// 发布时间
			CustomDateTimeDialog.createDailog(CreateActActivity.this, new CreateActEndDateListener(this),
					publishTimeView.getText().toString(), 3, publishTimeView);
			break;
		}
	}
	
	@Override
	protected final void onRequestFinished(Task task, Response response) {
		super.onRequestFinished(task, response);
		// Request ids passed to submitRequest return here as the task priority.
		final int taskId = task.getPriority();
		switch (taskId) {
		case 11008: // 创建活动
			if (response.getCode() == 0) {
				finish();
			} else {
				showToast(response.getMessage());
			}
			// Runs on both success and failure, so a failed create can be retried and the progress
			// dialog does not stay up.
			submitButton.setClickable(true);
			progressDialog.dismiss();
			break;

		case 9001: // 上传图片
			int code = response.getCode();
			// A failed upload leaves district unset, but the activity is still created, just
			// without a picture.
			if (code == 0) {
				String url = (String) response.getData();
				actInfo.setDistrict(url);
			}
			submitRequest(actManager, 11008,
					actInfo);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		
		case 1001:
		case 1002:
			// 1002 comes from the camera and 1001 from the album, both through the SETTING_IMG
			// screen. Both read a file path from the extra and send it to the crop screen, whose
			// result returns as 2010.
			if (!SdCardUtil.isAvailable()) {
				showToast(R.string.sdcard_no_exit);
			} else {
				if (intent != null) {
					// 获取图片的路径
					final String imgPath = intent.getStringExtra("cn.raltero.courtyard.extra.IMAGE_PATH");
					if (!StringUtil.isEmpty(imgPath)) {
						File picTemp = new File(imgPath);
						// A missing path or file does nothing here, with no message.
						if (picTemp.exists()) {
							Uri uri = Uri.fromFile(picTemp);// 把图片转换为uri
							Intent cameIntent = new Intent(
										"com.android.camera.action.CROP");// 图片裁切
							cameIntent.setDataAndType(uri, "image/*");
							cameIntent.putExtra("crop", "true");
							cameIntent.putExtra("aspectX", 17);
							cameIntent.putExtra("aspectY", 10);
							cameIntent.putExtra("outputX", 300);
							cameIntent.putExtra("outputY", 176);
							cameIntent.putExtra("return-data", true);
							startActivityForResult(cameIntent, 2010);
						}
					}
				}
			}
			break;
		case 2010:
			if (intent != null) {
				Bundle bundle = intent.getExtras();
				if (bundle != null) {
					// The cropped bitmap is kept as bytes in imageBytes and also shown in the
					// preview, replacing the picker image.
					Bitmap bitmap = bundle.getParcelable("data");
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
			
		case R.id.neigh_myact_create_img: // 上传图片
			picPopupWindow.showAtLocation(
					(View) findViewById(R.id.neigh_myact), 81,
					0, 0);
			break;

		case R.id.neigh_myact_create_ptime: // 选择发布时间
			showDateTimePicker(R.id.neigh_myact_create_ptime);
			break;

		case R.id.neigh_myact_btn: // 发布活动（非修改活动）
			// Nothing is sent from here; the confirmation listener receives this activity and
			// takes over on confirm.
			CustomAlterDialog.createDailog(this, new CreateActSubmitListener(this),
					getResources().getString(
							R.string.neigh__myact_create_questiontitle),
					getResources().getString(
							R.string.neigh__myact_create_questiontip),
					getResources().getString(R.string.ok),
					getResources().getString(R.string.cancel), true);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbor_myact_create);
		actManager = MyActProcessor.getInstance();
		actInfo = new CustomerRecord();
		picPopupWindow = new SelectPicPopupWindow(this, new CreateActPhotoClickListener(this));
		// findViewById
		submitButton = (Button) findViewById(R.id.neigh_myact_btn);
		backButton = (Button) findViewById(R.id.LButton);
		titleView = (TextView) findViewById(R.id.title);

		titleView.setText(R.string.neigh_myact_create_toptitle);
		nameEdit = (EditText) findViewById(R.id.neigh_myact_create_name);
		startTimeEdit = (EditText) findViewById(R.id.neigh_myact_create_stime);
		endTimeEdit = (EditText) findViewById(R.id.neigh_myact_create_etime);
		infoEdit = (EditText) findViewById(R.id.neigh_myact_create_info);
		picView = (ImageView) findViewById(R.id.neigh_myact_create_img);
		publishTimeView = (TextView) findViewById(R.id.neigh_myact_create_ptime);
		totalCountEdit = (EditText) findViewById(R.id.neigh_myact_create_total_count);

		submitButton.setBackgroundResource(R.drawable.btn_green_selector);
		submitButton.setText(R.string.release);

		backButton.setVisibility(View.VISIBLE);

		// setOnClickListener
		submitButton.setOnClickListener(this);
		backButton.setOnClickListener(this);
		startTimeEdit.setOnTouchListener(this);
		// Made non-focusable so a tap cannot bring up the keyboard; instead, ACTION_DOWN in
		// onTouch opens the date picker.
		startTimeEdit.setFocusable(false);
		endTimeEdit.setOnTouchListener(this);
		endTimeEdit.setFocusable(false);
		picView.setOnClickListener(this);
		// The publish time view reacts to clicks rather than touches, so it goes through onClick.
		publishTimeView.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			switch (view.getId()) {
			case R.id.neigh_myact_create_stime: // 开始时间
				showDateTimePicker(view.getId());
				break;

			case R.id.neigh_myact_create_etime: // 结束时间
				// 显示时间选择框
				showDateTimePicker(view.getId());
				break;
			}
		}
		// Returning false leaves the touch unconsumed, so normal click and touch handling still
		// runs.
		return false;
	}
}
