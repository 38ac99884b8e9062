/*
 * Keeps tab state in step with the selected tab by comparing its tag with tabTags 0 to 2. For a
 * match, it sets UHomeApp.currentTab, resets that tab's stored count to 0, hides its dot and
 * records currentTabTag. A tag matching none changes nothing.
 */
package cn.raltero.courtyard;

import android.view.View;
import android.widget.TabHost;

/**
 * @类描述：tab
 */
final class TabChangeListener implements TabHost.OnTabChangeListener
{

    final MainFragmentActivity activity;

    TabChangeListener(MainFragmentActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onTabChanged(String tabTag)
    {
        if (tabTag.equals(activity.tabTags[0]))
        {
            UHomeApp.currentTab = 0;
            activity.badgeStore.setHomeTabStatisticsCount(0);
            activity.tabDots[0].setVisibility(View.GONE);
            activity.currentTabTag = "home";
        } else if (tabTag.equals(activity.tabTags[1]))
        {
            UHomeApp.currentTab = 1;
            activity.badgeStore.setPreferredTabStatisticsCount(0);
            activity.tabDots[1].setVisibility(View.GONE);
            activity.currentTabTag = "preferred";
        } else if (tabTag.equals(activity.tabTags[2]))
        {
            UHomeApp.currentTab = 2;
            activity.badgeStore.setMyTabStatisticsCount(0);
            activity.tabDots[2].setVisibility(View.GONE);
            // The third tab records an empty tag rather than a name.
            activity.currentTabTag = "";
        }
    }
}
