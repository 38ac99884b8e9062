/*
 * A full-screen popup listing an item's options: it inflates its layout, shows the item title with
 * a back button that dismisses it, and fills a ListView from item.options through TextAdapter.
 * Tapping a row passes that option to the SelectionListener with a null tag and closes the popup.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.appointment.adapter.TextAdapter;
import cn.raltero.courtyard.module.model.AppointmentItem;

import java.util.ArrayList;

public final class NeighborSelectPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {

    private View contentView;
    private AppointmentItem item = null;
    /**
     * Receives the chosen option; when it is null, tapping a row does nothing and the popup stays
     * open.
     */
    private SelectionListener listener;

    public NeighborSelectPopup(Context context, SelectionListener listener, AppointmentItem item) {
        super(context);
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.neighbor_select_type, null);
        this.item = item;
        this.listener = listener;
        // 控件定义
        Button back = (Button) contentView.findViewById(R.id.LButton);
        TextView title = (TextView) contentView.findViewById(R.id.title);
        ListView selectList = (ListView) contentView.findViewById(R.id.list);
        TextView empty = new TextView(contentView.getContext());
        // 初始化控件
        title.setText(this.item.title);
        empty.setText("暂无数据");
        back.setVisibility(View.VISIBLE);
        title.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        // If options are null or the adapter constructor throws, the list has no adapter and shows
        // the empty view instead.
        if (this.item.options != null) {
            try {
                selectList.setAdapter(new TextAdapter(contentView.getContext(), (ArrayList) this.item.options));
            } catch (Exception e) {
            }
        }
        ((ViewGroup) selectList.getParent()).addView(empty, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        selectList.setEmptyView(empty);
        selectList.setOnItemClickListener(this);
        setAnimationStyle(R.style.AnimBottom2);
        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xfff8f8f8));
    }

    @Override
    public final void onClick(View view) {
        dismiss();
    }

    @Override
    public final void onItemClick(AdapterView adapterView, View view, int position, long l) {
        if (listener != null) {
            // The option is looked up by position in item.options, the same list given to the
            // adapter.
            listener.onValueChosen(((ArrayList) item.options).get(position), null);
            dismiss();
        }
    }
}
