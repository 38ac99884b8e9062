/*
 * Hosts the appointment screen as two tabs in one container: the list of bookable services and the
 * appointment history. AppointmentHomeCheckedListener swaps the tabs using this activity's
 * package-private fields. The activity adds only the list fragment at start, and a result code of
 * 200 carrying site 2 switches to the history tab. UHomeApp.currentPage is set to 100700 while the
 * page exists and reset to 0 in onDestroy.
 */
package cn.raltero.courtyard.module.home.appointment.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;

/**
 * 预约主页面
 * <p>
 * 包含预约列表和预约历史两个view
 */
public class AppointmentHomePage extends BaseActivity implements View.OnClickListener {
    private RadioGroup selectGroup;
    private Button backButton;
    /**
     * Package-private so AppointmentHomeCheckedListener can restyle the buttons.
     */
    RadioButton leftButton;
    RadioButton rightButton;

    /**
     * 预约列表
     */
    AppointmentListFragment listFragment;
    /**
     * 预约历史
     */
    AppointmentHistoryFragment historyFragment;
    /**
     * fragment事物
     */
    FragmentTransaction transaction;

    /**
     * rediogroup checked listener
     */
    RadioGroup.OnCheckedChangeListener checkedChangeListener = new AppointmentHomeCheckedListener(this);

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code with result 200 is handled. The "site" extra defaults to 1, and only 2
        // switches the tab, through setChecked, which fires the checked listener.
        if (resultCode == 200) {
            if (data.getIntExtra("site", 1) == 2) {
                rightButton.setChecked(true);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered for clicks, so any click closes the page.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_selector_title);
        UHomeApp.currentPage = 100700;

        selectGroup = (RadioGroup) findViewById(R.id.select_group);
        leftButton = (RadioButton) findViewById(R.id.select_lbtn);
        rightButton = (RadioButton) findViewById(R.id.select_rbtn);
        backButton = (Button) findViewById(R.id.LButton);
        leftButton.setText(R.string.appointment_title);
        findViewById(R.id.RButton).setVisibility(View.GONE);
        selectGroup.setOnCheckedChangeListener(checkedChangeListener);
        backButton.setOnClickListener(this);

        transaction = getSupportFragmentManager().beginTransaction();
        // Fragments handed back for the saved state are reused. A new list fragment is added only
        // when none comes back, and history stays null until its tab is picked.
        listFragment = restoredFragment(savedInstanceState, AppointmentListFragment.class);
        historyFragment = restoredFragment(savedInstanceState, AppointmentHistoryFragment.class);
        if (listFragment == null) {
            listFragment = new AppointmentListFragment();
            transaction.add(R.id.container, listFragment);
        }
        // Committed even when nothing was added, which leaves the transaction spent.
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UHomeApp.currentPage = 0;
    }
}
