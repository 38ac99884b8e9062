/*
 * Confirm handler for saving an edited activity. It shows a progress dialog stored on the
 * activity, then sends an AdvertTag built from actInfo through actRequestManager.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AdvertTag;

final class EditActSubmitListener implements OnDailogListener {
    final EditActActivity activity;

    EditActSubmitListener(EditActActivity act) {
        activity = act;
    }

    @Override
    public final void onNegativeButton() {
    }

    @Override
    public final void onPositiveButton() {
        // No field check runs and no button is disabled here. The dialog is shown before the
        // request is sent, so it is visible while the request is in flight.
        activity.progressDialog = CustomProgressDialog.createDialog(
                activity, false, activity.getResources().getString(
                        R.string.creating));
        activity.progressDialog.show(); // 进度条
        // The tag carries the act's status as its id, type 5 and the act's tag, and is sent as
        // 11009.
        AdvertTag tag = new AdvertTag();
        tag.setId(activity.actInfo.getStatus());
        tag.setType(5);
        tag.setTag(activity.actInfo.getTag());
        activity.sendRequest(activity.actRequestManager, 11009, tag);
    }
}
