/*
 * Confirm handler for submitting a new activity. When required fields are missing, it only logs
 * and shows a message. Otherwise it disables the submit button and shows a progress dialog. It
 * then either sends the picked image bytes as request 9001 through FileHttpProcessor or, with no
 * image, sends actInfo as request 11008 through actManager.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.network.FileHttpProcessor;

final class CreateActSubmitListener implements OnDailogListener {
    final CreateActActivity activity;

    CreateActSubmitListener(CreateActActivity act) {
        activity = act;
    }

    /**
     * The byte argument is ignored; it only selects this constructor over the one-argument one.
     */
    CreateActSubmitListener(CreateActActivity act, byte ignored) {
        this(act);
    }

    @Override
    public final void onNegativeButton() {
    }

    @Override
    public final void onPositiveButton() {
        // hasEmptyRequiredFields decides the whole branch, so nothing is sent and the button stays
        // clickable while any required field is empty.
        if (activity.hasEmptyRequiredFields()) {
            Logger.debug("CreateActActivity", "必填项存在为空的");
            activity.showMessage("请填写好资料！");
        } else {
            Logger.debug("CreateActActivity", "必填项不存在为空的");
            // Disabled before sending so repeated taps cannot submit twice; nothing in this
            // handler re-enables it.
            activity.submitButton.setClickable(false);
            activity.progressDialog = CustomProgressDialog
                    .createDialog(activity, false, activity.getResources()
                            .getString(R.string.creating));
            activity.progressDialog.show();
            // A null or zero-length imageBytes both count as no image and take the 11008 path.
            // activity.uploader is assigned only on the image path.
            if (activity.imageBytes != null && activity.imageBytes.length > 0) {
                activity.uploader = FileHttpProcessor.getInstance();
                activity.sendRequest(activity.uploader,
                        9001, activity.imageBytes);
            } else {
                activity.sendRequest(activity.actManager,
                        11008, activity.actInfo);
            }
        }
    }
}
