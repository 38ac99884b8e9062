/*
 * Switches the contact screen between the grouped list and a flat list of search results as the
 * search text changes. Non-empty text runs ContactActivity.searchContacts and shows the results in
 * a ContactAdapter on normalList. Empty text restores the grouped layout.
 */
package cn.raltero.courtyard.module.im.ui;

import android.text.Editable;
import android.text.TextWatcher;

import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.module.im.adapter.ContactAdapter;

final class ContactSearchWatcher implements TextWatcher {
    final ContactActivity contactActivity;

    ContactSearchWatcher(ContactActivity contactactivity) {
        contactActivity = contactactivity;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
    }

    @Override
    public final void beforeTextChanged(CharSequence charsequence, int i, int j,
            int k) {
    }

    @Override
    public final void onTextChanged(CharSequence charsequence, int i, int j, int k) {
        String s = charsequence.toString();
        if (!StringUtils.isEmpty(s)) {
            contactActivity.filteredContacts = ContactActivity.searchContacts(contactActivity, s);
            // The adapter is created on the first search and reused afterwards, with each new
            // result list handed to it.
            if (contactActivity.listAdapter == null) {
                contactActivity.listAdapter = new ContactAdapter(contactActivity, contactActivity.imageLoader, contactActivity.filteredContacts);
                contactActivity.normalList.setAdapter(contactActivity.listAdapter);
            } else {
                contactActivity.listAdapter.setContacts(contactActivity.filteredContacts);
                contactActivity.listAdapter.notifyDataSetChanged();
            }
            contactActivity.clearButton.setVisibility(0);
            // 0 and 8 are View.VISIBLE and View.GONE: the clear button appears and the grouped
            // layout drops out of the page.
            contactActivity.rootLayout.setVisibility(8);
            return;
        } else {
            // The clear button becomes INVISIBLE (4) and still takes its space; listAdapter keeps
            // the last results.
            contactActivity.clearButton.setVisibility(4);
            contactActivity.rootLayout.setVisibility(0);
            return;
        }
    }
}
