/*
 * Binds a list of GroupBuyItem records to product rows in a list view. getView inflates a row
 * layout only when no recycled view is given, and caches the row's five child views in a
 * ViewHolder stored as the view's tag. It then fills the row from the item's first StyleInfo and
 * first picture: name, sale price, struck-through market price, sold count and image.
 */
package cn.raltero.courtyard.module.preferred.convenience.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.GroupBuyItem;
import cn.raltero.courtyard.module.model.StyleInfo;

import java.util.List;

/**
 * 便民商品列表适配器
 */
public final class ProductAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * A raw list: getView casts each element to GroupBuyItem, so only such items may be stored. It
	 * may be null, and getCount then reports zero.
	 */
	private List items;
	private DefaultImageLoader imageLoader;
	
	public ProductAdapter(Context context, List items, DefaultImageLoader imageLoader) {
		this.inflater = LayoutInflater.from(context);
		this.items = items;
		this.imageLoader = imageLoader;
	}
	
	/**
	 * This only replaces the reference; the attached view redraws when notifyDataSetChanged is
	 * called.
	 */
	public final void setItems(List items) {
		this.items = items;
	}
	
	public final int getCount() {		
		if(this.items != null && this.items.size() > 0){
			return this.items.size();
		}
		else{
			return 0;
		}
	}
	
	public final Object getItem(int position) {
		return this.items.get(position);
	}
	
	public final long getItemId(int position) {
		return position;
	}
	
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = this.inflater.inflate(R.layout.conven_product_item, parent, false);
			holder = new ViewHolder(this);
			holder.image = (ImageView)convertView.findViewById(R.id.product_img);
			holder.name = (TextView)convertView.findViewById(R.id.name);
			holder.newPrice = (TextView)convertView.findViewById(R.id.newprice);
			holder.oldPrice = (TextView)convertView.findViewById(R.id.oldprice);
			holder.saleCount = (TextView)convertView.findViewById(R.id.salenums);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}

		GroupBuyItem gb = (GroupBuyItem)this.items.get(position);
		holder.name.setText(gb.name);
		// Only the first style is read: icon holds the sale price and color the market price, as
		// ConvenProcessor fills them from salePrice and marketPrice. An item with an empty styles
		// list throws here.
		holder.newPrice.setText("¥" + ((StyleInfo)gb.styles.get(0)).icon);
		holder.oldPrice.setText("¥" + ((StyleInfo)gb.styles.get(0)).color);
		// The flag is OR-ed in, so a recycled row that passes here again keeps a single
		// strike-through.
		holder.oldPrice.getPaint().setFlags(holder.oldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		holder.saleCount.setText("已售" + ((StyleInfo)gb.styles.get(0)).height);
		imageLoader.displayImage(holder.image, "http://pic.shop.example/small" + gb.pictures[0]);

		return convertView;
	}
}
