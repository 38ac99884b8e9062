/*
 * Feeds the contact screen's expandable list from two structures on the activity: contactNames
 * gives the group order and titles, and contactGroups maps each name to a list of contact items.
 * Group rows show the name and force their group open. Child rows show a contact's name and
 * avatar, plus a divider whose indent depends on whether the row is last in its group. Row views
 * are recycled through holders kept as view tags.
 */
package cn.raltero.courtyard.module.im.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.RelativeLayout;

import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.MediaItem;

import java.util.ArrayList;

final class ContactExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Layout params of the divider in the row being bound; getChildView reassigns it on each call,
     * so it only refers to that row.
     */
    RelativeLayout.LayoutParams childLayoutParams;
    final ContactActivity contactActivity;

    ContactExpandableAdapter(ContactActivity contactactivity) {
        childLayoutParams = null;
        contactActivity = contactactivity;
    }

    @Override
    public final Object getChild(int i, int j) {
        // A name with no entry in the map yields null rather than failing.
        return contactActivity.contactGroups.get(contactActivity.contactNames
                .get(i)) == null ? null : ((ArrayList) contactActivity.contactGroups
                .get(contactActivity.contactNames.get(i)))
                .get(j);
    }

    @Override
    public final long getChildId(int i, int j) {
        // The id is the contact's title parsed as an integer, so each title must be a decimal
        // number in int range or parseInt throws; because hasStableIds returns true, the id must
        // stay the same for a contact.
        return Integer
                .parseInt(((MediaItem) ((ArrayList) contactActivity.contactGroups
                        .get(contactActivity.contactNames.get(i)))
                        .get(j)).getTitle());
    }

    @Override
    public final View getChildView(int i, int j, boolean flag, View view,
            ViewGroup viewgroup) {
        ContactChildViewHolder viewholder;
        if (view == null) {
            view = contactActivity.getLayoutInflater().inflate(
                    R.layout.im_contact_item, viewgroup, false);
            viewholder = new ContactChildViewHolder(this, view);
            view.setTag(viewholder);
            // Both branches read the divider params, so the margin change below applies to the
            // view that is returned.
            childLayoutParams = (RelativeLayout.LayoutParams) viewholder.divider
                    .getLayoutParams();
        } else {
            viewholder = (ContactChildViewHolder) view.getTag();
            childLayoutParams = (RelativeLayout.LayoutParams) viewholder.divider
                    .getLayoutParams();
        }
        MediaItem mediaitem = (MediaItem) ((ArrayList) contactActivity.contactGroups
                .get(contactActivity.contactNames.get(i)))
                .get(j);
        viewholder.nameView.setText(mediaitem.getAuthor());
        // An empty summary falls back to the bundled default avatar; otherwise the summary is
        // handed to the image loader as the image source.
        if (StringUtils.isEmpty(mediaitem.getSummary())) {
            viewholder.avatarView
                    .setImageResource(R.drawable.user_default_110x110);
        } else {
            contactActivity.imageLoader.displayImage(viewholder.avatarView,
                    mediaitem.getSummary());
        }
        // 组内最后一项的分割线不缩进
        if (flag) {
            childLayoutParams.setMargins(0, 0, 0, 0);
            viewholder.divider.setLayoutParams(childLayoutParams);
        } else {
            // Every other row indents its divider by 20 pixels on the left.
            childLayoutParams.setMargins(20, 0, 0, 0);
            viewholder.divider.setLayoutParams(childLayoutParams);
        }
        return view;
    }

    @Override
    public final int getChildrenCount(int i) {
        return contactActivity.contactGroups.get(contactActivity.contactNames
                .get(i)) == null ? 0 : ((ArrayList) contactActivity.contactGroups
                .get(contactActivity.contactNames.get(i)))
                .size();
    }

    @Override
    public final Object getGroup(int i) {
        return contactActivity.contactNames.get(i);
    }

    @Override
    public final int getGroupCount() {
        return contactActivity.contactNames.size();
    }

    @Override
    public final long getGroupId(int i) {
        // Group ids are plain positions, so they stay stable only while contactNames keeps its
        // order.
        return i;
    }

    @Override
    public final View getGroupView(int i, boolean flag, View view,
            ViewGroup viewgroup) {
        GroupViewHolder groupviewholder;
        // 分组始终保持展开
        if (!flag) {
            // flag is the group's expanded state. Expanding any collapsed group as it is drawn,
            // together with ContactGroupClickListener consuming taps, keeps every group open.
            contactActivity.expandableList.expandGroup(i);
        }
        if (view == null) {
            view = View.inflate(contactActivity, R.layout.im_contact_group_item,
                    null);
            groupviewholder = new GroupViewHolder(this, view);
            view.setTag(groupviewholder);
        } else {
            groupviewholder = (GroupViewHolder) view.getTag();
        }
        groupviewholder.titleView
                .setText((CharSequence) contactActivity.contactNames.get(i));
        return view;
    }

    @Override
    public final boolean hasStableIds() {
        return true;
    }

    @Override
    public final boolean isChildSelectable(int i, int j) {
        return true;
    }

}
