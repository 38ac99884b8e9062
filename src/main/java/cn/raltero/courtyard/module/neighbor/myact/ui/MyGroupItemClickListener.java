/*
 * Opens ActDetailActivity for the clicked row of MyGroupFragment. It logs the position, checks it
 * against fragment.items, and passes that record's getStatus value under the extra key
 * "extra_data".
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.module.model.CustomerRecord;

final class MyGroupItemClickListener implements AdapterView.OnItemClickListener {
    final MyGroupFragment fragment;

    MyGroupItemClickListener(MyGroupFragment mg) {
        fragment = mg;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        Logger.debug("MyGroupActivity",
                "已开始的活动列表，第" + position + "项");
        // Null, empty or past-the-end cases are ignored. For example, with 3 items, positions 0 to
        // 2 pass and position 3 does nothing.
        if (fragment.items != null && fragment.items.size() > 0
                && fragment.items.size() - 1 >= position) {
            Intent intent = new Intent(fragment.getActivity(), ActDetailActivity.class);
            intent.putExtra("extra_data",
                    ((CustomerRecord) fragment.items.get(position)).getStatus());
            fragment.startActivity(intent);
        }
    }
}
