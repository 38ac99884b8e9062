package cn.raltero.courtyard.common.view.d;

import cn.raltero.courtyard.module.model.StyleInfo;

/**
 * Submit calls dismiss first, so onDismiss always comes before onBuyNow or onAddToCart.
 */
public interface KindCallback {
    /**
     * 规格选择销毁
     */
    void onDismiss();

    /**
     * 选择了规格立即购买
     * 
     * @param spec
     */
    void onBuyNow(StyleInfo spec);

    /**
     * 选择了规格加入购物车
     * 
     * @param spec
     */
    void onAddToCart(StyleInfo spec);
}
