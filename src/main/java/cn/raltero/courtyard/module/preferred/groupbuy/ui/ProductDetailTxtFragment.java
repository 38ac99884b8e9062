/*
 * Shows the text part of a product detail as a non-scrolling list of KeyValue rows without
 * dividers, read from the fragment's arguments.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.NoScrollListView;
import cn.raltero.courtyard.R;

import java.util.ArrayList;

public class ProductDetailTxtFragment extends BaseFragment {
	
	private ArrayList txtItems;
	private NoScrollListView listView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_noscroll_listview, container, false);
		listView = (NoScrollListView) view.findViewById(R.id.normal_list);
		listView.setDivider(null);
		// Expects the arguments to hold a serializable ArrayList under txt;
		// ProductDetailTxtAdapter casts each of its elements to KeyValue.
		txtItems = (ArrayList) getArguments().getSerializable("txt");
		listView.setAdapter(new ProductDetailTxtAdapter(this, getActivity(), txtItems));
		return view;
	}
}
