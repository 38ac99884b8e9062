/*
 * Maps taps on MainGroupFragment's two header texts to pages of its viewPager.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.view.View;

import cn.raltero.courtyard.R;

final class MainGroupTabClickListener implements View.OnClickListener {
    final MainGroupFragment fragment;

    MainGroupTabClickListener(MainGroupFragment mg) {
        fragment = mg;
    }

    @Override
    public final void onClick(View v) {
        // text_1 selects page 0 and text_2 selects page 1, so the pager's adapter must offer at
        // least two pages. Other ids are ignored.
        switch (v.getId()) {
        case R.id.text_1:
            fragment.viewPager.setCurrentItem(0);
            break;
        case R.id.text_2:
            fragment.viewPager.setCurrentItem(1);
            break;
        default:
            break;
        }
    }
}
