/*
 * Dialog listener that, on confirmation, hands the activity to FoodsDetailActivity.submitOrder;
 * the cancel button has no effect, so dismissing the dialog sends nothing.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;

/**
 * 美食店铺详情界面，确认对话框监听器
 */
final class FoodsDetailDialogListener implements OnDailogListener{


    final FoodsDetailActivity activity;

    FoodsDetailDialogListener (FoodsDetailActivity aty) {
        activity = aty;
    }

    @Override
    public final void onPositiveButton () {
        FoodsDetailActivity.submitOrder(activity);
    }

    @Override
    public final void onNegativeButton () {

    }

}
