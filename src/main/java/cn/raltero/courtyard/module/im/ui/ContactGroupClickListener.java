/*
 * Consumes every tap on a contact group header by returning true, so a click never collapses or
 * expands a group; the adapter keeps groups expanded by itself.
 */
package cn.raltero.courtyard.module.im.ui;

import android.view.View;
import android.widget.ExpandableListView;

final class ContactGroupClickListener implements ExpandableListView.OnGroupClickListener {
    final ContactActivity contactActivity;

    ContactGroupClickListener(ContactActivity contactactivity) {
        contactActivity = contactactivity;
    }

    @Override
    public final boolean onGroupClick(ExpandableListView expandablelistview,
            View view, int i, long l) {
        return true;
    }
}
