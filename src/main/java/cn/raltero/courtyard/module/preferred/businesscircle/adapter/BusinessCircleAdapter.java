/*
 * Binds ShopDetail entries to business_main_item rows in one of two modes fixed at construction.
 * Without emptyText a row shows the shop title and detail address. With emptyText the row depends
 * on the item count and shows either title and price or the emptyText label above the title. Each
 * row's image comes from a fixed URL prefix plus the shop's website value, loaded through the
 * injected DefaultImageLoader.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.ShopDetail;

import java.util.List;

public final class BusinessCircleAdapter extends BaseAdapter {
	// 数据列表
	private List items;

	// Layout填充器
	private LayoutInflater inflater;

	Context context;

	// 图片加载器
	private DefaultImageLoader imageLoader;

	/**
	 * Set only by the four-argument constructor; getView uses it to pick the display mode.
	 */
	private String emptyText;

	/**
	 * 带参数构造函数
	 * 
	 * @param context 上下文对象
	 * @param items 显示的数据集合
	 * @param imageLoader 图片加载器
	 */
	public BusinessCircleAdapter(Context context, List items, DefaultImageLoader imageLoader) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
		this.imageLoader = imageLoader;
	}

	public BusinessCircleAdapter(Context context, List items, DefaultImageLoader imageLoader, String emptyText) {
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.items = items;
		this.imageLoader = imageLoader;
		this.emptyText = emptyText;
	}

	/**
	 * 设置显示的具体数据
	 * 
	 * @param items
	 */
	public final void setItems(List items) {
		// Does not call notifyDataSetChanged, so the list view redraws only after the caller
		// triggers a refresh.
		this.items = items;
	}

	/**
	 * 获取数据列表的个数
	 * 
	 * @return int
	 */
	public final int getCount() {
		return (this.items != null) ? this.items.size() : 0;
	}

	/**
	 * 根据指定位置取得显示对象
	 * 
	 * @param position
	 * @return Object
	 */
	public final Object getItem(int position) {
		return (this.items.get(position) != null) ? (ShopDetail) this.items.get(position) : null;
	}

	/**
	 * 根据指定位置取得所定义的id
	 * 
	 * @param position
	 * @return long
	 */
	public final long getItemId(int position) {
		// The id is the shop's type, so two shops of the same type report the same id.
		return ((ShopDetail) this.items.get(position)).getType();
	}

	/**
	 * 取得显示所需的View对象
	 * 
	 * @param position
	 * @param view
	 * @param parent
	 * @return View
	 */
	public final View getView(int position, View view, ViewGroup parent) {
		BusinessViewHolder hv = null;
		if (view != null) {
			hv = (BusinessViewHolder) view.getTag();
		} else {
			view = this.inflater.inflate(R.layout.business_main_item, parent, false);
			hv = new BusinessViewHolder();
			hv.name = (TextView) view.findViewById(R.id.business_name);
			hv.address = (TextView) view.findViewById(R.id.business_address);
			hv.image = (ImageView) view.findViewById(R.id.business_img);
			view.setTag(hv);
		}
		// Rows past the end of the list are returned as inflated or recycled, without rebinding.
		if (this.items != null && this.items.size() > position) {
			ShopDetail shopDetail = (ShopDetail) items.get(position);
			if (StringUtils.isEmpty(emptyText)) {
				hv.name.setText(shopDetail.getTitle());
				// With no detail the address text is cleared.
				if (shopDetail.getDetail() != null) {
					hv.address.setText(shopDetail.getDetail().getAddress());
				} else {
					hv.address.setText("");
				}
			} else {
				// A zero count shows the price with the 元 suffix, e.g. a price of 25 gives 25元;
				// any other count shows emptyText as the name and the title below it.
				if (shopDetail.getCount() == 0) {
					hv.name.setText(shopDetail.getTitle());
					hv.address.setText(shopDetail.getPrice() + "元");
					// Both branches set the colour because a recycled row may still carry the
					// colour from the other branch.
					hv.address.setTextColor(context.getResources().getColor(R.color.orange));
				} else {
					hv.name.setText(emptyText);
					hv.address.setText(shopDetail.getTitle() + "");
					hv.address.setTextColor(context.getResources().getColor(R.color.light_gray));
				}
			}

			imageLoader.displayImage(hv.image, "http://pic.example/small" + shopDetail.getWebsite());
		}
		return view;
	}

}
