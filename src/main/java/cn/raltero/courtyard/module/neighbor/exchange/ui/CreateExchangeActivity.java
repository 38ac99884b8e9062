/*
 * Lets the user publish a new transfer or edit an existing one, with up to three cropped photos. A
 * picture slot click records which slot is active and opens a picker; the picked file is sent to
 * the system crop screen, and the cropped bytes land in that slot's PendingImage. On release, the
 * count of slots holding new bytes goes into pendingUploads before a confirm dialog is shown. Each
 * upload answer (priority 9001) counts down and fills in the server path. At zero, the three paths
 * are copied into the listing and it is sent as request 10004 for a new post or 10005 otherwise,
 * and a successful reply closes the screen.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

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
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.BitmapUtils;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.weldabex.lib.view.alert.SelectPicPopupWindow;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.network.FileHttpProcessor;
import cn.raltero.courtyard.module.model.AdvertQuery;
import cn.raltero.courtyard.module.neighbor.exchange.b.ExchangeManager;
import cn.raltero.courtyard.util.SdCardUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 发布转让信息
 *
 */
public class CreateExchangeActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView;
	private Button backButton;
	private Button releaseButton;
	private EditText nameEdit;
	private EditText priceEdit;
	private EditText oldPriceEdit;
	private EditText detailEdit;
	private ImageView pic1View;
	private ImageView pic2View;
	private ImageView pic3View;
	SelectPicPopupWindow picPopup;
	AdvertQuery exchange;
	ExchangeManager exchangeAdapter;
	FileHttpProcessor commonAdapter;
	
	/** 发布转账进度显示 **/
	CustomProgressDialog progressDialog;
	/**
	 * 0 publishes a new listing and 1 edits one; it comes from the "type" extra and picks both the
	 * request sent and whether an original price is added.
	 */
	int type = 0;
	/**
	 * Always holds three PendingImage entries, one per picture slot, created in onCreate.
	 */
	List pics = null;
	/**
	 * Set by the slot click just before the picker opens, and read when the crop result returns,
	 * to choose which slot receives the picture.
	 */
	private int picIndex = 0;
	private View.OnClickListener picClickListener = new PhotoPickerClickListener(this);
	private OnDailogListener dialogListener = new CreateExchangeConfirmListener(this);
	
	/**
	 * Copies the form into the listing and returns true when name, detail or price is empty, so
	 * true means the input is incomplete. An empty price is still stored as "0" before that check.
	 */
	final boolean collectInput() {
		exchange.setTitle(nameEdit.getText().toString());
		
		if (priceEdit.getText().toString().equals("")) {
			exchange.setPrice("0");
		} else {
			exchange.setPrice(priceEdit.getText().toString());
		}
		
		// Only a new post adds the original price; for example, an original price of 120 and the
		// detail "九成新" give "该物品原价为120元。\n九成新".
		if (type == 0) {
			if (!oldPriceEdit.getText().toString().equals("")) {
				exchange.setDescription("该物品原价为"+oldPriceEdit.getText().toString()+"元。\n" + detailEdit.getText().toString());
			} else {
				exchange.setDescription( detailEdit.getText().toString());
			}
		} else {
			exchange.setDescription( detailEdit.getText().toString());
		}
		// Each slot's current path overwrites the matching picture field; the catch only covers a
		// slot missing from the list.
		try {
			exchange.setPic1(((PendingImage)pics.get(0)).path);
		} catch (IndexOutOfBoundsException e) {
			
		}
		try {
			exchange.setPic2(((PendingImage)pics.get(1)).path);
		} catch (IndexOutOfBoundsException e) {
			
		}
		try {
			exchange.setPic3(((PendingImage)pics.get(2)).path);
		} catch (IndexOutOfBoundsException e) {
			
		}

		
		return nameEdit.getText().toString().equals("") || 
			detailEdit.getText().toString().equals("") ||
			priceEdit.getText().toString().equals("");
	}
	/**
	 * Set on release to the number of slots holding new bytes and decreased by each upload answer;
	 * the listing is sent when it reaches zero.
	 */
	int pendingUploads = 0; 
	@Override
	protected final void handleResponse(Task task, Response response) {
		super.handleResponse(task, response);

		switch (task.getPriority()) {
		case 9001:
			// Both success and failure count down, so the submit still happens once every upload
			// has answered. A returned path goes to the entry whose picture this upload sent.
			// Clearing the flag keeps the next answer from reusing that entry.
			if (pendingUploads > 0) {
				if (response.getCode() == 0) {
					String path = (String) response.getData();
					for (int i = 0; i < pics.size(); i++) {
						// The answer is matched to its slot by reference equality between the
						// slot's bytes and the task's data, among slots still flagged as uploaded.
						if (((PendingImage)pics.get(i)).uploaded && ((PendingImage)pics.get(i)).imageData == task.getData()) {
							((PendingImage)pics.get(i)).path = path;
							((PendingImage)pics.get(i)).uploaded = false;
							break;
						}
					}
					Logger.debug("CreateExchangeActivity", "3");
				} else {
					showToast("上传图片失败");
				}
				pendingUploads--;
			}
			// Runs after the countdown and also when the counter was already zero, so an answer
			// that arrives with nothing pending still leads to a send.
			if (pendingUploads == 0) {
				Logger.debug("CreateExchangeActivity", "4");
				try {
					exchange.setPic1(((PendingImage)pics.get(0)).path);
				} catch (Exception e) {
					
				}
				try {
					exchange.setPic2(((PendingImage)pics.get(1)).path);
				} catch (Exception e) {
					
				}
				try {
					exchange.setPic3(((PendingImage)pics.get(2)).path);
				} catch (Exception e) {
					
				}
				
				// A new post (type 0) goes out as request 10004, and any other type as 10005; both
				// answers are handled together below.
				if (type == 0) {
					processNetAction(exchangeAdapter, 10004,
							exchange);
				} else {
					processNetAction(exchangeAdapter, 10005,
							exchange);

				}
			}
			break;
		case 10004:
		case 10005:
			// The progress dialog is dismissed before the result is checked, so it closes on
			// failure as well as success.
			progressDialog.dismiss();

			if (response.getCode() == 0) {
				finish();
				showToastRes(R.string.neigh_exchanget_create_resulttip_succ);
			} else {
				showToast(response.getMessage());
			}
			break;

		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 1001:
			case 1002:
				// Both picker results (1001 and 1002) need external storage; without it the user
				// is told and no crop starts.
				if (!SdCardUtil.isAvailable()) {
					showToastRes(R.string.sdcard_no_exit);
					return;
				}
				
				if (data != null) {
					String path = data.getStringExtra("cn.raltero.courtyard.extra.IMAGE_PATH");
					
					if (!StringUtils.isEmpty(path)) {
						File file = new File(path);
						if (!file.exists()) {
							return;
						}
						
						Uri uri = Uri.fromFile(file);
						// Asks the system crop screen for a 17:10 crop scaled to 300×176 (300/176
						// ≈ 1.70), returned inline as a bitmap under "data" with request code
						// 2010.
						final Intent intent = new Intent("com.android.camera.action.CROP");
		                intent.setDataAndType(uri, "image/*");
		                intent.putExtra("crop", "true");
		                intent.putExtra("aspectX", 17);
		                intent.putExtra("aspectY", 10);
		                intent.putExtra("outputX", 300);
		                intent.putExtra("outputY", 176);
		                intent.putExtra("return-data", true);
		                startActivityForResult(intent, 2010);
					}
				}
				break;
			case 2010:
				if (data != null) {
					Bundle extras = data.getExtras();
	                if (extras != null) {
	                    // The cropped bitmap is turned into bytes for upload and also shown
	                    // directly in the slot's view.
	                    Bitmap photo = extras.getParcelable("data");
	                    byte[] bytes = BitmapUtils.toBytes(photo);
	                    // Filling slot 0 or 1 reveals the next slot's layout, so pictures are
	                    // added in order; slot 2 reveals nothing further.
	                    switch (picIndex) {
						case 0: 
							((PendingImage)pics.get(0)).imageData = bytes;
							pic1View.setImageBitmap(photo);
							findViewById(R.id.img_layout2).setVisibility(View.VISIBLE);
							break;
						case 1:
							((PendingImage)pics.get(1)).imageData = bytes;
							pic2View.setImageBitmap(photo);
							findViewById(R.id.img_layout3).setVisibility(View.VISIBLE);
							break;
						case 2: 
							((PendingImage)pics.get(2)).imageData = bytes;
							pic3View.setImageBitmap(photo);
							break;
	                    }
	                }
				}
				break;
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			Logger.debug("CreateExchangeActivity", "返回按钮");
			finish();
			break;
		case R.id.neigh_exchange_create_img1:
			picIndex = 0;
			picPopup.showAtLocation((View) this.findViewById(R.id.exchange_create), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;
		case R.id.neigh_exchange_create_img2:
			picIndex = 1;
			picPopup.showAtLocation((View) this.findViewById(R.id.exchange_create), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;	
		case R.id.neigh_exchange_create_img3:
			picIndex = 2;
			picPopup.showAtLocation((View) this.findViewById(R.id.exchange_create), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			break;	
		case R.id.neigh_exchange_create_releasebtn:
			Logger.debug("CreateExchangeActivity", "发布按钮");
			// Only slots with new bytes are counted; pictures kept from an edited listing carry a
			// path but no bytes, so they are not uploaded again.
			int tempSize = 0;
			for (int i = 0; i < pics.size(); i++) {
				if (((PendingImage)pics.get(i)).imageData != null ) {
					tempSize++;
				}
			}
			pendingUploads = tempSize;
			CustomAlterDialog.createDailog(this, dialogListener,
					this.getResources().getString(
							R.string.neigh__exchange_create_questiontitle),
					this.getResources().getString(
							R.string.neigh__exchange_create_questiontip),
					this.getResources().getString(R.string.ok),
					this.getResources().getString(R.string.cancel), true);
			break;	
		
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.neighbor_exchange_create);
		Bundle bundle = getIntent().getExtras();		
		if(bundle!=null){
			// Without extras the type stays 0, so the screen opens as a new post.
			type = bundle.getInt("type");
		}
		// The three slots must exist before any picker or crop result arrives, because those
		// handlers index pics directly.
		pics = new ArrayList();
		pics.add(new PendingImage(this, 0));
		pics.add(new PendingImage(this, 1));
		pics.add(new PendingImage(this, 2));
		exchangeAdapter = ExchangeManager.getInstance();
		commonAdapter = FileHttpProcessor.getInstance();
		picPopup = new SelectPicPopupWindow(this, picClickListener);
		exchange = new AdvertQuery();
		backButton = (Button) findViewById(R.id.LButton);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		nameEdit = (EditText) findViewById(R.id.neigh_exchange_create_name);
		priceEdit = (EditText) findViewById(R.id.neigh_exchange_create_price);
		oldPriceEdit = (EditText) findViewById(R.id.neigh_exchange_create_oldprice);
		priceEdit.addTextChangedListener(new PriceInputWatcher( this, priceEdit));
		oldPriceEdit.addTextChangedListener(new PriceInputWatcher( this, oldPriceEdit));	
		detailEdit = (EditText) findViewById(R.id.neigh_exchange_create_detail);
		pic1View = (ImageView) findViewById(R.id.neigh_exchange_create_img1);
		pic1View.setOnClickListener(this);
		pic2View = (ImageView) findViewById(R.id.neigh_exchange_create_img2);
		pic2View.setOnClickListener(this);
		pic3View = (ImageView) findViewById(R.id.neigh_exchange_create_img3);
		pic3View.setOnClickListener(this);
		releaseButton = (Button) findViewById(R.id.neigh_exchange_create_releasebtn);
		releaseButton.setOnClickListener(this);
		titleView.setText(R.string.neigh_exchange_release_title);
		
		// Edit mode hides the section whose ids are isshow_line and isshow_layout, and replaces
		// the blank listing with the one passed as "data", so its serviceId and other fields are
		// kept for the update.
		if(bundle!=null &&type==1){//编辑
			findViewById(R.id.isshow_line).setVisibility(View.GONE);
			findViewById(R.id.isshow_layout).setVisibility(View.GONE);
			DefaultImageLoader imageLoader = new DefaultImageLoader(
					new LoadOptions(R.drawable.listpic_default, 2,
							ImageType.OTHERS_IMG, false));
			exchange = (AdvertQuery) bundle.get("data");
			nameEdit.setText(exchange.getTitle());			
			priceEdit.setText(String.valueOf(exchange.getPrice()));
			detailEdit.setText(exchange.getDescription());
			// An existing picture is shown from its stored path, and that path is written into the
			// slot so an unchanged picture is kept when the listing is submitted.
			if(!StringUtils.isEmpty(exchange.getPic1())){
				imageLoader.displayImage(pic1View,
						"http://images.example"+exchange.getPic1());
				((PendingImage)pics.get(0)).path = exchange.getPic1();
			}
			
			if(!StringUtils.isEmpty(exchange.getPic2())){
				findViewById(R.id.img_layout2).setVisibility(View.VISIBLE);
				imageLoader.displayImage(pic2View,
						"http://images.example"+exchange.getPic2());
				((PendingImage)pics.get(1)).path = exchange.getPic2();
			}
			if(!StringUtils.isEmpty(exchange.getPic3())){
				findViewById(R.id.img_layout3).setVisibility(View.VISIBLE);
				imageLoader.displayImage(pic3View,
						"http://images.example"+exchange.getPic3());
				((PendingImage)pics.get(2)).path = exchange.getPic3();
			}
		}
		nameEdit.clearFocus();
	}
	

	
	
}
