/*
 * Opens ActDetailActivity for the clicked row of OtherGroupFragment, passing that record's
 * getStatus value as "extra_data".
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.raltero.courtyard.module.model.CustomerRecord;

final class OtherGroupItemClickListener implements AdapterView.OnItemClickListener {
    final OtherGroupFragment fragment;

    OtherGroupItemClickListener(OtherGroupFragment og) {
        fragment = og;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // With an empty list, size() - 1 is -1, so position 0 fails the check. With 2 items,
        // positions 0 and 1 pass.
        if (fragment.items != null && fragment.items.size() - 1 >= position) {
            Intent intent = new Intent(fragment.getActivity(), ActDetailActivity.class);
            intent.putExtra("extra_data",
                    ((CustomerRecord) fragment.items.get(position)).getStatus());
            fragment.startActivity(intent);
        }
    }
}
