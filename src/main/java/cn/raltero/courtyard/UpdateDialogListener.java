/*
 * Handles the update dialog. The positive button downloads the version in activity.versionInfo,
 * passing the activity and its handler. It saves to the external files directory, or to internal
 * storage when getExternalFilesDir returns null because shared storage is unavailable. The
 * negative button does nothing.
 */
package cn.raltero.courtyard;

import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.util.ApkDownloader;

final class UpdateDialogListener implements OnDailogListener
{

    final MainFragmentActivity activity;

    UpdateDialogListener(MainFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onPositiveButton()
    {
        // 开始更新
        if (activity.getExternalFilesDir(null) != null)
        {
            ApkDownloader.download(activity.versionInfo, activity.getExternalFilesDir(null), activity, activity.handler);
        }
        else
        {
            ApkDownloader.download(activity.versionInfo, activity.getFilesDir(), activity, activity.handler);
        }
    }

    @Override
    public final void onNegativeButton()
    {
    }
}
