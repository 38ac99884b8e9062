/*
 * Handles the two buttons of a confirm dialog on the create-exchange screen. Cancel only logs.
 * Confirm shows a progress dialog, then does one of two things. If uploads are pending, it sends
 * each picked image's bytes with code 9001. Otherwise it sends the exchange itself, with code
 * 10004 when the activity's type is 0 and 10005 for any other type.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.R;

final class CreateExchangeConfirmListener implements OnDailogListener {

	final CreateExchangeActivity activity;
	
	CreateExchangeConfirmListener(CreateExchangeActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onNegativeButton() {
		Logger.debug("CreateExchangeActivity","onNegativeButton");
	}

	@Override
	public final void onPositiveButton() {
		// Work starts only when collectInput returns false; a true result skips the dialog and
		// shows the fill-in prompt instead.
		if (!activity.collectInput()) {
			activity.progressDialog = CustomProgressDialog.createDialog(activity, false ,
	                 activity.getResources().getString(R.string.creating));
	        // The dialog is shown before any request goes out; nothing in this listener dismisses
	        // it.
	        activity.progressDialog.show();
	        
	        // 如果有图片需要更新，循环更新图片
	        if (activity.pendingUploads != 0) {
	           	// When pendingUploads is non-zero, only image requests go out from here; the
	           	// exchange request is not sent in this branch.
	           	for(int i=0; i<activity.pics.size(); i++) {
	           		// Slots without bytes are skipped, and each slot that is sent is flagged
	           		// uploaded just before its request.
	           		if (((PendingImage) activity.pics.get(i)).imageData != null) {
	           			((PendingImage) activity.pics.get(i)).uploaded = true;
		            	activity.sendRequest(activity.commonAdapter, 9001, ((PendingImage) activity.pics.get(i)).imageData);
		            	new DelayedWaitRunnable(this);
	           		}
	           	}
	        } else {
	        	if (activity.type == 0) { // 创建
	        		activity.sendRequest(activity.exchangeAdapter, 10004, activity.exchange);
	        	} else {
	        		activity.sendRequest(activity.exchangeAdapter, 10005, activity.exchange);
	        	}
	        }
		} else {
			activity.showMessage("请填写完整的信息");
		}
	}

}
