/*
 * Switches the business channel home page between its discount tab and its seller tab. Each change
 * opens a new fade-animated fragment transaction on the activity, hides the other fragment, shows
 * or adds the chosen one into R.id.container, commits, and then lets the activity update its tab
 * state.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.ui;

import android.widget.RadioGroup;

import cn.raltero.courtyard.R;

/**
 * 商机频道首页，标签切换监听器
 */
final class PreferredTabListener implements RadioGroup.OnCheckedChangeListener{

    final PreferredBusinessActivity activity;

    PreferredTabListener (PreferredBusinessActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCheckedChanged (RadioGroup tabLayout, int viewID) {
        // The transaction is stored on the activity and replaced on every switch, because a
        // committed transaction can't be committed again.
        activity.transaction = activity.getSupportFragmentManager().beginTransaction();
        activity.transaction.setCustomAnimations(android.R.anim.fade_in, android.R.anim.fade_out);
        // Any other view ID leaves the new transaction uncommitted and changes nothing.
        switch (viewID) {
            case R.id.select_lbtn:
                if (activity.sellerFragment != null) {
                    activity.transaction.hide(activity.sellerFragment);
                }
                // discountFragment is used without a null check, so it must exist before the first
                // tab change; sellerFragment may still be null here.
                if (activity.discountFragment.isAdded()) {
                    activity.transaction.show(activity.discountFragment);
                }
                else {
                    activity.transaction.add(R.id.container, activity.discountFragment);
                }
                activity.transaction.commit();
                PreferredBusinessActivity.selectDiscountTab(activity);
                break;
            case R.id.select_rbtn:
                // The seller fragment is created lazily on the first switch to this tab and kept
                // on the activity, so later switches only hide and show it.
                if (activity.sellerFragment == null) {

                    activity.sellerFragment = new SellerBusinessListFragment();
                }
                if (activity.sellerFragment.isAdded()) {
                    activity.transaction.hide(activity.discountFragment).show(activity.sellerFragment);
                }
                else {
                    activity.transaction.hide(activity.discountFragment).add(R.id.container, activity.sellerFragment);
                }
                activity.transaction.commit();

                PreferredBusinessActivity.selectSellerTab(activity);
                break;
        }
    }
}
