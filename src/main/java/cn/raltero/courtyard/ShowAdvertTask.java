/*
 * Runnable posted 500 ms after advert action 1003; it builds an AdvertPopup for one MemberInfo
 * with the activity's context and tabHost.
 */
package cn.raltero.courtyard;

import cn.raltero.courtyard.common.view.d.AdvertPopup;
import cn.raltero.courtyard.module.model.MemberInfo;

/**
 * @类描述：显示adver
 */
final class ShowAdvertTask implements Runnable
{
    private final MemberInfo member;
    final MainFragmentActivity activity;

    ShowAdvertTask(MainFragmentActivity activity, MemberInfo member)
    {
        this.activity = activity;
        this.member = member;
    }

    @Override
    public final void run()
    {
        new AdvertPopup(activity.context, member, activity.tabHost);
    }
}
