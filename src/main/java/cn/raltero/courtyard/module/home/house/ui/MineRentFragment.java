/*
 * Shows the user's own rental records as two swipeable pages under a fixed tab indicator, with
 * titles taken from string resources. onCreate prepares the titles and an image loader;
 * onCreateView styles the indicator and gives an IndicatorViewPager a TabPagerAdapter built from
 * this fragment and the activity's fragment manager. onDestroy clears the loader's cache.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.courtyard.R;

import com.shizhefei.view.indicator.FixedIndicatorView;
import com.shizhefei.view.indicator.IndicatorViewPager;

/**
 * 我的出租纪录
 *
 */
public class MineRentFragment extends BaseFragment {

	DefaultImageLoader		imageLoader;
	/**
	 * Filled in onCreate, before any view exists, so both titles are ready when the pager adapter
	 * is set in onCreateView.
	 */
	String[] titles;
	/**
	 * Set at the end of onCreateView from the activity, apart from the inflater parameter of that
	 * method.
	 */
	LayoutInflater inflater;
	private View rootView;
	
	private IndicatorViewPager indicatorController;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titles = new String[2];
		titles[0] = getResources().getString(R.string.house_my_rentout);
		titles[1] = getResources().getString(R.string.house_my_appoint);
		imageLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.listpic_default, 150, 120, ImageType.OTHERS_IMG));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.house_myrent_mainlayout, container, false);
		
		ViewPager viewPager = (ViewPager) rootView.findViewById(R.id.tab_viewPager);
        FixedIndicatorView fixedIndicatorView = (FixedIndicatorView) rootView.findViewById(R.id.tab_indicator);
        com.shizhefei.view.indicator.a.a_2 indicatorBar = new com.shizhefei.view.indicator.a.a_2(getActivity(),
                Color.rgb(0x2E, 0xCC, 0x71));
        // 60 dip converted to pixels for the current screen, e.g. 120 px at a density of 2.0; the
        // int cast drops any fraction.
        indicatorBar.b((int) TypedValue
                . applyDimension( TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics()));
        fixedIndicatorView.a(indicatorBar);
        com.shizhefei.view.indicator.b.a_2 colorBar = new com.shizhefei.view.indicator.b.a_2();
        colorBar.a(getActivity());
        colorBar.a(getActivity(), R.dimen.common_txt_small);
        fixedIndicatorView.a(colorBar);
        
        // A limit of 2 keeps pages up to two positions away alive, so both pages stay in memory
        // while switching.
        viewPager.setOffscreenPageLimit(2);
        indicatorController = new IndicatorViewPager(fixedIndicatorView, viewPager);

		this.inflater = LayoutInflater.from(getActivity());
		// The pages are managed by the activity's fragment manager, not by this fragment's child
		// manager.
		indicatorController.setAdapter(new TabPagerAdapter(this, getActivity().getSupportFragmentManager()));
		
		return rootView;
	}

	
	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.clearCache();
	}


}
