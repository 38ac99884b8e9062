/*
 * Switches the home page's container between the classify fragment and MainGroupFragment when the
 * checked radio tab changes. Each change begins a new transaction stored in page.transaction. It
 * hides the other fragment, shows or adds the chosen one, and commits. It then updates the tab
 * look through selectLeftTab or selectRightTab.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.widget.RadioGroup;

import cn.raltero.courtyard.R;

final class ActHomeTabListener implements RadioGroup.OnCheckedChangeListener {
    final ActHomePage page;

    ActHomeTabListener(ActHomePage act) {
        page = act;
    }

    /**
     * A FragmentTransaction can be committed only once, so a fresh one is begun on every change.
     * setCustomAnimations is called before hide, show and add because it applies only to
     * operations added after it.
     */
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // 开始事务
        page.transaction = page.getSupportFragmentManager()
                .beginTransaction();

        // 设置Fragment切换的过渡动画
        page.transaction.setCustomAnimations(android.R.anim.fade_in,
                android.R.anim.fade_out);

        switch (checkedId) {
        case R.id.select_lbtn:
            // 判断原Fragment是否存在，不为null则隐藏
            if (page.mainFragment != null) {
                // The null check is needed because mainFragment is created only on the first
                // right-tab selection.
                page.transaction.hide(page.mainFragment);
            }
            // isAdded chooses between show and add, so the classify fragment is added to
            // R.id.container once and only shown afterwards.
            if (page.classifyFragment.isAdded()) {
                page.transaction.show(page.classifyFragment);
            } else {
                page.transaction.add(R.id.container, page.classifyFragment);
            }
            page.transaction.commit();
            page.selectLeftTab();
            break;
        case R.id.select_rbtn:
            // Created lazily on the first right-tab selection and kept on the page, so later
            // switches reuse the same instance.
            if (page.mainFragment == null)
                page.mainFragment = new MainGroupFragment();
            if (page.mainFragment.isAdded()) {
                page.transaction.hide(page.classifyFragment).show(
                        page.mainFragment);
            } else {
                page.transaction.hide(page.classifyFragment).add(
                        R.id.container, page.mainFragment);
            }
            page.transaction.commit();
            page.selectRightTab();
            break;
        // An unknown id leaves the begun transaction uncommitted, so nothing changes on screen.
        default:
            break;
        }
    }
}
