/*
 * Shows one full-width image per entry of a list, stacked vertically, with a top margin of
 * common_padding above each image. setItems rebuilds every child view on each call and loads each
 * image through a DefaultImageLoader. The image loader is kept between calls. Each image stores
 * its list index as its tag, and a single shared AdvertItemClickListener, built around this
 * layout, handles clicks on all of them.
 */
package cn.raltero.courtyard.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.MemberInfo;

import java.util.List;

/**
 * 按模块列表自动生成的图片模块，每个模块一行，点击按广告处理
 */
public class AutoModuleLinearlayout extends LinearLayout {

	/**
	 * Package-visible so that the click listener can read entries by the index stored in each
	 * image's tag.
	 */
	List items;

	private DefaultImageLoader imageLoader;

	/**
	 * One listener instance is shared by all images, so the tag is the only thing that tells the
	 * images apart.
	 */
	private View.OnClickListener itemClickListener = new AdvertItemClickListener(this);

	public AutoModuleLinearlayout(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public AutoModuleLinearlayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public final void setItems(List items, DefaultImageLoader imageLoader) {
		this.items = items;
		// A loader passed in replaces the stored one. A null argument keeps the previous loader,
		// and a default one is built only the first time no loader exists.
		if (imageLoader != null) {
			this.imageLoader = imageLoader;
		} else if (this.imageLoader == null) {
			this.imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.researchdetail_pic_default, 1,
					ImageType.OTHERS_IMG, false));
		}
		// Old images are removed before the null check, so passing null items clears the layout.
		removeAllViews();
		if (items == null) {
			return;
		}
		int padding = (int) getResources().getDimension(R.dimen.common_padding);
		for (int i = 0; i < items.size(); i++) {
			// Every entry must be a MemberInfo, or this cast throws ClassCastException.
			MemberInfo item = (MemberInfo) items.get(i);
			ImageView image = new ImageView(getContext());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(0, padding, 0, 0);
			image.setLayoutParams(params);
			image.setAdjustViewBounds(true);
			image.setScaleType(ImageView.ScaleType.FIT_XY);
			image.setContentDescription(item.getName());
			// AdvertItemClickListener按下标取items中的广告
			image.setTag(i);
			image.setOnClickListener(itemClickListener);
			addView(image);
			// The name is used as the content description, and the avatar is the image loaded into
			// the view.
			this.imageLoader.displayImage(image, item.getAvatar());
		}
	}

	/**
	 * Same as setItems.
	 */
	public final void setModules(List items, DefaultImageLoader imageLoader) {
		setItems(items, imageLoader);
	}
}
