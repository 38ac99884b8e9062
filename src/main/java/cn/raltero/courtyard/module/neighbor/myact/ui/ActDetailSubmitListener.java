/*
 * Confirm handler for joining an activity from the detail screen. With a non-empty act tag it
 * reads the join count, sends request 11018 through the activity's actManager, disables the apply
 * button and shows a progress dialog. An empty tag shows only the failure tip, and nothing is
 * sent.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AdvertTag;

final class ActDetailSubmitListener implements OnDailogListener {
    final ActDetailActivity activity;

    ActDetailSubmitListener(ActDetailActivity act) {
        activity = act;
    }

    /**
     * The byte argument is ignored; it only selects this constructor over the one-argument one.
     */
    ActDetailSubmitListener(ActDetailActivity act, byte ignored) {
        this(act);
    }

    @Override
    public final void onNegativeButton() {
    }

    @Override
    public final void onPositiveButton() {
        // An activity without a chat group can't be joined: the failure tip instead of 11018.
        if (StringUtils.isEmpty(activity.act.getTag())) {
            activity.showApplyFailTips();
        } else {
            AdvertTag tag = new AdvertTag();
            tag.setId(activity.act.getStatus());
            // The count is parsed from the joinNum text, e.g. "3" becomes 3 in the tag's count,
            // next to the act's getStatus value as id.
            tag.setCount(Integer.valueOf(
                    activity.joinNum.getText().toString()).intValue());
            activity.sendRequest(activity.actManager,
                    11018, tag);
            // Disabled right after sending so further taps on the apply button are ignored;
            // nothing in this handler turns it back on.
            activity.applyButton.setClickable(false);
            // The new dialog is stored in activity.progressDialog and replaces any earlier
            // reference held there.
            activity.progressDialog = CustomProgressDialog
                    .createDialog(activity, false,
                            activity.getResources().getString(
                                    R.string.creating));
            activity.progressDialog.show();
        }
    }
}
