/*
 * Dialog listener for the seller detail screen that, on confirmation, dials the number currently
 * shown in the activity's phone view; an empty view skips the call, and cancel does nothing.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.weldabex.lib.view.alert.OnDailogListener;

/**
 * 商机频道店铺详情界面，电话事件监听器
 */
final class SellerDetailCallListener implements OnDailogListener{

    final  SellerDetailActivity  activity;

    SellerDetailCallListener (SellerDetailActivity aty) {
        activity = aty;
    }

    @Override
    public final void onPositiveButton () {
        // The number comes from the displayed text, so whatever the view holds is what gets
        // dialled.
        String number = activity.phoneView.getText().toString();
        if (TextUtils.isEmpty(number)) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    @Override
    public final void onNegativeButton () {

    }

}
