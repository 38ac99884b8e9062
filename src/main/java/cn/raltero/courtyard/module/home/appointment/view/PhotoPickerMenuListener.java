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
	 * Closes the popup first, then hands the picker to the host activity. Only the create screen
	 * takes photos; on the detail screen, and for any other id, this only closes the popup.
	 */
	@Override
	public final void onClick(View v) {
		//关闭POPUP
		photoPicker.popupWindow.dismiss();
		if (!(this.photoPicker.getContext() instanceof AppointmentCreateActivity)) {
			return;
		}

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
