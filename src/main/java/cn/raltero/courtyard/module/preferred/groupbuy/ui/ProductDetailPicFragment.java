/*
 * Shows a non-scrolling list of product pictures from the pic argument, one picture per row.
 * onCreate sets the row size and the image loader before onCreateView builds
 * ProductDetailPicAdapter, which reads both.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseFragment;
import cn.weldabex.lib.view.NoScrollListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.util.ScreenUtil;

import java.util.List;

public class ProductDetailPicFragment extends BaseFragment {

	int itemWidth;
	int itemHeight;
	
	DefaultImageLoader imageLoader;
	private NoScrollListView listView;
	private List pictureUrls;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Each row spans the screen minus common_padding on both sides; for example, 1080 minus 2
		// times 30 gives 1020 px.
		itemWidth = ScreenUtil.screenWidth - getResources().getDimensionPixelOffset(R.dimen.common_padding) * 2;
		// Height is two thirds of the width using integer division, so a width of 1020 gives 680.
		itemHeight = itemWidth * 2 / 3;
		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.cart_ad_default,
				2, ImageType.OTHERS_IMG, false));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.common_noscroll_listview, container, false);
		listView = (NoScrollListView) view.findViewById(R.id.normal_list);
		// The arguments must carry a string list under pic.
		pictureUrls = getArguments().getStringArrayList("pic");
		listView.setAdapter(new ProductDetailPicAdapter(this, getActivity(), pictureUrls));
		return view;
	}
}
