/*
 * Shows the user's profile tab, with nickname, description, avatar and an unread-contact badge,
 * plus shortcuts to other screens. Changing the avatar is a chain of steps. PopupClickListener
 * starts the image screen (1001 or 1002), onActivityResult crops the chosen file (2010), and the
 * cropped bitmap is uploaded (9001). The returned path is then saved into the profile (5002)
 * before the avatar URL is stored and shown again. Listeners registered in onCreate and removed in
 * onDestroy post empty messages to h, and UnreadHandler turns each one into a refreshContactBadge
 * call. headImagePath carries the uploaded path from the 9001 result to the 5002 result.
 */
package cn.raltero.courtyard.module.my.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.util.BitmapUtils;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.CircleImageView;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.weldabex.lib.view.alert.SelectPicPopupWindow;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.network.FileHttpProcessor;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.module.im.conversation.MessageManager;
import cn.raltero.courtyard.module.im.ui.SessionActivity;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.model.UserProfile;
import cn.raltero.courtyard.module.my.notification.ui.NotificationCountListener;
import cn.raltero.courtyard.module.my.orders.ui.MyOrdersActivity;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.module.my.owner.account.OwnerInfoProcessor;
import cn.raltero.courtyard.module.my.owner.ui.OwnerActivity;
import cn.raltero.courtyard.module.my.setting.SettingActivity;
import cn.raltero.courtyard.module.my.share.ShareUsActivity;
import cn.raltero.courtyard.module.my.suggest.SuggestHistoryListActivity;
import cn.raltero.courtyard.module.neighbor.exchange.b.ExchangeManager;
import cn.raltero.courtyard.module.neighbor.ride.hitchhiking.HitchhikingProcessor;
import cn.raltero.courtyard.util.SdCardUtil;

import java.io.File;

