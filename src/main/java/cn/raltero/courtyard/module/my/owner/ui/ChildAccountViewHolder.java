/*
 * Caches a row's child views, each looked up once by id when the holder is built, so the adapter
 * can bind data to recycled rows without searching again.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.view.CircleImageView;
import cn.raltero.courtyard.R;

/**
 * ViewHolder:组装数据时快速定位View，不用多次findViewById
 */
public final class ChildAccountViewHolder {

	public ImageView deleteBtn;

	public CircleImageView headImg;

	public TextView nameTv;
	
	public TextView numberTv;

	public ViewGroup holderLayout;

	/**
	 * contentView must contain the ids delete, headImg, name, number and holder; a missing one
	 * leaves its field null.
	 */
	ChildAccountViewHolder(View contentView) {

		deleteBtn = (ImageView) contentView.findViewById(R.id.delete);
		headImg = (CircleImageView) contentView.findViewById(R.id.headImg);
		nameTv = (TextView) contentView.findViewById(R.id.name);
		numberTv = (TextView) contentView.findViewById(R.id.number);
		holderLayout = (ViewGroup) contentView.findViewById(R.id.holder);

	}
}
