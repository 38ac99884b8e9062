/*
 * Shows the outcome of a QQ share started by SharePopupWindow as a short toast: success, failure
 * or cancellation. The popup is dismissed right after the share starts, so these callbacks use
 * only its content view's context.
 */
package cn.raltero.courtyard.common.view;

import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

final class QqShareListener implements IUiListener {
    final SharePopupWindow popup;

    private QqShareListener(SharePopupWindow popup) {
        this.popup = popup;
    }
    
    QqShareListener(SharePopupWindow popup , byte b) {
    	this(popup);
    }

    @Override
    public final void onComplete(Object o) {
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.popup.contentView.getContext(), "已分享成功", 0).show();
    }

    @Override
    public final void onError(UiError uiError) {
        Toast.makeText(this.popup.contentView.getContext(), "分享失败", 0).show();
    }

    @Override
    public final void onCancel() {
        Toast.makeText(this.popup.contentView.getContext(), "已取消QQ分享", 0).show();
    }

}
