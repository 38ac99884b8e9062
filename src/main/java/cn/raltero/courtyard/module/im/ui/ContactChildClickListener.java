/*
 * Opens a conversation when a contact row in the grouped contact list is tapped, finding the row's
 * contact through the activity's group-name list and name-to-contacts map.
 */
package cn.raltero.courtyard.module.im.ui;

import android.view.View;
import android.widget.ExpandableListView;

import cn.raltero.courtyard.module.model.MediaItem;

import java.util.ArrayList;

final class ContactChildClickListener implements ExpandableListView.OnChildClickListener {
    final ContactActivity contactActivity;

    ContactChildClickListener(ContactActivity contactactivity) {
        contactActivity = contactactivity;
    }

    @Override
    public final boolean onChildClick(ExpandableListView expandablelistview,
            View view, int i, int j, long l) {
        // Group index i picks a name from contactNames, which is the key into contactGroups; j
        // then indexes that group's list, the same lookup the adapter uses to draw the row.
        MediaItem mediaitem = (MediaItem) ((ArrayList) contactActivity.contactGroups
                .get(contactActivity.contactNames.get(i)))
                .get(j);
        contactActivity.openConversation(mediaitem);
        return true;
    }
}
