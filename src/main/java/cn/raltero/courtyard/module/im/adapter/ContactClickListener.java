package cn.raltero.courtyard.module.im.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.raltero.courtyard.module.im.ui.ContactDetailActivity;

/**
 * Opens ContactDetailActivity for the contact id held in the clicked view's tag.
 */
final class ContactClickListener implements View.OnClickListener {

    final MessageAdapter adapter;

    ContactClickListener(MessageAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        Intent detailIntent = new Intent(adapter.context, ContactDetailActivity.class);
        Bundle detailBundle = new Bundle();
        // The tag must be a String or null. MessageAdapter sets it before attaching this listener.
        detailBundle.putString("contactID", (String) v.getTag());
        detailIntent.putExtras(detailBundle);
        adapter.context.startActivity(detailIntent);
    }
}
