/*
 * Shows two exchange lists, OtherExchangeListFragment and MyExchangeListFragment, in a ViewPager.
 * It uses the child fragment manager, with two text tabs and a cursor image under the selected
 * tab. onCreateView works out the cursor's start offset from the screen width and the cursor
 * bitmap width. Only after that does it build MyOnPageChangeListener, whose constructor reads
 * those values. A page change recolours the tabs and slides the cursor with a 300 ms animation,
 * using currentIndex to pick the direction. onDetach clears the Fragment's private child manager
 * field by reflection.
 */
package cn.raltero.courtyard.module.neighbor.exchange.ui;

import android.app.LocalActivityManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.adapter.ViewPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MainMyExchangeFragment extends BaseFragment {

	private View rootView;
	ViewPager pager;
	private ViewPagerAdapter pagerAdapter;
	ImageView cursor;

	TextView tabOne, tabTwo;
	/**
	 * offset is the left margin that centres the cursor inside the first half of the screen. It is
	 * set in onCreateView.
	 */
	int offset = 0;
	/**
	 * currentIndex is the last selected page. The page listener reads it to pick the start of the
	 * slide, then overwrites it.
	 */
	int currentIndex = 0;
	TranslateAnimation animation;
	int cursorWidth;
	LocalActivityManager activityManager;
	private ArrayList pages;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_viepager, container, false);

		pager = (ViewPager) rootView.findViewById(R.id.pager);
		tabOne = (TextView) rootView.findViewById(R.id.text_1);
		tabTwo = (TextView) rootView.findViewById(R.id.text_2);
		cursor = (ImageView) rootView.findViewById(R.id.cursor);
		tabOne.setText(R.string.neigh_exchange_iwant);
		tabTwo.setText(R.string.neigh_exchange_irelease);

		tabOne.setOnClickListener(tabClickListener);
		tabTwo.setOnClickListener(tabClickListener);

		activityManager = new LocalActivityManager(getActivity(), true);
		// Created with the saved state and resumed on every page selection.
		activityManager.dispatchCreate(savedInstanceState);

		// Center the cursor image under the first tab
		cursorWidth = BitmapFactory.decodeResource(getResources(),
				R.drawable.nav_slidar).getWidth();
		DisplayMetrics metrics = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		// On a 720-pixel-wide screen with a 100-pixel cursor, the offset is (360 - 100) / 2 = 130.
		offset = (metrics.widthPixels / 2 - cursorWidth) / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(offset, 0.0F);
		cursor.setImageMatrix(matrix);

		pages = new ArrayList();
		pages.add(new OtherExchangeListFragment());
		pages.add(new MyExchangeListFragment());

		// Uses the child fragment manager, so the two list pages are nested inside this fragment.
		pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), pages);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		// The listener must be built here, after offset and cursorWidth are set, since its
		// constructor reads them.
		pager.setOnPageChangeListener(new MyOnPageChangeListener());
		return rootView;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Reset the support library's child fragment manager after detaching
		try {
			// The lookup uses the private field name, and any reflection failure is rethrown
			// unchecked, which crashes the detach.
			Field childFragmentManager = Fragment.class
					.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		} catch (NoSuchFieldException e) {
			throw new RuntimeException(e);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	OnClickListener tabClickListener = new TabSwitchClickListener(this);

	public class MyOnPageChangeListener implements OnPageChangeListener {
		int secondOffset;

		public MyOnPageChangeListener() {
			// secondOffset is where the cursor sits under the second tab. With offset 130 and
			// cursor 100 it is 130 * 2 + 100 = 360.
			secondOffset = offset * 2 + cursorWidth;
		}

		public void onPageSelected(int position) {
			activityManager.dispatchResume();
			switch (position) {
			case 0:
				if (currentIndex == 1) {
					// Returning from page 1 slides the cursor from secondOffset back to 0.
					animation = new TranslateAnimation(secondOffset, 0, 0, 0);
				}
				tabOne.setTextColor(getResources().getColor(R.color.green));
				tabTwo.setTextColor(getResources().getColor(R.color.gray));
				break;
			case 1:
				if (currentIndex == 0) {
					// Going from page 0 to page 1 slides from offset to secondOffset, for example
					// from 130 to 360.
					animation = new TranslateAnimation(offset, secondOffset, 0, 0);
				}
				tabOne.setTextColor(getResources().getColor(R.color.gray));
				tabTwo.setTextColor(getResources().getColor(R.color.green));
				break;

			}
			currentIndex = position;
			// fillAfter keeps the cursor at the end of the slide instead of snapping back once the
			// 300 ms run ends.
			animation.setFillAfter(true);
			animation.setDuration(300);
			cursor.startAnimation(animation);
		}

		@Override
		public void onPageScrollStateChanged(int state) {

		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}
	}

}
