/*
 * List adapter for the cart in which each row is one group, itself an ArrayList of cart items.
 * getView builds a new CartGroupView for the row's group and passes along the shared Handler and
 * image loader given at construction.
 */
package cn.raltero.courtyard.module.preferred.cart.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.raltero.courtyard.module.preferred.cart.item.CartGroupView;

import java.util.ArrayList;

/**
 * 购物车商品列表适配器
 */
public final class CartGroupAdapter extends BaseAdapter{

    private ArrayList   groups;
    private Context     context;
    private Handler     handler;
    private DefaultImageLoader loader;

    public CartGroupAdapter (Context context, Handler handler, DefaultImageLoader loader) {
        this.context = context;
        this.handler = handler;
        this.loader = loader;
    }

    /**
     * 获取指定位置的商品分组
     */
    private ArrayList getGroup (int position) {
        // Rows are only requested for positions below getCount, which is 0 while groups is null,
        // so get is not reached before setGroups.
        return groups == null ? null : (ArrayList) groups.get(position);
    }

    public final void setGroups (ArrayList groups) {
        // Stores the list reference as given, without calling notifyDataSetChanged.
        this.groups = groups;
    }

    @Override
    public final int getCount () {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public final Object getItem (int position) {
        return getGroup(position);
    }

    @Override
    public final long getItemId (int position) {
        return position;
    }

    @Override
    public final View getView (int position, View convertView, ViewGroup parent) {
        // convertView is not reused; every call builds a fresh row view.
        return new CartGroupView(context, getGroup(position), handler,loader);
    }
}
