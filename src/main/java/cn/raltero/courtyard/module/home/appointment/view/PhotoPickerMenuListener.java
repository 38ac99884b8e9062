package cn.raltero.courtyard.module.home.appointment.view;

import android.view.View;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.appointment.ui.AppointmentCreateActivity;

/**
 * 照片PICKER MENU选项用户逻辑
 */
final class PhotoPickerMenuListener implements View.OnClickListener {
	/** 照片PICKER */
	final PhotoPickerLayout photoPicker;

	/**
	 * 构造
	 * @param photoPicker 照片PICKER
	 */
	PhotoPickerMenuListener(PhotoPickerLayout photoPicker) {
		this.photoPicker = photoPicker;
	}

	/**
	 * Closes the popup first, then hands the picker to the host activity. The context must be an
	 * AppointmentCreateActivity or the cast throws. Any other id only closes the popup.
	 */
	@Override
	public final void onClick(View v) {
		//关闭POPUP
		photoPicker.popupWindow.dismiss();

		//选择操作
		switch (v.getId()) {
			case R.id.btn_take_photo: {
				((AppointmentCreateActivity)this.photoPicker.getContext()).choosePhoto(this.photoPicker);
			} break;
			case R.id.btn_album: {
				((AppointmentCreateActivity)this.photoPicker.getContext()).takePhoto(this.photoPicker);
			} break;
		}
	}
}
