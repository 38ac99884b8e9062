/*
 * Form screen for creating or editing a ride listing. onCreate treats a nonzero "serviceId" extra
 * as edit mode and sends request 60018, whose reply fills the form; otherwise the form starts
 * empty. Tapping publish validates title, route and start time, then opens a confirm dialog. On
 * confirm, a cropped image, if any, is uploaded first through FileHttpProcessor with 9001 and the
 * returned URL is attached to the listing; otherwise the listing is sent directly, with 60006 for
 * creation and 60007 for update. Every reply is routed through handleError by request code, and a
 * success dialog offers to finish the activity.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.BitmapUtils;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomDateTimeDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.SelectPicPopupWindow;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.network.FileHttpProcessor;
import cn.raltero.courtyard.module.model.ListingDetail;
import cn.raltero.courtyard.module.neighbor.ride.hitchhiking.HitchhikingProcessor;
import cn.raltero.courtyard.util.SdCardUtil;

import java.io.File;

public class CreateRouteActivity extends BaseActivity implements View.OnClickListener{

	private Button backButton;
	private TextView titleView;
	private Button publishButton;
	private TextView haveCarText;
	private TextView notHaveCarText;
	private ImageView routeImage;
	private ImageView haveCarImage;
	private ImageView notHaveCarImage;
	private DefaultImageLoader imageLoader;
	EditText titleEdit;			//标题
	EditText routeEdit;			//路线
	TextView startTimeView;		//出发时间
	EditText detailEdit;		//其他细节
	
	HitchhikingProcessor rideManager;
	CustomProgressDialog progressDialog;

	int serviceId;				//拼车id
	/**
	 * Sent as the listing's count field; it changes only through the two ride-type tabs or through
	 * a loaded listing whose count is 1 or 2.
	 */
	int rideType = 1;			//1、带车		2、拼车
	/**
	 * Server path of the stored image in edit mode; it is resent as the date field on update when
	 * no new image was cropped, so an edit without a new picture keeps the old one.
	 */
	String imagePath="";
	SelectPicPopupWindow popupWindow;
	private View.OnClickListener photoPickListener =new ImagePickerClickListener(CreateRouteActivity.this);
	/**
	 * Bytes of the last cropped bitmap; when non-null, confirming uploads them first, and a 60018
	 * reply no longer replaces the preview.
	 */
	byte[] imageBytes;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.route_create);
		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.addpicture_btn, 1, ImageType.OTHERS_IMG, true));
		rideManager = HitchhikingProcessor.getInstance();
		
		Intent intent = getIntent();
		if(intent != null){
			serviceId = intent.getIntExtra("serviceId", 0);
			// Zero, the getIntExtra default, means create mode; any other id turns every later
			// submit into an update.
			if(serviceId != 0){
				sendMessage(rideManager, 60018, serviceId);
			}			
		}
		
		popupWindow =new SelectPicPopupWindow(CreateRouteActivity.this, photoPickListener);
		
		backButton = (Button) findViewById(R.id.LButton);
		titleView = (TextView)findViewById(R.id.title);
		publishButton = (Button)findViewById(R.id.publish_btn);
		titleEdit = (EditText)findViewById(R.id.route_title);
		routeEdit = (EditText)findViewById(R.id.ride_route);
		startTimeView = (TextView)findViewById(R.id.start_time);
		detailEdit = (EditText)findViewById(R.id.detail);
		routeImage = (ImageView)findViewById(R.id.img_car);
		haveCarText = (TextView)findViewById(R.id.have_car_tv);
		notHaveCarText = (TextView)findViewById(R.id.not_have_car_tv);
		haveCarImage = (ImageView)findViewById(R.id.have_car_img);
		notHaveCarImage = (ImageView)findViewById(R.id.not_have_car_img);

		titleView.setText(R.string.neigh_ride_create);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		haveCarText.setOnClickListener(this);
		notHaveCarText.setOnClickListener(this);
		publishButton.setOnClickListener(this);
		startTimeView.setOnClickListener(this);
		routeImage.setOnClickListener(this);
	}
	
	private void startCrop(Uri uri){
		// Asks the system crop activity for a 17:10 selection scaled to 300x176 (300 × 10 / 17 ≈
		// 176), returned inline as a bitmap in the "data" extra that the 2010 branch of
		// onActivityResult reads.
		Intent crop_intent = new Intent("com.android.camera.action.CROP");
		crop_intent.setDataAndType(uri, "image/*");
		crop_intent.putExtra("crop", "true");
		crop_intent.putExtra("aspectX", 17);
		crop_intent.putExtra("aspectY", 10);
		crop_intent.putExtra("outputX", 300);
		crop_intent.putExtra("outputY", 176);
		crop_intent.putExtra("return-data", true);
		startActivityForResult(crop_intent, 2010);
		 
	}
	
	private void showConfirmDialog(String title, String msg){
		CustomAlterDialog.createDailog(this, new CreateRouteConfirmListener(), title, msg, getResources().getString(R.string.ok), getResources().getString(R.string.cancel), true);
	}
	
	/**
	 * Runs after the user confirms publishing and chooses between the upload-first path and the
	 * direct-send path.
	 */
	private class CreateRouteConfirmListener implements CustomAlterDialog.AlertDialogListener{
		@Override
		public void doPositiveAction() {
			if(serviceId != 0){
				progressDialog = CustomProgressDialog.createDialog(CreateRouteActivity.this, true, "正在更新信息...");
				progressDialog.show();
			}else{
				progressDialog = CustomProgressDialog.createDialog(CreateRouteActivity.this, true, "正在发布信息...");
				progressDialog.show();
			}
			// With a cropped image the listing is not built here; the 9001 branch of handleError
			// builds it once the upload URL is known, so the form fields are read at that later
			// time.
			if(imageBytes != null){	//已选择裁切后图片Bytes
				sendMessage(FileHttpProcessor.getInstance(), 9001, imageBytes);
			}else{
				ListingDetail routeInfo = new ListingDetail();
				if(serviceId != 0){
					// The edited listing's id is carried in the type field; in create mode it is
					// left unset.
					routeInfo.setType(serviceId);
				}				
				routeInfo.setTitle(titleEdit.getText().toString());
				routeInfo.setSummary(routeEdit.getText().toString());
				routeInfo.setLocation(detailEdit.getText().toString());
				routeInfo.setCount(rideType);
				// The start time is sent in the image field. A value of 16 characters or fewer,
				// such as a yyyy-MM-dd HH:mm string, gets ":00" appended to reach 19 characters;
				// longer text is sent unchanged.
				if(startTimeView.getText().toString().length() <= 16)
					routeInfo.setImage(startTimeView.getText().toString()+":00");
				else
					routeInfo.setImage(startTimeView.getText().toString());
				
				if(serviceId != 0){
					// Only in edit mode without a new crop: the stored image path is reused so the
					// update keeps the existing picture.
					if(!StringUtils.isBlank(imagePath))
						routeInfo.setDate(imagePath);
					sendMessage(rideManager, 60007, routeInfo);
				}
				else
					sendMessage(rideManager, 60006, routeInfo);
			}
		}

		@Override
		public void doNegativeAction() {
			
		}
		
	}
	
	@Override
	protected final void handleError(Task task, Response response)
	{
		super.handleError(task, response);
		
		// Replies are dispatched on task.getPriority(), whose cases match the request codes this
		// class passes to sendMessage; each case checks response.getCode() for 0 before using the
		// data.
		int method = task.getPriority();
		switch (method) {
		case 60018:
			if (response.getCode() == 0){
				ListingDetail routeInfo = (ListingDetail)response.getData();
				titleEdit.setText(routeInfo.getTitle());
				routeEdit.setText(routeInfo.getSummary());
				detailEdit.setText(routeInfo.getLocation());
				// Reverses the padding added on save: a stored value longer than 16 characters
				// loses its last 3, so a 19-character time ending in :00 is shown as 16
				// characters.
				if(!StringUtils.isBlank(routeInfo.getImage())){
					if(routeInfo.getImage().length() > 16)
						startTimeView.setText(routeInfo.getImage().subSequence(0, routeInfo.getImage().length()-3));
					else
						startTimeView.setText(routeInfo.getImage());
				}
				// Skipped once the user has cropped a new picture, so a late reply cannot replace
				// the new preview or its path.
				if(routeInfo.getDate() != null && imageBytes == null){
					imageLoader.displayImage(routeImage, "http://pic.media.example" + routeInfo.getDate());
					imagePath = routeInfo.getDate();
				}
				// Counts other than 1 or 2 leave the tab markers and rideType unchanged.
				if(routeInfo.getCount() == 1){
					haveCarImage.setVisibility(View.VISIBLE);
					notHaveCarImage.setVisibility(View.GONE);
					rideType = 1;
				}
				else if(routeInfo.getCount() == 2){
					haveCarImage.setVisibility(View.GONE);
					notHaveCarImage.setVisibility(View.VISIBLE);
					rideType = 2;
				}
			}else{
				showToast(response.getMessage());
			}
			break;
		case 9001:
			// The upload reply's data is the image URL, stored in the date field of a listing
			// built from the form as it stands now; code 60 shows the server message with a hint
			// to crop and retry.
			if(response.getCode()==0){
				 String url = (String)response.getData();
				 ListingDetail routeInfo = new ListingDetail();
				 if(serviceId != 0){
					routeInfo.setType(serviceId);
				 }
				 routeInfo.setTitle(titleEdit.getText().toString());
				 routeInfo.setSummary(routeEdit.getText().toString());
				 routeInfo.setLocation(detailEdit.getText().toString());
				 routeInfo.setCount(rideType);
				 if(startTimeView.getText().toString().length() <= 16)
						routeInfo.setImage(startTimeView.getText().toString()+":00");
				 else
					 routeInfo.setImage(startTimeView.getText().toString());
				 routeInfo.setDate(url);
				 if(serviceId != 0)
					sendMessage(rideManager, 60007, routeInfo);
				 else
					sendMessage(rideManager, 60006, routeInfo);	
			}else if(response.getCode()==60){
				  showToast(response.getMessage()+"，请裁剪后重试！");
			}
			progressDialog.dismiss();
			break;
		case 60006:			
			if(response.getCode() == 0){
				CustomAlterDialog.createDailog(this, new FinishDialogListener(), "提示", "发布成功", getResources().getString(R.string.ok), null, true);
			}else{
				showToast(response.getMessage());

			}
			progressDialog.dismiss();

			break;
		case 60007:
			if (response.getCode() == 0){
				// On update success, the submitted listing (taken from the task, not from the
				// reply) is passed on with 60014, and a dialog then offers to close the screen.
				ListingDetail route = (ListingDetail)task.getData();
				sendMessage(rideManager, 60014, route);
				CustomAlterDialog.createDailog(this, new FinishDialogListener(), "提示", "更新成功", getResources().getString(R.string.ok), null, true);
			}else{
				showToast(response.getMessage());
			}
			progressDialog.dismiss();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Closes the activity when the success dialog's OK button is pressed; the negative action does
	 * nothing.
	 */
	private class FinishDialogListener implements CustomAlterDialog.AlertDialogListener{

		@Override
		public void doNegativeAction() {
		
		}

		@Override
		public void doPositiveAction() {
			finish();
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled picker or crop changes nothing.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// Both 1001 and 1002 return a file path in the IMAGE_PATH extra; an existing file is
			// handed to startCrop, and the SD card must be available first.
			case 1001:
				if (!SdCardUtil.isAvailable()) {
					showToast(R.string.sdcard_no_exit);
				} else {
					if (data != null) {
						String path = data.getStringExtra("cn.raltero.courtyard.extra.IMAGE_PATH");
						if (!StringUtils.isBlank(path)) {
							File file = new File(path);
							if (file.exists()){
								startCrop(Uri.fromFile(file));
							}
						}
					}
				}
				break;
			case 1002:
				if (!SdCardUtil.isAvailable()) {
					showToast(R.string.sdcard_no_exit);
				} else {
					if (data != null) {
						String path = data.getStringExtra("cn.raltero.courtyard.extra.IMAGE_PATH");
						if (!StringUtils.isBlank(path)) {
							File file = new File(path);
							if (file.exists()){
								startCrop(Uri.fromFile(file));
							}
						}
					}
				}
				break;
			// The crop result arrives as a Bitmap in the "data" extra; it becomes the preview and
			// is converted into the bytes that the confirm step uploads.
			case 2010:
				Bundle extra = data.getExtras();
		        if (extra != null) 
		        {
		        	Bitmap photo = extra.getParcelable("data");
		        	imageBytes = BitmapUtils.toByteArray(photo);
		        	routeImage.setImageBitmap(photo);
		        }
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.LButton:
			finish();
			break;
		case R.id.start_time:
			CustomDateTimeDialog.createDailog(this, new StartTimeDialogListener(this), startTimeView.getText().toString(), 3, startTimeView);
			break;
		case R.id.img_car:
			// Gravity 81 is Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, so the picture picker pops
			// up at the bottom centre of the route_publish view.
			this.popupWindow.showAtLocation((View) this.findViewById(R.id.route_publish), 81, 0, 0);
			break;
		case R.id.have_car_tv:
			haveCarImage.setVisibility(View.VISIBLE);
			notHaveCarImage.setVisibility(View.GONE);
			rideType = 1;
			break;
		case R.id.not_have_car_tv:
			haveCarImage.setVisibility(View.GONE);
			notHaveCarImage.setVisibility(View.VISIBLE);
			rideType = 2;
			break;
		case R.id.publish_btn:
			// The checks run in order and stop at the first empty field; detail text and image are
			// optional. Passing all checks opens a confirm dialog worded for update or publish
			// according to serviceId.
			if(titleEdit.getText().toString().equals(""))
				showToast("标题不能为空");
			else if(routeEdit.getText().toString().equals(""))
				showToast("路线不能为空");
			else if(startTimeView.getText().toString().equals(""))
				showToast("时间不能为空");
			else if(serviceId != 0)
				showConfirmDialog("确定更新", "您好，确定更新拼车信息？");
			else
				showConfirmDialog("确定发布", "您好，确定发布拼车信息？");
			break;
		}
	}


}
