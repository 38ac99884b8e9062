/*
 * Binds KeyValue items into rows of product_detail_txt_item, writing each key to the title view
 * and its value to the content view.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.ui;

import android.content.Context;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.adapter.ViewHolder;
import cn.raltero.courtyard.common.adapter.ViewHolderAdapter;
import cn.raltero.courtyard.module.model.KeyValue;

import java.util.List;

final class ProductDetailTxtAdapter extends ViewHolderAdapter {

	final ProductDetailTxtFragment fragment;
	
	public ProductDetailTxtAdapter(ProductDetailTxtFragment fragment, Context context, List items) {
		super(context, items, R.layout.product_detail_txt_item);
		this.fragment = fragment;
	}

	@Override
	public final void bindView(ViewHolder holder, Object item) {
		// Any item that is not a KeyValue fails this cast, so the list passed in must hold only
		// KeyValue objects.
		KeyValue keyValue = (KeyValue) item;
		holder.setText(R.id.title, keyValue.key);
		holder.setText(R.id.content, keyValue.value);

	}
}
