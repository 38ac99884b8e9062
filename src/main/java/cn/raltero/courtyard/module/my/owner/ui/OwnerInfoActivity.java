/*
 * Shows and edits the logged-in owner's profile: nickname, description, avatar and, for one user
 * category, the community. onCreate fills the screen from the LoginProcessor user and preferences,
 * then requests the profile as task 5001, and onProcessFinish dispatches each reply by task
 * priority. Saving chains requests: an optional avatar upload (9001) whose returned path goes into
 * the profile, then the profile update (5002), then task 2001 on LoginProcessor, which triggers
 * two more. Picking a photo runs through startActivityForResult, from the picker screen (1001 or
 * 1002) to the system crop (2010) and on to the upload.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.util.BitmapUtils;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.SelectPicPopupWindow;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.network.FileHttpProcessor;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.home.search.ui.SearchActivity;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.model.AdvertGroup;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.model.NamedType;
import cn.raltero.courtyard.module.model.UserProfile;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.module.my.owner.account.OwnerInfoProcessor;
import cn.raltero.courtyard.module.neighbor.myact.processor.ActivityProcessor;
import cn.raltero.courtyard.util.SdCardUtil;

import java.io.File;
import java.util.List;

/**
 * 业主信息
 *
 */
public class OwnerInfoActivity extends BaseActivity implements View.OnClickListener{
	private EditText nickNameEt,introduceEt;
	private TextView nickNameTv,phoneNumTv,communityTv,userTypeTv,descTv;
	private Button editBtn;
	private OwnerInfoProcessor ownerRequest;
	private UserProfile ownerInfo;
	private CustomProgressDialog progressDialog;
	/**
	 * Labels from R.array.user_type, indexed by the login user's count value.
	 */
	private String[] userTypes;
	private DefaultImageLoader imageLoader;
	
	private ImageView headImg;
	SelectPicPopupWindow picPopup; 
	/**
	 * Cropped avatar as bytes. It stays set after an upload, so a later save with the edit button
	 * uploads it again before 5002.
	 */
	private byte[] imageBytes = null;
	/**
	 * Path returned by the 9001 upload; after a false 5002 reply it is cached, with the image host
	 * prefix, as the avatar URL.
	 */
	private String headImgUrl;
	
	private TextView editCommunityTv;
	
