/*
 * Places a phone call to DiscountDetailActivity's phoneNumber when the user confirms the dialog.
 * Cancelling does nothing, and confirming with a null or empty number does nothing either.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.net.Uri;

import cn.weldabex.lib.view.alert.OnDailogListener;

/**
 * 拨打电话确认监听器
 * 
 */
final class CallConfirmListener implements OnDailogListener {

    final DiscountDetailActivity activity;
    
    /**
     * 构造函数
     * @param activity 优惠商家Activity
     */
    CallConfirmListener(DiscountDetailActivity activity) {
        this.activity = activity;
    }
    
    /*
     * (non-Javadoc)
     * @see cn.weldabex.lib.view.alert.OnDailogListener#onNegativeButton()
     */
    @Override
    public final void onNegativeButton() { }

    /*
     * (non-Javadoc)
     * @see cn.weldabex.lib.view.alert.OnDailogListener#onPositiveButton()
     */
    @Override
    public final void onPositiveButton() {

        if (TextUtils.isEmpty(activity.phoneNumber)) {
            return;
        }
        // The number is read when the button is pressed, not when the listener is built.
        // ACTION_CALL dials at once instead of opening the dialer.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + activity.phoneNumber));
        activity.startActivity(intent);
    }

}
