package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;

/**
 * 优惠详细信息Activity右边事件监听器
 * 
 */
final class DiscountActionListener implements OnDailogListener {

    final DiscountDetailActivity activity;

    /**
     * 构造函数
     * @param activity 优惠详细信息Activity
     */
    DiscountActionListener(DiscountDetailActivity activity) {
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

        // Confirming runs the static submitOrder on the held activity, and cancelling does
        // nothing.
        DiscountDetailActivity.submitOrder(activity);
    }

}
