/*
 * Reacts to the photo popup's buttons. It closes the popup, then starts the image-setting screen
 * in camera mode 1002 or album mode 1001, passing the same number as the request code.
 */
package cn.raltero.courtyard.common.ui;

import android.content.Intent;
import android.view.View;

import cn.raltero.courtyard.R;

// OnClickListener of picPopup
final class PhotoChoiceClickListener implements View.OnClickListener {

    final AdvertWebActivity activity;

    PhotoChoiceClickListener(AdvertWebActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View v) {
        // The popup is dismissed before the id is checked, so any click, including one on an
        // unknown view, closes it.
        activity.picPopup.dismiss();
        switch (v.getId()) {
            case R.id.btn_take_photo:
                Intent takePhotoIntent = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
                takePhotoIntent.putExtra("cn.raltero.courtyard.extra.MODE", 1002);
                // The request code equals the mode, so the result for the camera (1002) can be
                // told apart from the result for the album (1001).
                activity.startActivityForResult(takePhotoIntent, 1002);
                break;
            case R.id.btn_album:
                Intent choosePhotoIntent = new Intent("cn.raltero.courtyard.action.SETTING_IMG");
                choosePhotoIntent.putExtra("cn.raltero.courtyard.extra.MODE", 1001);
                activity.startActivityForResult(choosePhotoIntent, 1001);
                break;
            default:
                break;
        }
    }
}
