/*
 * Opens ImageViewerActivity for a tapped photo, passing the clicked view's tag, read as a String,
 * as the "path" extra and false as "sendBySelf".
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.raltero.courtyard.common.ui.ImageViewerActivity;

/**
 * 只读照片PICKER CLICK用户逻辑
 */
final class PhotoClickListener implements View.OnClickListener {
	/** 照片PICKER */
	final CustomPhotoReadView photoView;

	/**
	 * 构造
	 * @param photoView 照片PICKER
	 */
	PhotoClickListener(CustomPhotoReadView photoView) {
		this.photoView = photoView;
	}

	@Override
	public final void onClick(View view) {
		//INIT
		Intent intent = new Intent(view.getContext(), ImageViewerActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("path", (String) view.getTag());
		bundle.putBoolean("sendBySelf", false);
		intent.putExtras(bundle);

		view.getContext().startActivity(intent);
	}
}
