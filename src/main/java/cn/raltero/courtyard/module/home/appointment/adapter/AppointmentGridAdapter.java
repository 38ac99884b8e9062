/*
 * Feeds a grid of GridItem entries, each drawn as a fixed-size cell with a caption and an optional
 * remote image. The constructor measures the screen once and builds one LayoutParams a third of
 * the screen wide, and getView gives that same object to every cell, so three cells span the
 * screen width. setItems swaps in a new list and asks the grid to redraw.
 */
package cn.raltero.courtyard.module.home.appointment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.GridItem;
import cn.raltero.courtyard.util.ScreenUtil;
import cn.raltero.courtyard.util.StringUtil;

import java.util.List;

public final class AppointmentGridAdapter extends BaseAdapter {

    // ========================= 成员变量定义 =========================== //

    private LayoutInflater inflater = null;

    private DefaultImageLoader imageLoader;
    private AbsListView.LayoutParams itemParams;

    private List items;

    // =========================== 函数定义 ============================= //

    public AppointmentGridAdapter(Context context,
                                  DefaultImageLoader imageLoader, List items) {
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;

        ScreenUtil.init(context);
        // ScreenUtil.init must run first so that screenWidth is set. Example: on a 1080-pixel-wide
        // screen each cell is 360 pixels wide and 1080*10/27 = 400 pixels tall.
        itemParams = new AbsListView.LayoutParams(ScreenUtil.screenWidth / 3,
                ScreenUtil.screenWidth * 10 / 27);
        this.items = items;
    }

    public final void setItems(List items) {
        this.items = items;

        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        // A null list counts as empty, so the grid shows no cells instead of failing.
        return items == null ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items == null ? null : (GridItem) items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A new cell is inflated on every call and convertView is not reused, so hiding the image
        // below cannot carry over to another position.
        View view = inflater.inflate(R.layout.gridview_little_item, parent,
                false);

        view.setLayoutParams(itemParams);

        TextView textView = (TextView) view.findViewById(R.id.itemText);
        ImageView imageView = (ImageView) view.findViewById(R.id.itemImg);

        final GridItem item = (GridItem) items.get(position);

        textView.setText(item.name);
        // A blank desc hides the image. Otherwise desc is appended to a fixed host prefix to form
        // the image address; ServiceDb keeps this value in its icon column.
        if (StringUtil.isBlank(item.desc)) {
            imageView.setVisibility(View.GONE);
        } else {
            imageLoader.displayImage(imageView, "http://pic.app.example" + item.desc);
        }

        return view;
    }
}
