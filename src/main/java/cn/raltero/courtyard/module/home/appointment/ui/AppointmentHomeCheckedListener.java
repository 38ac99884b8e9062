/*
 * Switches AppointmentHomePage between its list and history fragments when the segmented radio
 * group changes. It writes into the page's package-private fields: it stores each new transaction
 * in page.transaction, creates the history fragment lazily on first selection, and restyles both
 * radio buttons. Fragments are hidden and shown rather than replaced, so each keeps its state, and
 * AppointmentHistoryFragment relies on that to refresh in onHiddenChanged.
 */
package cn.raltero.courtyard.module.home.appointment.ui;

import android.widget.RadioGroup;

import cn.raltero.courtyard.R;

/**
 * 预约列表和预约历史选择的checkedListener
 */
final class AppointmentHomeCheckedListener implements RadioGroup.OnCheckedChangeListener {

    /**
     * 预约主页面
     */
    final AppointmentHomePage page;

    /**
     * 构造函数
     * @param page  预约主页面
     */
    AppointmentHomeCheckedListener(AppointmentHomePage page) {
        this.page = page;
    }

    @Override
    public final void onCheckedChanged(RadioGroup v, int id) {
        // A fresh transaction is needed on every change because a FragmentTransaction can be
        // committed only once.
        page.transaction = page.getSupportFragmentManager().beginTransaction();
        page.transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        switch (id) {
        case R.id.select_lbtn:
            // historyFragment stays null until the history tab is chosen for the first time, so
            // the hide is guarded.
            if (page.historyFragment != null) {
                page.transaction.hide(page.historyFragment);
            }
            // Adding a fragment that is already added throws, so an existing list fragment is
            // shown rather than added again.
            if (page.listFragment.isAdded()) {
                page.transaction.show(page.listFragment);
            } else {
                page.transaction.add(R.id.container, page.listFragment);
            }
            page.transaction.commit();
            // The selected tab gets the pressed background with white text, and the other gets the
            // normal background with green text. The history branch mirrors this.
            page.leftButton.setBackgroundResource(R.drawable.segimentcontrol_left_pre);
            page.leftButton.setTextColor(page.getResources().getColor(R.color.white));

            page.rightButton.setBackgroundResource(R.drawable.segimentcontrol_right_nor);
            page.rightButton.setTextColor(page.getResources().getColor(R.color.green));

            break;
        case R.id.select_rbtn:
            // The history fragment is created only when the history tab is first selected.
            if (page.historyFragment == null) {
                page.historyFragment = new AppointmentHistoryFragment();
            }
            if (page.historyFragment.isAdded()) {
                page.transaction.hide(page.listFragment);
                page.transaction.show(page.historyFragment);
            } else {
                // Hiding the list and adding history happen in one transaction, so both changes
                // take effect together.
                page.transaction.hide(page.listFragment).add(R.id.container, page.historyFragment);
            }
            page.transaction.commit();
            page.leftButton.setBackgroundResource(R.drawable.segimentcontrol_left_nor);
            page.leftButton.setTextColor(page.getResources().getColor(R.color.green));

            page.rightButton.setBackgroundResource(R.drawable.segimentcontrol_right_pre);
            page.rightButton.setTextColor(page.getResources().getColor(R.color.white));
            break;
        default:
            break;
        }
    }
}