	/**
	 * Handles the picture popup's choices. choosePicture and takePicture are static,
	 * package-visible and take the activity, so a separate listener class can call them.
	 */
	private View.OnClickListener picPopupListener = new PhotoPickClickListener(this);
	/**
	 * 开始裁切图片
	 * @param imageUri
	 */
	private void cropImage(Uri imageUri){
		// Asks the system crop activity for a 1:1 crop scaled to 120 by 120 and returned as a
		// bitmap in the result extras, which the 2010 branch of onActivityResult reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(imageUri, "image/*");
		intent.putExtra("crop","true"); 
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1); 
		intent.putExtra("outputX", 120);
		intent.putExtra("outputY", 120); 
		intent.putExtra("return-data",true);
		startActivityForResult(intent, 2010);
	}

	//打开图片页面，模式1001(相册)
	static void choosePicture(OwnerInfoActivity activity){
		// The request code equals the mode, so the 1001 branch of onActivityResult receives this
		// picker's image path; takePicture below pairs 1002 the same way.
		Intent intent = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
		intent.putExtra("cn.raltero.courtyard.extra.MODE", 1001);
		activity.startActivityForResult(intent, 1001);
	}

	//打开图片页面，模式1002(拍照)
	static void takePicture(OwnerInfoActivity activity){
		Intent intent = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
		intent.putExtra("cn.raltero.courtyard.extra.MODE", 1002);
		activity.startActivityForResult(intent, 1002);
	}

	@Override
	protected final void onProcessFinish(Task task, Response response) {
		super.onProcessFinish(task, response);
		
		// Any non-zero code takes the else branch, which dismisses the dialog and shows the server
		// message whatever the task.
		int code = response.getCode();
		if (code == 0) {
			switch (task.getPriority()) {
	
			case 5001:
				progressDialog.dismiss();
				// In the profile, email is the description, address the nickname, and phone the
				// avatar path that is appended to the image host prefix.
				ownerInfo = (UserProfile)response.getData();
				if (ownerInfo != null) {
					//点击编辑时先显示简介
					introduceEt.setText(ownerInfo.getEmail());
					
					if (StringUtils.isEmpty(ownerInfo.getEmail())) {
						descTv.setText("还未添加任何个人描述");
					}else {
						descTv.setText(ownerInfo.getEmail());
					}
					
					nickNameTv.setText(ownerInfo.getAddress());
					nickNameEt.setText(ownerInfo.getAddress());
					imageLoader.displayImage(headImg, "http://pic.images.example"+ownerInfo.getPhone());
				}
				break;
				// Reached only after a 5002 reply of true. It sends the profile's age as text to
				// ContactManager as 8001 and asks ActivityProcessor for 11015. Code-0 replies to
				// those two tasks match no case here and are ignored.
				case 2001:
					progressDialog.dismiss();
					showToast("修改成功");
					submitRequest(ContactManager.getInstance(UHomeApp.getInstance()), 8001, Integer.toString(ownerInfo.getAge()));
					submitRequest(ActivityProcessor.getInstance(), 11015, null);
					break;
				// The upload returns the image path. Without a loaded profile the chain stops
				// here; otherwise the path becomes the profile's phone field and the profile is
				// saved with 5002.
				case 9001:
					headImgUrl = (String)response.getData();
					if (ownerInfo == null) {
						progressDialog.dismiss();
						break;
					}
					ownerInfo.setPhone(headImgUrl);
					submitRequest(ownerRequest, 5002, ownerInfo);
				break;
				case 5002:
					// The reply data is a Boolean. True continues with 2001. False ends the save:
					// it refreshes the shown text and, if an avatar was uploaded, stores its full
					// URL in CommonPrefs and on the login user.
					boolean edit =(Boolean) response.getData();
					if (edit) {
						submitRequest(LoginProcessor.getInstance(),2001,LoginProcessor.getInstance().getUser());
					}else {
						
						progressDialog.dismiss();
						if (StringUtils.isEmpty(ownerInfo.getEmail())) {
							descTv.setText("还未添加任何个人描述");
						}else {
							descTv.setText(ownerInfo.getEmail());
						}
						nickNameTv.setText(ownerInfo.getAddress());
						if (headImgUrl!=null) {
							CommonPrefs.getInstance().setLastAvatarUrl("http://pic.images.example"+headImgUrl);//更新用户头像
							LoginProcessor.getInstance().getUser().setCategory("http://pic.images.example"+headImgUrl);
						}
						
						showToast(response.getMessage());
					}
				break;
			}
		}else {
			progressDialog.dismiss();
			showToast(response.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		Bitmap bitMap = null;
		Bundle extras = null;
		
		// The community picker's result is handled first and always returns. On RESULT_OK, its
		// NamedType type goes into the profile's age, and its remark into nation and the label.
		if (requestCode==9003) {
			if (resultCode==RESULT_OK) {
				Bundle bundle = data.getExtras();
				NamedType com = (NamedType) bundle.get("community");
				editCommunityTv.setText(com.getRemark());
				ownerInfo.setAge(com.getType());
				ownerInfo.setNation(com.getRemark());
			}
			return;
		}
		
		switch (requestCode) {
			// Both picker results need an SD card and a non-empty image path extra naming an
			// existing file before cropping starts; otherwise nothing further happens.
			case 1001:
				if (!SdCardUtil.hasSdCard()) {
					showToastRes(R.string.sdcard_no_exit);
					break;
				}
				
				if (data!=null) {
					String filepath=data.getStringExtra("cn.raltero.courtyard.extra.IMAGE_PATH");
					if (!StringUtils.isEmpty(filepath)) {
						File photoFile = new File(filepath);
						if (photoFile.exists()) {
							cropImage(Uri.fromFile(photoFile));
						}
					}
				}
				break;
			case 1002:
				if (!SdCardUtil.hasSdCard()) {
					showToastRes(R.string.sdcard_no_exit);
					break;
				}
				
				if (data!=null) {
					String filepath=data.getStringExtra("cn.raltero.courtyard.extra.IMAGE_PATH");
					if (!StringUtils.isEmpty(filepath)) {//根据sd路径构建uri
						File photoFile = new File(filepath);
						if (photoFile.exists()) {
							cropImage(Uri.fromFile(photoFile));
						}
					}
				}
				break;
			// The crop returns its bitmap in the data extra. It is shown at once and uploaded as
			// 9001, and with a loaded profile that reply goes on to save it with 5002, even though
			// save was never pressed.
			case 2010:
				if (data!=null) {
					extras = data.getExtras();
					if (extras!=null) {
						bitMap = (Bitmap) extras.getParcelable("data");
						imageBytes = BitmapUtils.bitmapToBytes(bitMap);
						headImg.setImageBitmap(bitMap);
						progressDialog = CustomProgressDialog.createDialog(this, true, getResources().getString(R.string.creating));
						progressDialog.show();
						submitRequest(FileHttpProcessor.getInstance(),9001, imageBytes);
					}
				}
				break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.headImg:
		case R.id.change_headImg:
			// Anchors the photo popup at the bottom centre of the root linear layout.
			picPopup.showAtLocation((View) findViewById(R.id.linear),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.back_btn:
			finish();
			break;
		case R.id.edit_btn:
			// The button's current text is the edit state: showing the edit string switches to
			// editing, and any other text means save.
			if (((Button)v).getText().toString().equals(getResources().getString(R.string.edit))) {
				((Button)v).setText(R.string.save);
				nickNameEt.setEnabled(true);
				nickNameEt.setSelection(nickNameEt.getText().toString().length());
				introduceEt.setEnabled(true);
				// The community label is clickable only while editing.
				editCommunityTv.setOnClickListener(this);
			}else {
				((Button)v).setText(R.string.edit);
				nickNameEt.setEnabled(false);
				introduceEt.setEnabled(false);
				editCommunityTv.setOnClickListener(null);
				
				// Without a loaded profile the fields are only locked again and nothing is sent.
				if (ownerInfo!=null) {
					progressDialog = CustomProgressDialog.createDialog(this, true, getResources().getString(R.string.creating));
					progressDialog.show();
					
					ownerInfo.setAddress(nickNameEt.getText().toString().trim());//昵称
					ownerInfo.setEmail(introduceEt.getText().toString().trim());//简介
					// A picked avatar is uploaded first so its path is in the profile before 5002;
					// otherwise 5002 is sent directly.
					if (imageBytes!=null&&imageBytes.length>0) {//头像可能没被更改
						submitRequest(FileHttpProcessor.getInstance(),9001, imageBytes);
					}else {
						submitRequest(ownerRequest,5002 , ownerInfo);
					}
				}
			}
			break;
		 case R.id.communityTv://跳到小区列表
			Intent intent2= new Intent(this,HouseListActivity.class);
			startActivity(intent2);
			 
			break;
		 case R.id.editCommunity:
			 Intent intent = new Intent(this,SearchActivity.class);
			 startActivityForResult(intent, 9003);
			 break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_owner_info);
		((Button)findViewById(R.id.back_btn)).setOnClickListener(this);
		editBtn = (Button)findViewById(R.id.edit_btn);
		editBtn.setOnClickListener(this);
		nickNameTv = (TextView)findViewById(R.id.nickNameTv);
		phoneNumTv = (TextView)findViewById(R.id.phoneNumTv);
		nickNameEt = (EditText)findViewById(R.id.nickNameTv2);
		communityTv = (TextView)findViewById(R.id.communityTv);
		userTypeTv = (TextView)findViewById(R.id.userTypeTv);
		introduceEt = (EditText)findViewById(R.id.ownerIntroduceEt);
		descTv = (TextView)findViewById(R.id.descTv);
		// Shown before the 5001 request and dismissed by its reply or by any non-zero reply.
		progressDialog = CustomProgressDialog.createDialog(this, true, getResources().getString(R.string.loading));
		
		//上传头像
		headImg = (ImageView)findViewById(R.id.headImg);
		picPopup = new SelectPicPopupWindow(this,picPopupListener);
		//决定是否可以编辑小区
		editCommunityTv = (TextView)findViewById(R.id.editCommunity);
		
		((ImageView)findViewById(R.id.change_headImg)).setOnClickListener(this);
		headImg.setOnClickListener(this);
		
		userTypes = getResources().getStringArray(R.array.user_type);
		
		ownerRequest = OwnerInfoProcessor.getInstance();
		progressDialog.show();
		
		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.user_default_110x110, 1,
				ImageType.AVATAR_IMG, false));
		
		// Everything below needs a logged-in user. The user's title is the profile lookup name and
		// the phone text, its author the nickname, and its count the index into userTypes.
		ArticleItem user = LoginProcessor.getInstance().getUser();
		UserProfile userProfile = new UserProfile();
		if (user!=null) {
			userProfile.setName(user.getTitle());
			submitRequest(ownerRequest,5001 , userProfile);
			nickNameTv.setText(user.getAuthor());
			phoneNumTv.setText(user.getTitle());
			nickNameEt.setText(user.getAuthor());
			userTypeTv.setText(userTypes[user.getCount()]);
			
			// The community label takes the name of the first entry in RentalHttpProcessor's house
			// list, cast to AdvertGroup, when that entry and its name are non-null.
			List<?> sort = RentalHttpProcessor.getInstance().getHouseList();
			if (sort!=null && sort.size()>0) {
				if (sort.get(0)!=null&&((AdvertGroup)sort.get(0)).getName()!=null) {
					communityTv.setText(((AdvertGroup)sort.get(0)).getName());
				}
			}
			communityTv.setOnClickListener(this);
			
			// For count 5 the house row is hidden and the editable community row is shown instead,
			// prefilled with the user's image field.
			if (user.getCount()==5) {
				findViewById(R.id.houseLayout).setVisibility(View.GONE);//隐藏掉小区
				findViewById(R.id.communityLayout).setVisibility(View.VISIBLE);//显示编辑小区
				
				editCommunityTv.setText(user.getImage());
				
			}
			
			//最初的简介
			if (StringUtils.isEmpty(UserPrefs.getInstance().getUserDesc())) {
				descTv.setText("还未添加任何个人描述");
			}else {
				descTv.setText(UserPrefs.getInstance().getUserDesc());
			}
			//点击编辑条目时保存的一份简介
			introduceEt.setText(UserPrefs.getInstance().getUserDesc());
			
			imageLoader.displayImage(headImg, CommonPrefs.getInstance().getLastAvatarUrl());
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the image loader's cache when the screen is destroyed.
		imageLoader.clearCache();
	}
	
}
