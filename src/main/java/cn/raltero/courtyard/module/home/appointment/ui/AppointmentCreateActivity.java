/*
 * Builds an appointment-creation form from field descriptions sent by the server, then submits it.
 * onCreate fires two loads for the same instId. handleResponse routes the results by task
 * priority, which doubles as the request id, and renderFields turns each AppointmentItem into a
 * matching field view in container. submit gathers each BaseLinearLayout's buildParam into one
 * query string and posts it as 4004. If a photo picker still holds local images, submit first
 * uploads them as 9001 and retries the submit when photoView reports every path. Photo capture
 * goes out to a picker activity, then to a crop activity, and the resulting bitmap lands back in
 * photoView.
 */
package cn.raltero.courtyard.module.home.appointment.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.network.FileHttpProcessor;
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
import cn.raltero.courtyard.util.SdCardUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Description:创建预约页面
 */
public class AppointmentCreateActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout container;
	private int instId;
	private Button submitButton;
	/**
	 * Replaced as a whole by whichever load response renders; submit reads its values from the
	 * views, not from this list.
	 */
	private ArrayList<AppointmentItem> dataList;
	private AppointmentManager apiService;
	private CustomProgressDialog progressDialog;
	/**
	 * Set by takePhoto or choosePhoto, so only the picker used last is tracked; both
	 * onActivityResult and the 9001 upload path act on it.
	 */
	private PhotoPickerLayout photoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.home_appointment);
		apiService = AppointmentManager.getInstance(this);

		Bundle bundle = getIntent().getExtras();
		container = (LinearLayout) findViewById(R.id.contain);
		Button btnBack = (Button) findViewById(R.id.LButton);
		TextView tvTitle = (TextView) findViewById(R.id.title);
		submitButton = (Button) findViewById(R.id.submit);

		// This first dialog shows the loading text; after a successful 4003 load, handleResponse
		// swaps it for a dialog with the creating text, and submit shows that one.
		progressDialog = CustomProgressDialog.createDialog(this, true
				, getResources().getString(R.string.loading)// loading..
		);

		try {
			// If the intent has no extras this throws, the catch swallows it and no load request
			// is sent, yet the buttons below are still wired.
			instId = bundle.getInt("extra_data");
			String title = bundle.getString("extra_title");
			tvTitle.setText(title);
			progressDialog.show();
			// Both responses render into the same container, each clearing it first, so the one
			// that arrives last is shown.
			sendRequest(apiService, 4003, instId);
			// 发起请求
			sendRequest(apiService, 4009, instId);
		} catch (Exception exception) {
			// ignore
		}

		btnBack.setVisibility(View.VISIBLE);

		btnBack.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The field is nulled after the dismiss, so responses that arrive late skip the dismiss
		// calls guarded by null checks in handleResponse.
		progressDialog.dismiss();
		progressDialog = null;
	}

	/**
	 * 处理服务器返回的数据
	 */
	@Override
	protected final void handleResponse(Task task, Response response) {

		// The outer switch tests the response code and the inner one tests the task priority; 4004
		// appears in both, meaning a network error outside and the form submission inside.
		int code = response.getCode();

		switch (code) {
		case 4002:
		case 4004:
		case 4006:
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			showToast(R.string.net_error_str);
			// Re-enables the button that submit disabled before sending.
			submitButton.setEnabled(true);
			break;
		case 0:// 成功获得数据

			switch (task.getPriority()) {
			case 4003:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				// The replacement dialog is not shown here; submit shows it when the form goes
				// out.
				progressDialog = CustomProgressDialog.createDialog(this, true,
						getResources().getString(R.string.creating)// 正在创建
				);
				// The container is cleared even when data is null, unlike the 4009 branch, which
				// keeps the current fields when its data is null.
				container.removeAllViews();
				if (response.getData() != null) {
					submitButton.setVisibility(View.VISIBLE);
					dataList = (ArrayList<AppointmentItem>) response.getData();
					renderFields();
				}
				break;
			case 4009:
				if (response.getData() != null) {
					container.removeAllViews();
					submitButton.setVisibility(View.VISIBLE);
					dataList = (ArrayList<AppointmentItem>) response.getData();
					renderFields();
				}
				break;
			case 4004:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				showToast(response.getMessage());
				// Hands result code 200 with site=2 back to the caller before the screen closes.
				Intent intent = new Intent();
				intent.putExtra("site", 2);
				setResult(200, intent);
				finish();
				break;
			case 9001:
				// Each successful upload returns a path. When addPath returns true, submit runs
				// again; it posts the form as 4004 only if photoView.isIncomplete() is then false,
				// and otherwise it uploads again.
				String path = (String) response.getData();
				boolean isSubmit = photoView.addPath(path);
				if (isSubmit) {
					submit();
				}
				break;
			default:
				break;
			}
			break;
		default:
			// For any other nonzero code, the server message is shown, submit is re-enabled and
			// any dialog is dismissed.
			showToast(response.getMessage());
			submitButton.setEnabled(true);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}
	}

	/**
	 * 重新渲染UI
	 */
	private void renderFields() {
		// Views are appended in list order; unreadable items and any viewType not named below add
		// no view. A null viewType on a readable item throws NullPointerException at equals.
		if (dataList != null) {
			for (AppointmentItem item : dataList) {
				// 可读就展示出来
				if (item.readable) {
					// 是提示性文字
					if (item.viewType.equals("statustext")) {
						container.addView(new ReadOnlyItemView(this, item));
					} else if (item.viewType.equals("protocol")) {
						container.addView(new AgreementLayout(this, item));
					} else if (item.viewType.equals("photoread")) {
						container
								.addView(new CustomPhotoReadView(this, item));
					}
					// 可写就可以编辑
					else if (item.writable) {
						// Writable items get editable views; evaluate and enum share
						// CustomEvaluationView.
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
						} else if (item.viewType.equals("photo")) {
							container.addView(new PhotoPickerLayout(this, item));
						} else if (item.viewType.equals("textarea")) {
							container.addView(new MultiLineInputView(this, item));
						} else if (item.viewType.equals("radiohouse")) {
							container.addView(new ChooserFieldLayout(this, item));
						} else if (item.viewType.equals("label")) {
							container.addView(new AppointmentDetailLayout(this, item));
						} else if (item.viewType.equals("evaluate")
								|| item.viewType.equals("enum")) {
							container.addView(new CustomEvaluationView(this,
									item));
						}
					} else {
						// Read-only items of the form types all show as AppointmentDetailLayout,
						// except photo, which gets the photo read view; enum has no read-only view
						// here.
						if (item.viewType.equals("text")
								|| item.viewType.equals("radio")
								|| item.viewType.equals("checkbox")
								|| item.viewType.equals("date")
								|| item.viewType.equals("datetime")
								|| item.viewType.equals("textarea")
								|| item.viewType.equals("radiohouse")
								|| item.viewType.equals("label")
								|| item.viewType.equals("evaluate")) {
							container.addView(new AppointmentDetailLayout(this,
									item));
						} else if (item.viewType.equals("photo")) {
							container
									.addView(new CustomPhotoReadView(this, item));
						}
					}
				}
			}
		}
	}

	/**
	 * 提交数据
	 */
	private void submit() {
		// Disabled at once to block a second tap; the validation failure path below and the error
		// branches of handleResponse re-enable it.
		submitButton.setEnabled(false);
		int childCount = container.getChildCount();
		boolean isAllValidate = true;
		StringBuilder builder = new StringBuilder();
		// Params are appended with no separator, so each buildParam result must bring its own;
		// with instId 12 and params "&a=1" and "&b=2" the body is "tempInstId=12&a=1&b=2".
		builder.append("tempInstId=" + instId);
		for (int i = 0; i < childCount; i++) {
			View view = container.getChildAt(i);
			if (view instanceof BaseLinearLayout) {
				String param = ((BaseLinearLayout) view).buildParam();
				// A null from buildParam marks a field that failed validation; the loop stops at
				// the first one and nothing is sent.
				if (param == null) {
					isAllValidate = false;
					submitButton.setEnabled(true);
					break;
				}
				builder.append(param);
			}
		}
		if (isAllValidate) {
			// Shows the creating dialog prepared after the 4003 load, or the loading dialog if
			// that response never arrived.
			if (!progressDialog.isShowing()) {
				progressDialog.show();
			}
			//检查否有本地的图片是没Post到服务器的
			if (photoView != null && photoView.isIncomplete()) {
				// Sends one 9001 upload per image, all in flight together; the form itself waits
				// until the 9001 responses are handled in handleResponse.
				ArrayList<byte[]> images = photoView.collectImages();
				if (images != null) {
					// Shadows the field: uploads go through FileHttpProcessor, the form through
					// AppointmentManager.
					FileHttpProcessor apiService = FileHttpProcessor
							.getInstance();
					for (byte[] bytes : images) {
						sendRequest(apiService, 9001,
								bytes);
					}
				}
			} else {
				sendRequest(apiService, 4004,
						builder.toString());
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
			submit();
			break;
		default:
			break;
		}
	}

	/**
	 * 拍照
	 * 
	 * @param photoView
	 */
	public final void takePhoto(PhotoPickerLayout photoView) {
		this.photoView = photoView;
		// The mode extra and the request code carry the same value, so onActivityResult handles
		// 1001 and 1002 alike.
		Intent intent = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
		intent.putExtra("cn.raltero.courtyard.extra.MODE",
				1001);
		startActivityForResult(intent,
				1001);
	}

	/**
	 * 选择照片
	 */
	public final void choosePhoto(PhotoPickerLayout photoView) {
		this.photoView = photoView;
		Intent intent = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
		intent.putExtra("cn.raltero.courtyard.extra.MODE",
				1002);
		startActivityForResult(intent,
				1002);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path;
		File imageFile;
		Uri imageUri;
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1001:
		case 1002:
			// When the SD card is not mounted, the flow stops before the returned path is read.
			if (!SdCardUtil.isMounted()) {
				showToast(R.string.sdcard_no_exit);
				return;
			}

			if (data != null) {
				path = data
						.getStringExtra("cn.raltero.courtyard.extra.IMAGE_PATH");
				// Crop starts only for a non-empty path to a file that exists; otherwise the
				// result is dropped without a message.
				if (!StringUtils.isEmpty(path)) {
					imageFile = new File(path);

					if (imageFile.exists()) {
						imageUri = Uri.fromFile(imageFile);
						startCrop(imageUri);
					}
				}
			}
			break;
		case 2010:
			if (data != null) {
				final Bundle extras = data.getExtras();
				if (extras != null) {
					// The crop asked for return-data, so the cropped bitmap comes back in the data
					// extra and goes to the picker that started the capture.
					Bitmap photo = extras.getParcelable("data");
					photoView.setImage(photo);
				}
			}

			break;
		default:
			break;

		}
	}

	/**
	 * 截取图片
	 * 
	 * @param uri
	 */
	private void startCrop(Uri uri) {
		// Uses the camera crop action with a 1:1 aspect and a 300x300 output, returned inline as a
		// bitmap rather than written to a file; the result comes back as request 2010.
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setDataAndType(uri, "image/*");
		cropIntent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例
		cropIntent.putExtra("aspectX", 1);
		cropIntent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高像素的大小.
		cropIntent.putExtra("outputX", 300);
		cropIntent.putExtra("outputY", 300);
		cropIntent.putExtra("return-data", true);
		startActivityForResult(cropIntent,
				2010);
	}
}
