/*
 * Turns the history list's pull gestures into AppointmentManager requests made through the
 * fragment, whose onProcessFinish handles the results. A pull-down sends task 4005 with the last
 * refresh issue time stored in UHomePrefs, or with null when none is stored. A pull-up sends task
 * 4006 with the stored last scroll issue time.
 */
package cn.raltero.courtyard.module.home.appointment.ui;

import cn.weldabex.lib.view.updownrefresh.PullToRefreshBase;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.module.home.appointment.task.AppointmentManager;

/**
 * 预约历史 refresh监听器
 */
final class AppointmentHistoryRefreshListener implements PullToRefreshBase.OnRefreshListener {

    /**
     * 预约历史页面
     */
    final AppointmentHistoryFragment fragment;

    /**
     * @param fragment 预约历史页面
     */
    AppointmentHistoryRefreshListener(AppointmentHistoryFragment fragment) {
        // Keeps the fragment so requests run through its processAction and reach its
        // onProcessFinish.
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh(PullToRefreshBase refreshBase) {
        // An empty stored time is sent as a null argument instead of an empty string, so the
        // manager receives no time at all.
        if ("".equals(UHomePrefs.getInstance(fragment.getActivity()).getServiceLastRefleshIssuetime())) {
            fragment.processAction(AppointmentManager.getInstance(fragment.getActivity()), 4005, null);
        } else {
            fragment.processAction(AppointmentManager.getInstance(fragment.getActivity()), 4005,
                    UHomePrefs.getInstance(fragment.getActivity()).getServiceLastRefleshIssuetime());
        }
    }

    @Override
    public final void onPullUpToRefresh(PullToRefreshBase refreshBase) {
        // The scroll time is passed as read from UHomePrefs, with no empty-string check unlike the
        // pull-down path.
        fragment.processAction(AppointmentManager.getInstance(fragment.getActivity()), 4006,
                UHomePrefs.getInstance(fragment.getActivity()).getServiceLastScrollIssuetime());

    }
}
