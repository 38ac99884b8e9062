/*
 * Dialog callback for the activity detail screen. Confirming builds an AdvertTag from the shown
 * act and sends it through the shared MyActProcessor as request 11009. Cancelling does nothing.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.module.model.AdvertTag;
import cn.raltero.courtyard.module.neighbor.myact.processor.MyActProcessor;

final class ActDetailConfirmListener implements OnDailogListener {
    final ActDetailActivity activity;

    ActDetailConfirmListener(ActDetailActivity act) {
        activity = act;
    }

    @Override
    public final void onNegativeButton() {
    }

    @Override
    public final void onPositiveButton() {
        // The tag's id is the act's getStatus value and its type is 4. EditActSubmitListener sends
        // the same request code 11009 but with type 5.
        AdvertTag tag = new AdvertTag();
        tag.setId(activity.act.getStatus());
        tag.setType(4);
        activity.sendRequest(MyActProcessor.getInstance(),
                11009, tag);
    }
}
