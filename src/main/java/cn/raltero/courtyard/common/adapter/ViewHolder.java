/*
 * Caches an inflated list row and the child views looked up inside it, so a recycled row skips
 * inflation and repeated findViewById calls. The holder is stored as the row's tag, and get()
 * reads it back from any non-null convertView.
 */
package cn.raltero.courtyard.common.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public final class ViewHolder {
	
    private View itemView;
    private final SparseArray views;
    
    private ViewHolder(Context context, ViewGroup parent,int layoutId) {
        itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        views = new SparseArray();
        itemView.setTag(this);
    }
    
    public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
        return convertView == null ? new ViewHolder(context, parent,layoutId) : (ViewHolder) convertView.getTag();
    }

    public final View getItemView() {
        return itemView;
    }

    /**
     * Caches each lookup by id; a missing id is stored as null and so is searched again on the
     * next call.
     */
    public final View findView(int viewId) {
        View view = (View) views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public final ViewHolder setText(int viewId, String value) {
        TextView textView = (TextView) findView(viewId);
        textView.setText(value);
        return this;
    }
}
