/*
 * Form for creating or editing a rental listing held in an AdvertDetail; a rentalId of 0 selects
 * create mode, anything else edit mode with a delete button. Five picture slots are each tracked
 * by a PendingImage in picItems: a photo picked through the popup sets its localPath, and a server
 * name sets its remotePath. On submit the validated fields are copied into houseInfo,
 * pendingUploads is set to the number of local photos, and a confirm dialog is shown. Responses
 * arrive in onProcessFinish: each successful upload fills one slot's remotePath, and when the
 * count reaches zero syncPicPaths packs the names and the listing is sent as a create or edit
 * request.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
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
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.SelectPicPopupWindow;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.view.RoundCornerImageView;
import cn.raltero.courtyard.db.UserPrefs;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;
import cn.raltero.courtyard.module.model.AdvertDetail;
import cn.raltero.courtyard.module.model.AdvertGroup;
import cn.raltero.courtyard.util.BitmapUtils;
import cn.raltero.courtyard.util.ScreenUtil;
import cn.raltero.courtyard.util.SdCardUtil;
import cn.raltero.courtyard.util.StringUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 创建/编辑租房页面
 * 
 */
public class EditRentInfoActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * The listing being built; its rentalId decides the title, the buttons and whether the submit
	 * is a create or an edit.
	 */
	AdvertDetail houseInfo;
	// 进度
	CustomProgressDialog progressDialog;
	// 默认加载图片
	private DefaultImageLoader imageLoader;
	/**
	 * Slot i is shown by pic(i+1)View, and the close icon on the next line clears it.
	 */
	private RoundCornerImageView pic1View, pic2View, pic3View, pic4View,
			pic5View;
	private ImageView pic1Close, pic2Close, pic3Close, pic4Close, pic5Close;
	// 选择照片菜单项
	SelectPicPopupWindow picPopup;
	/**
	 * Five PendingImage entries indexed by slot, created in onCreate before fillForm or any click
	 * can index them.
	 */
	List picItems = null;
	// 当前处理图片的位置
	private int picIndex = 0;
	// 等上传
	int pendingUploads = 0;

	// UI
	// 创建或提交按钮
	private Button createButton, deleteButton;
	private TextView houseSelector, communityName;
	private EditText roomNum, hallNum, toiletNum, houseArea, houseFloor,
			houseFace, housePrice, houseTitle, houseDescription, contactName,
			contactTel;

	// 监听
	// 单击事件
	private View.OnClickListener picListener = new PhotoSourceClickListener(this);

	// 设置图像
	private void setPicture(int index, Bitmap bitmap, String path) {
		// Stores the path as the slot's localPath so countPictures will count it, shows the bitmap
		// and the close icon, and reveals the next slot's layout so slots open one after another.
		// Slot 4 has no next layout, and an index outside 0 to 4 changes nothing.
		switch (index) {
		case 0:
			((PendingImage) picItems.get(0)).localPath = path;
			pic1Close.setVisibility(View.VISIBLE);
			pic1View.setImageBitmap(bitmap);
			findViewById(R.id.img_layout2).setVisibility(View.VISIBLE);
			break;
		case 1:
			((PendingImage) picItems.get(1)).localPath = path;
			pic2Close.setVisibility(View.VISIBLE);
			pic2View.setImageBitmap(bitmap);
			findViewById(R.id.img_layout3).setVisibility(View.VISIBLE);
			break;
		case 2:
			((PendingImage) picItems.get(2)).localPath = path;
			pic3Close.setVisibility(View.VISIBLE);
			pic3View.setImageBitmap(bitmap);
			findViewById(R.id.img_layout4).setVisibility(View.VISIBLE);
			break;
		case 3:
			((PendingImage) picItems.get(3)).localPath = path;
			pic4Close.setVisibility(View.VISIBLE);
			pic4View.setImageBitmap(bitmap);
			findViewById(R.id.img_layout5).setVisibility(View.VISIBLE);
			break;
		case 4:
			((PendingImage) picItems.get(4)).localPath = path;
			pic5Close.setVisibility(View.VISIBLE);
			pic5View.setImageBitmap(bitmap);
			break;
		}
	}

	/** 由传入的对象填充UI内容 */
	private void fillForm() {
		// 确定当前选中房屋
		List houses = RentalHttpProcessor.getInstance().getHouseList();
		// Shows the name of the group whose id matches the listing's houseId. If several match the
		// last one wins; with no match the selector text stays as it is.
		if (houses != null) {
			for (AdvertGroup g : (List<AdvertGroup>) houses) {
				if (g.getId() == houseInfo.getHouseId()) {// 如果当前附属的房屋 存在于已有房屋组中
					houseSelector.setText(g.getName());
				}
			}
		}

		// Expects the markers 室, 厅 and 卫 in that order. For "3室2厅1卫", 室 is at 1, 厅 at 3 and 卫 at
		// 5, giving room "3", hall "2" and toilet "1". A missing marker makes indexOf return -1
		// and substring throw.
		if (!StringUtil.isBlank(houseInfo.getHouseType())) {
			String room = houseInfo.getHouseType().substring(0,
					houseInfo.getHouseType().indexOf("室"));
			String hall = houseInfo.getHouseType().substring(
					houseInfo.getHouseType().indexOf("室") + 1, houseInfo.getHouseType().indexOf("厅"));
			String toilet = houseInfo.getHouseType().substring(
					houseInfo.getHouseType().indexOf("厅") + 1, houseInfo.getHouseType().indexOf("卫"));
			roomNum.setText(room);
			hallNum.setText(hall);
			toiletNum.setText(toilet);
		}
		houseArea.setText(houseInfo.getArea());
		houseFloor.setText(houseInfo.getFloor());
		houseFace.setText(houseInfo.getOrientation());
		communityName.setText(houseInfo.getCommunityName());
		// Price is stored as an int, so it is turned into text here.
		housePrice.setText(Integer.toString(houseInfo.getPrice()));
		houseTitle.setText(houseInfo.getTitle());
		houseDescription.setText(houseInfo.getDescription());
		contactName.setText(houseInfo.getContactName());
		contactTel.setText(houseInfo.getContactTel());

		// Each stored picture name shows its thumbnail, becomes the slot's remotePath and then is
		// cleared from houseInfo. syncPicPaths later rebuilds the pic fields from the remotePaths,
		// so a slot the user closes is not sent back.
		if (!StringUtil.isBlank(houseInfo.getPic1())) {
			imageLoader.displayImage(pic1View,"http://pic.rental.example/small"+houseInfo.getPic1());
			findViewById(R.id.img_layout2).setVisibility(View.VISIBLE);
			((PendingImage) picItems.get(0)).remotePath = houseInfo.getPic1();
			pic1Close.setVisibility(View.VISIBLE);
			houseInfo.setPic1(null);
		}
		if (!StringUtil.isBlank(houseInfo.getPic2())) {
			findViewById(R.id.img_layout3).setVisibility(View.VISIBLE);
			imageLoader.displayImage(pic2View,"http://pic.rental.example/small"+houseInfo.getPic2());
			((PendingImage) picItems.get(1)).remotePath = houseInfo.getPic2();
			pic2Close.setVisibility(View.VISIBLE);
			houseInfo.setPic2(null);
		}
		if (!StringUtil.isBlank(houseInfo.getPic3())) {
			findViewById(R.id.img_layout4).setVisibility(View.VISIBLE);
			imageLoader.displayImage(pic3View,"http://pic.rental.example/small"+houseInfo.getPic3());
			((PendingImage) picItems.get(2)).remotePath = houseInfo.getPic3();
			pic3Close.setVisibility(View.VISIBLE);
			houseInfo.setPic3(null);
		}
		if (!StringUtil.isBlank(houseInfo.getPic4())) {
			findViewById(R.id.img_layout5).setVisibility(View.VISIBLE);
			imageLoader.displayImage(pic4View,"http://pic.rental.example/small"+houseInfo.getPic4());
			((PendingImage) picItems.get(3)).remotePath = houseInfo.getPic4();
			pic4Close.setVisibility(View.VISIBLE);
			houseInfo.setPic4(null);
		}
		if (!StringUtil.isBlank(houseInfo.getPic5())) {
			imageLoader.displayImage(pic5View,"http://pic.rental.example/small"+houseInfo.getPic5());
			((PendingImage) picItems.get(4)).remotePath = houseInfo.getPic5();
			pic5Close.setVisibility(View.VISIBLE);
			houseInfo.setPic5(null);
		}
	}

	// 同步图片路径
	final void syncPicPaths() {
		// Packs the non-blank remotePaths into pic1 onward without gaps. For example, names in
		// slots 0 and 2 become pic1 and pic2. Fields past the packed count are cleared first.
		houseInfo.setPic1(null);
		houseInfo.setPic2(null);
		houseInfo.setPic3(null);
		houseInfo.setPic4(null);
		houseInfo.setPic5(null);
		// Counts only the names that are kept, so a blank slot leaves no gap.
		int index = 0;
		for (PendingImage p : (List<PendingImage>) picItems) {
			if (!StringUtil.isBlank(p.remotePath)) {
				if (index == 0) {
					houseInfo.setPic1(p.remotePath);
				} else if (index == 1) {
					houseInfo.setPic2(p.remotePath);
				} else if (index == 2) {
					houseInfo.setPic3(p.remotePath);
				} else if (index == 3) {
					houseInfo.setPic4(p.remotePath);
				} else if (index == 4) {
					houseInfo.setPic5(p.remotePath);
				}
				index++;
			}
		}
	}

	/** 统计当前已经选择的图片数量 */
	private int countPictures() {
		int n = 0;
		for (int i = 0; i < picItems.size(); i++) {
			// Only localPath is counted, so slots loaded from the server, which have just a
			// remotePath, are not counted as pending uploads. The result seeds pendingUploads on
			// submit.
			if (((PendingImage) picItems.get(i)).localPath != null) {
				n++;
			}
		}
		return n;
	}

	// 回调
	@Override
	protected final void onProcessFinish(Task t, Response r) {
		super.onProcessFinish(t, r);
		// The task priority carries the request code, for example 20001, 20011 or 20010 as passed
		// to processNetRequest.
		switch (t.getPriority()) {
		case 9001:// 上传图片
			// A failed upload only closes the dialog; pendingUploads keeps its value, so the
			// listing is not submitted.
			if (r.getCode() == 0) {
				if (pendingUploads > 0) {
					if (r.getCode() == 0) {
						String picName = (String) r.getData();
						// 找到当前pending，并标记path
						for (int i = 0; i < picItems.size(); i++) {
							if (((PendingImage) picItems.get(i)).uploading) {
								((PendingImage) picItems.get(i)).remotePath = picName;
								((PendingImage) picItems.get(i)).uploading = false;
								break;
							}
						}
					} else {
						showToast("上传图片失败");
					}
					pendingUploads--;
				}
				// Runs after each successful upload reply, and also when the count was already
				// zero. Example: with two uploads pending, the first reply drops the count to 1
				// with no submit, and the second drops it to 0 and submits.
				if (pendingUploads == 0) {// 准备提交
					syncPicPaths();
					// A rentalId of 0 sends a create request (20001); any other value sends an
					// edit (20011).
					if (houseInfo.getRentalId() == 0) {
						processNetRequest(RentalHttpProcessor.getInstance(),
								20001, houseInfo);
					} else {
						processNetRequest(RentalHttpProcessor.getInstance(),
								20011, houseInfo);
					}
				}
			} else {
				progressDialog.dismiss();
			}
			break;
		case 20001:// 创建租赁信息
			progressDialog.dismiss();
			// The screen closes only on success, and the server's message is shown either way.
			if (r.getCode() == 0) {
				finish();
			}
			showToast(r.getMessage());
			break;
		case 20011:// 编辑提交
			progressDialog.dismiss();
			showToast(r.getMessage());
			if (r.getCode() == 0) {
				finish();
			}
			break;
		case 20010:// 删除
			progressDialog.dismiss();
			showToast(r.getMessage());
			if (r.getCode() == 0) {
				finish();
			}
			break;
		}
	}

	/** 接收回调 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled, so a cancelled pick leaves the slot as it was.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			// Codes 1001 and 1002 are handled the same way: the image path extra fills slot
			// picIndex, which the slot's click set before the popup opened. A missing SD card, a
			// blank path or a missing file leaves the slot unchanged.
			case 1001:
				if (!SdCardUtil.isSdCardAvailable()) {
					showToastById(R.string.sdcard_no_exit);
					return;
				}
				if (data != null) {
					String imagePath = data.getStringExtra("cn.raltero.courtyard.extra.IMAGE_PATH");
					if (!StringUtil.isBlank(imagePath)) {// 获取图片
						File imgFile = new File(imagePath);
						if (imgFile.exists()) {
							setPicture(picIndex, BitmapUtils.loadBitmap(imagePath), imagePath);
						}
					}
				}
				break;
			case 1002:
				if (!SdCardUtil.isSdCardAvailable()) {
					showToastById(R.string.sdcard_no_exit);
					return;
				}
				if (data != null) {
					String imagePath = data.getStringExtra("cn.raltero.courtyard.extra.IMAGE_PATH");
					if (!StringUtil.isBlank(imagePath)) {// 获取图片
						File imgFile = new File(imagePath);
						if (imgFile.exists()) {
							setPicture(picIndex, BitmapUtils.loadBitmap(imagePath), imagePath);
						}
					}
				}
				break;
			case 100: //选择房屋
				// Result of ChooseHouseActivity, started with code 100. Setting houseId here is
				// what lets the submit check, which rejects 0, pass. Data is read without a null
				// check.
				AdvertGroup house = (AdvertGroup) data.getExtras().get("houseInfo");
				if (house != null) {
					houseInfo.setHouseId(house.getId());
					houseSelector.setText(house.getName());
					communityName.setText(house.getCommunity().getName());
				}
				break;
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		case R.id.RButton:
		// The top-right button in edit mode and the create button take the same path.
		case R.id.create: {
			// Recounted on each tap, so an attempt that fails validation leaves no stale count.
			pendingUploads = countPictures();
			houseInfo
					.setUserId(Integer.valueOf(UserPrefs.getInstance().getUserId()));
			houseInfo.setTitle(houseTitle.getText().toString());
			houseInfo.setDescription(houseDescription.getText().toString());
			houseInfo.setContactName(contactName.getText().toString());
			houseInfo.setContactTel(contactTel.getText().toString());
			houseInfo.setRoomNum(roomNum.getText().toString());
			houseInfo.setHallNum(hallNum.getText().toString());
			houseInfo.setToiletNum(toiletNum.getText().toString());
			houseInfo.setArea(houseArea.getText().toString());
			houseInfo.setFloor(houseFloor.getText().toString());
			houseInfo.setOrientation(houseFace.getText().toString());
			// Checks run in this order, and the first failure shows its message and returns. A
			// houseId of 0 means no house was chosen.
			if (houseInfo.getHouseId() == 0) {
				showToast("请选择房屋");
				return;
			}
			if (StringUtil.isBlank(houseInfo.getTitle())) {
				showToast("请输入标题");
				return;
			}
			if (StringUtil.isBlank(houseInfo.getContactName())) {
				showToast("请输入放租人姓名");
				return;
			}
			if (StringUtil.isBlank(houseInfo.getContactTel())) {
				showToast("请输入联系电话");
				return;
			}
			if (StringUtil.isBlank(houseInfo.getRoomNum())) {
				showToast("请输入该房子的房间数");
				return;
			}
			if (StringUtil.isBlank(houseInfo.getHallNum())) {
				showToast("请输入该房子的厅数");
				return;
			}
			if (StringUtil.isBlank(houseInfo.getToiletNum())) {
				showToast("请输入该房子的卫生间数");
				return;
			}
			if (StringUtil.isBlank(houseInfo.getArea())) {
				showToast("请输入该房子的面积");
				return;
			}
			if (StringUtil.isBlank(housePrice.getText().toString())) {
				showToast("请输入租金");
				return;
			} else {
				// Digits that overflow an int, or any non-numeric text, make Integer.valueOf throw
				// NumberFormatException.
				houseInfo.setPrice(Integer.valueOf(housePrice.getText()
						.toString()));
			}
			if (StringUtil.isBlank(houseInfo.getFloor())) {
				showToast("请输入该房子的楼层");
				return;
			}

			// split drops trailing empty strings, so "6/9" gives two parts and passes, "/9" gives
			// "" and "9" and passes, and "6/" gives one part and is rejected.
			String[] s = houseInfo.getFloor().split("/");

			if (null != s && s.length >= 2) {

			} else {
				showToast("请输入正确格式：楼层格式 6/9");
				return;
			}

			// Only input that passes every check reaches the confirm dialog, whose listener gets
			// this activity; the title follows create or edit mode.
			CustomAlterDialog.createDailog(this,
					new EditRentInfoConfirmListener(EditRentInfoActivity.this),
					houseInfo.getRentalId() == 0 ? "发布租赁" : "编辑租赁", "确认提交该租赁？",
					getResources().getString(R.string.ok),
					getResources().getString(R.string.cancel), true);
			break;
		} // 发布
		case R.id.neigh_exchange_create_img1://添加图片一
			// Records which slot the popup's result will fill in onActivityResult.
			picIndex = 0;
			picPopup.showAtLocation((View) findViewById(R.id.house_rent),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.close1://删除图片一
			((PendingImage) picItems.get(0)).remotePath = null;
			((PendingImage) picItems.get(0)).localPath = null;
			pic1View.setImageResource(R.drawable.addpicture_btn);
			pic1Close.setVisibility(View.GONE);
			houseInfo.setPic1(null);
			break;
		case R.id.neigh_exchange_create_img2://添加图片二
			picIndex = 1;
			picPopup.showAtLocation((View) findViewById(R.id.house_rent),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.close2://删除图片二
			((PendingImage) picItems.get(1)).remotePath = null;
			((PendingImage) picItems.get(1)).localPath = null;
			pic2View.setImageResource(R.drawable.addpicture_btn);
			pic2Close.setVisibility(View.GONE);
			houseInfo.setPic2(null);
			break;
		case R.id.neigh_exchange_create_img3://添加图片三
			picIndex = 2;
			picPopup.showAtLocation((View) findViewById(R.id.house_rent),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.close3://删除图片三
			((PendingImage) picItems.get(2)).remotePath = null;
			((PendingImage) picItems.get(2)).localPath = null;
			pic3View.setImageResource(R.drawable.addpicture_btn);
			pic3Close.setVisibility(View.GONE);
			houseInfo.setPic3(null);
			break;
		case R.id.neigh_exchange_create_img4://添加图片四
			picIndex = 3;
			picPopup.showAtLocation((View) findViewById(R.id.house_rent),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.close4://删除图片四
			((PendingImage) picItems.get(3)).remotePath = null;
			((PendingImage) picItems.get(3)).localPath = null;
			pic4View.setImageResource(R.drawable.addpicture_btn);
			pic4Close.setVisibility(View.GONE);
			houseInfo.setPic4(null);
			break;
		case R.id.neigh_exchange_create_img5://添加图片五
			picIndex = 4;
			picPopup.showAtLocation((View) findViewById(R.id.house_rent),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.close5://删除图片五
			((PendingImage) picItems.get(4)).remotePath = null;
			((PendingImage) picItems.get(4)).localPath = null;
			pic5View.setImageResource(R.drawable.addpicture_btn);
			pic5Close.setVisibility(View.GONE);
			houseInfo.setPic5(null);
			break;
		case R.id.which_house:// 选择房屋
			Intent chooseHouse = new Intent(EditRentInfoActivity.this,
					ChooseHouseActivity.class);
			// Code 100 matches the house-selection case in onActivityResult.
			startActivityForResult(chooseHouse, 100);
			break;
		case R.id.delete://删除
			// Sends the rentalId with code 20010. The delete button gets its listener only in edit
			// mode.
			progressDialog = CustomProgressDialog.createDialog(this, false, getResources().getString(R.string.creating));
			progressDialog.show();
			processNetRequest(RentalHttpProcessor.getInstance(), 20010, houseInfo.getRentalId());
			break; 
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.house_rentout);
		// Without extras a new AdvertDetail is used; otherwise the "info" extra supplies the
		// listing to edit.
		if (getIntent().getExtras() == null) {
			houseInfo = new AdvertDetail();
		} else {
			houseInfo = (AdvertDetail) getIntent().getExtras().get("info");
		}
		// The five slots must exist before fillForm and the click handlers index them.
		picItems = new ArrayList();
		picItems.add(new PendingImage(this, 0));
		picItems.add(new PendingImage(this, 1));
		picItems.add(new PendingImage(this, 2));
		picItems.add(new PendingImage(this, 3));
		picItems.add(new PendingImage(this, 4));
		picPopup = new SelectPicPopupWindow(this, picListener);
		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.fangwuzl_bg_photo, 1,ImageType.OTHERS_IMG,true));
		pic1View = (RoundCornerImageView) findViewById(R.id.neigh_exchange_create_img1);
		pic2View = (RoundCornerImageView) findViewById(R.id.neigh_exchange_create_img2);
		pic3View = (RoundCornerImageView) findViewById(R.id.neigh_exchange_create_img3);
		pic4View = (RoundCornerImageView) findViewById(R.id.neigh_exchange_create_img4);
		pic5View = (RoundCornerImageView) findViewById(R.id.neigh_exchange_create_img5);
		pic1Close = (ImageView) findViewById(R.id.close1);
		pic2Close = (ImageView) findViewById(R.id.close2);
		pic3Close = (ImageView) findViewById(R.id.close3);
		pic4Close = (ImageView) findViewById(R.id.close4);
		pic5Close = (ImageView) findViewById(R.id.close5);
		houseSelector = (TextView) findViewById(R.id.which_house);
		communityName = (TextView) findViewById(R.id.community_name);
		roomNum = (EditText) findViewById(R.id.room_num);
		hallNum = (EditText) findViewById(R.id.hall_num);
		toiletNum = (EditText) findViewById(R.id.toilet_num);
		houseArea = (EditText) findViewById(R.id.house_area);
		houseFloor = (EditText) findViewById(R.id.house_floor);
		houseFace = (EditText) findViewById(R.id.house_face);
		housePrice = (EditText) findViewById(R.id.house_price);
		houseTitle = (EditText) findViewById(R.id.house_title);
		houseDescription = (EditText) findViewById(R.id.house_description);
		contactName = (EditText) findViewById(R.id.house_contact_name);
		contactTel = (EditText) findViewById(R.id.house_contact_tel);
		createButton = (Button) findViewById(R.id.create);
		deleteButton = (Button) findViewById(R.id.delete);
		

		Button Lbutton = (Button) findViewById(R.id.LButton);
		Lbutton.setVisibility(View.VISIBLE);
		
		pic1Close.setOnClickListener(this);
		pic2Close.setOnClickListener(this);
		pic3Close.setOnClickListener(this);
		pic4Close.setOnClickListener(this);
		pic5Close.setOnClickListener(this);
		pic1View.setOnClickListener(this);
		pic2View.setOnClickListener(this);
		pic3View.setOnClickListener(this);
		pic4View.setOnClickListener(this);
		pic5View.setOnClickListener(this);
		houseSelector.setOnClickListener(this);
		createButton.setOnClickListener(this);
		
		Lbutton.setOnClickListener(this);
		
		// Create mode prefills the contact fields from UserPrefs. Edit mode shows the top-right
		// button as submit, fills the form after every view has been found, and swaps the create
		// button for delete.
		if (houseInfo.getRentalId() == 0) {
			((TextView) findViewById(R.id.title)).setText("发布租赁");

			contactName.setText(UserPrefs.getInstance().getNickname());
			contactTel.setText(UserPrefs.getInstance().getAccountName());

		} else {
			((TextView) findViewById(R.id.title)).setText("编辑租赁");
			Button okButton = (Button) findViewById(R.id.RButton);
			okButton.setText(R.string.ok);
			okButton.setVisibility(View.VISIBLE);
			okButton.setOnClickListener(this);
			fillForm();
			deleteButton.setOnClickListener(this);
			createButton.setVisibility(View.GONE);
			deleteButton.setVisibility(View.VISIBLE);
		}
		ScreenUtil.applyFullScreen(this);
	}

}
