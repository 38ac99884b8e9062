/*
 * Dialog listener for the food shop detail screen: confirming reads the seller's telephone from
 * the activity's current food item and starts a direct call, while cancelling does nothing.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import cn.weldabex.lib.view.alert.OnDailogListener;

/**
 * 美食店铺详情界面，打电话给卖家
 */
final class FoodsDetailCallListener implements OnDailogListener{

    final  FoodsDetailActivity  activity;

    FoodsDetailCallListener (FoodsDetailActivity aty) {
        activity = aty;
    }

    @Override
    public final void onPositiveButton () {
        // A missing seller or an empty number ends the method without dialling, so no empty tel:
        // URI is built.
        String number = activity.foodItem.getSeller() == null ? null : activity.foodItem.getSeller().getTelephone();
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
