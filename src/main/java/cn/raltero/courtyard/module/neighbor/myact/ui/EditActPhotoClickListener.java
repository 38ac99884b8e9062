/*
 * Handles the camera and album buttons of the edit screen's picture popup. The popup is dismissed
 * first, then the image-setting screen is opened through the SETTING_IMG action.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.content.Intent;
import android.view.View;

import cn.raltero.courtyard.R;

final class EditActPhotoClickListener implements View.OnClickListener {
    final EditActActivity activity;

    EditActPhotoClickListener(EditActActivity act) {
        activity = act;
    }

    @Override
    public final void onClick(View v) {
        activity.picPopupWindow.dismiss();
        // The MODE extra and the request code are the same value, 1002 for the camera and 1001 for
        // the album. Clicks from any other id only close the popup.
        switch (v.getId()) {
        case R.id.btn_take_photo: // 拍照
            Intent intent = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
            intent.putExtra("cn.raltero.courtyard.extra.MODE",
                    1002);
            activity.startActivityForResult(intent, 1002);
            break;
        case R.id.btn_album: // 相册
            intent = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
            intent.putExtra("cn.raltero.courtyard.extra.MODE",
                    1001);
            activity.startActivityForResult(intent, 1001);
            break;
        }
    }
}