public class MyFragment extends BaseFragment implements View.OnClickListener, OnDailogListener, NotificationCountListener{
	private View rootView;
	private CircleImageView headImage;
	private ImageView changeHeadImg;
	/**
	 * Path returned by the upload (9001). It is read again when the 5002 result arrives, so
	 * nothing may change it between the two.
	 */
	private String headImagePath;
	private ArticleItem user = null;
	private TextView contactNumTv;
	private TextView nickNameTv,descTv;
	/**
	 * Built together with the fragment, so its messages run on the looper of the thread that
	 * created the fragment. They only ever trigger refreshContactBadge.
	 */
	private Handler h = new UnreadHandler(this);
	private DefaultImageLoader imageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each of these three registrations is undone in onDestroy. Without that, the singletons
		// would keep calling onCountLoaded on a destroyed fragment.
		MessageManager.getInstance().addNotificationListener(this);
		ExchangeManager.getInstance().addListener(this);
		HitchhikingProcessor.getInstance().addListener(this);
		// The cached user is read once here. onCreateView dereferences it for the nickname, and
		// onRequestResult copies its fields into the profile.
		user = LoginProcessor.getInstance().getUser();
		// While an avatar is loading, the default drawable is shown and the avatar image type is
		// used.
		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.user_default_110x110,
				1, ImageType.AVATAR_IMG, false));
	}
	
	@Override
	public View onCreateView(LayoutInflater arg0, ViewGroup arg1, Bundle arg2) {
		rootView = arg0.inflate(R.layout.my, null);
		nickNameTv = (TextView) rootView.findViewById(R.id.nickNameTv);
		descTv = (TextView) rootView.findViewById(R.id.descTv);
		
		TextView myAccount = (TextView) rootView.findViewById(R.id.my_account);
		TextView myOrder = (TextView) rootView.findViewById(R.id.my_order);
		TextView myContact = (TextView) rootView.findViewById(R.id.my_contact);
		TextView myReply = (TextView) rootView.findViewById(R.id.my_reply);
		TextView myShare = (TextView) rootView.findViewById(R.id.my_share);
		TextView mySetting = (TextView) rootView.findViewById(R.id.my_setting);
		headImage = (CircleImageView) rootView.findViewById(R.id.headImg);
		changeHeadImg = (ImageView) rootView.findViewById(R.id.change_headImg);
		contactNumTv = (TextView)rootView.findViewById(R.id.my_contact_num);
		// The nickname first comes from the cached user; onResume replaces it with the one held in
		// UserPrefs.
		nickNameTv.setText(user.getAuthor());
		// An empty description shows a fixed placeholder instead, the same rule that onResume
		// applies.
		if(StringUtils.isEmpty(UserPrefs.getInstance().getUserDesc())){
			descTv.setText("还未添加任何个人描述");
		}else{
			descTv.setText(UserPrefs.getInstance().getUserDesc());
		}
		changeHeadImg.setOnClickListener(this);
		headImage.setOnClickListener(this);
		myAccount.setOnClickListener(this);
		myOrder.setOnClickListener(this);
		myContact.setOnClickListener(this);
		myReply.setOnClickListener(this);
		myShare.setOnClickListener(this);
		mySetting.setOnClickListener(this);
		return rootView;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = null;
		switch (view.getId()) {
		case R.id.my_account: //账户管理
			intent = new Intent(getActivity(), OwnerActivity.class);
			startActivity(intent);
			break;
		case R.id.my_order: //我的订单
			// User type -1 only gets a toast and type 5 gets the login dialog; any other value
			// opens the order list.
			if (CommonPrefs.getInstance().getUserType() == -1) {
				showToast(R.string.visitor_tips);
			} else
			if (CommonPrefs.getInstance().getUserType() == 5) {
				showLoginDialog();
			} else {
				intent = new Intent(getActivity(), MyOrdersActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.my_contact: //我的对话
			// Opening conversations zeroes the stored contact count, so the next
			// refreshContactBadge hides the badge.
			StatisticsPrefs.getInstance(getActivity()).setContactStatisticsCount(0);
			intent = new Intent(getActivity(), SessionActivity.class);
			startActivity(intent);
			break;
		case R.id.my_reply: //投诉建议
			intent = new Intent(getActivity(), SuggestHistoryListActivity.class);
			startActivity(intent);
			break;
		case R.id.my_share: //分享有礼
			intent = new Intent(getActivity(), ShareUsActivity.class);
			startActivity(intent);
			break;
		case R.id.my_setting: //设置
			intent = new Intent(getActivity(), SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.headImg:
		case R.id.change_headImg:
			// The popup is kept in picPopup because PopupClickListener dismisses it through that
			// field before it acts on the tapped button.
			picPopup = new SelectPicPopupWindow(getActivity(), popupClickListener);  
			picPopup.showAtLocation((View) getActivity().findViewById(R.id.layout), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0); 
			break;
		}
	}
	
	/**
	 * Asks a crop activity for a square 120 by 120 image returned inline through return-data. That
	 * is why the 2010 result reads the bitmap from the "data" extra and not from a file.
	 */
	private void startCrop(Uri uri) {        
		Intent intent = new Intent("com.android.camera.action.CROP");   
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);   
		intent.putExtra("outputX", 120);   
		intent.putExtra("outputY", 120);   
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 2010);
	}

	SelectPicPopupWindow picPopup;
	private View.OnClickListener popupClickListener = new PopupClickListener(this);  
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		String physicalPath;  
		switch (requestCode) {  
		// Album and camera results are handled alike. Both need external storage mounted, take the
		// path from the IMAGE_PATH extra, and go on to cropping only if that file exists. A null
		// intent, an empty path or a missing file ends the flow without a message.
		case 1001: // album
			if (!SdCardUtil.isMounted()) {  
				showToast(R.string.sdcard_no_exit);  
				break;  
			}  
			if (intent != null) {  
				physicalPath = intent.getStringExtra("cn.raltero.courtyard.extra.IMAGE_PATH");  
				if (!StringUtils.isEmpty(physicalPath)) {  
					File file = new File(physicalPath);  
					if (file.exists()) {  
						startCrop(Uri.fromFile(file));
					}  
				}   
			}  
			break;
		case 1002: //take photo
			if (!SdCardUtil.isMounted()) {
				showToast(R.string.sdcard_no_exit);
				break;
			}
			if (intent != null) {
				physicalPath = intent.getStringExtra("cn.raltero.courtyard.extra.IMAGE_PATH");
				if (!StringUtils.isEmpty(physicalPath)) {
					File file = new File(physicalPath);
					if (file.exists()) {
						startCrop(Uri.fromFile(file));
					}  
				}   
			}  
			break;
		// The cropped bitmap is encoded and uploaded with code 9001, and onRequestResult picks up
		// the answer by that number.
		case 2010: //crop
			if (intent != null) {
				Bundle extras = intent.getExtras();
				if (extras != null) { 
					Bitmap photo = (Bitmap) extras.getParcelable("data");
					sendRequest(FileHttpProcessor.getInstance(), 9001, BitmapUtils.encode(photo));
				}
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Hides the badge at zero, shows the count up to 99 and caps larger values. For example, 42
	 * reads "42" while 150 reads "99+". It is called from onStart and through UnreadHandler.
	 */
	final void refreshContactBadge() {
		StatisticsPrefs prefs = StatisticsPrefs.getInstance(getActivity());
		int count = prefs.getContactStatisticsCount();
		if (count == 0) {
			contactNumTv.setVisibility(android.view.View.GONE);
		} else {
			contactNumTv.setVisibility(android.view.View.VISIBLE);
			if (count > 99) {
				contactNumTv.setText("99+");
			} else {
				contactNumTv.setText(Integer.toString(count));
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		// Runs on every start, so coming back from another screen reloads the avatar from the last
		// stored URL and reads the badge count again.
		imageLoader.displayImage(headImage, CommonPrefs.getInstance().getLastAvatarUrl());
		refreshContactBadge();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.clearCache();
		MessageManager.getInstance().removeNotificationListener(this);
		ExchangeManager.getInstance().removeListener(this);
		HitchhikingProcessor.getInstance().removeListener(this);
	}

	@Override
	public void onPositiveButton() {
		// Opens the login screen tagged with extra_from 2019 and finishes the host activity, which
		// removes it from the back stack.
		Intent i = new Intent("cn.raltero.courtyard.action.LOGIN");
		i.putExtra("extra_from", 2019);
		startActivity(i);	
		getActivity().finish();
	}
	
	@Override
	public void onNegativeButton() {
		// Opens registration and keeps the current screen underneath it.
		Intent i = new Intent(getActivity(), RegisterActivity.class);
		startActivity(i);	
	}

	@Override
	public final void onCountLoaded(int id) {
		switch (id) {
		case 100310:
		case 101800:
		case 100410: {
			h.sendEmptyMessage(0);
			break;
		}		
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Each resume reads the nickname and description from UserPrefs again, so edits made on
		// other screens appear here.
		nickNameTv.setText(UserPrefs.getInstance().getNickname());
		if(StringUtils.isEmpty(UserPrefs.getInstance().getUserDesc())){
			descTv.setText("还未添加任何个人描述");
		}else{
			descTv.setText(UserPrefs.getInstance().getUserDesc());
		}
	}
	
	@Override
	public final void onRequestResult(Task task, Response response) {
		super.onRequestResult(task, response);
		if (response.getCode() == 0) {
			// Upload finished: the response data is the stored image path. The profile is rebuilt
			// from the cached user and the saved description, then sent with code 5002.
			if (task.getPriority() == 9001) {
				headImagePath = (String)response.getData();
				UserProfile up = new UserProfile();
				up.setName(user.getTitle());
				up.setPhone(String.valueOf(user.getRank()));
				up.setPhone(headImagePath);
				up.setAge(Integer.valueOf(user.getLink()));
				up.setNation(user.getImage());
				up.setAddress(user.getAuthor());
				up.setEmail(UserPrefs.getInstance().getUserDesc());
				sendRequest(OwnerInfoProcessor.getInstance(), 5002, up);
			} else
			if (task.getPriority() == 5002) { //修改头像成功
				CommonPrefs.getInstance().setLastAvatarUrl("http://pic.app.example" + headImagePath);
				LoginProcessor.getInstance().getUser().setCategory("http://pic.app.example" + headImagePath);
				imageLoader.displayImage(headImage, "http://pic.app.example" + headImagePath);
				showToast("修改头像成功");
			} else
			if (task.getPriority() == 8009) {
				h.sendEmptyMessage(0);
			}
		}
	}
}
