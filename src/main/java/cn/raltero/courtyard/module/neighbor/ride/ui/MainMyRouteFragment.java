/*
 * Hosts a two-page ViewPager of OtherRouteFragment and MyRouteFragment under two text tabs, with a
 * cursor image beneath them. onCreateView inflates the layout, measures the cursor and the screen
 * to centre the cursor under the first tab, builds the pager adapter over the child fragment
 * manager, and attaches MainMyRouteFragment$MyOnPageChangeListener, which animates the cursor and
 * recolors the tabs. The fields that listener uses are package-private and shared with it.
 */
package cn.raltero.courtyard.module.neighbor.ride.ui;

import android.app.LocalActivityManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.adapter.ViewPagerAdapter;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MainMyRouteFragment extends BaseFragment
{
	ViewPager viewPager;
	ImageView cursor;
	TextView tab1View;
	TextView tab2View;
	TranslateAnimation cursorAnimation;
	/**
	 * Pixel width of the nav_slidar drawable, measured in onCreateView.
	 */
	int cursorWidth;
	/**
	 * Left margin that centres the cursor within one half-screen tab.
	 */
	int cursorOffset=0;
	/**
	 * Page shown before the latest selection; the page-change listener reads it and then
	 * overwrites it.
	 */
	int currentPage=0;
	
	private ArrayList fragments;  
	private View rootView;
	private ViewPagerAdapter pagerAdapter;
	LocalActivityManager activityManager;
	
	View.OnClickListener tabClickListener = new MyRouteTabClickListener(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		rootView = inflater.inflate(R.layout.common_viepager, container, false);
		viewPager = (ViewPager)rootView.findViewById(R.id.pager);
		tab1View = (TextView)rootView.findViewById(R.id.text_1);
		tab2View = (TextView)rootView.findViewById(R.id.text_2);
		cursor = (ImageView)rootView.findViewById(R.id.cursor);
		
		tab1View.setText(R.string.neigh_route_other_title);
		tab2View.setText(R.string.neigh_exchange_irelease);
		tab1View.setOnClickListener(tabClickListener);
		tab2View.setOnClickListener(tabClickListener);
		
		// Created and dispatched before the pager listener exists, because that listener calls
		// dispatchResume on it.
		this.activityManager = new LocalActivityManager(getActivity(), true);
        this.activityManager.dispatchCreate(savedInstanceState);
		
		//初始化动画 
		cursorWidth=BitmapFactory.decodeResource(getResources(), R.drawable.nav_slidar).getWidth();//获取图片宽度
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Space left in one half of the screen after the cursor, halved below to centre the
		// cursor. A 1080-pixel screen with a 120-pixel cursor gives 420, so the offset is 210.
		int screenW = dm.widthPixels/2-cursorWidth;
		cursorOffset = screenW / 2;
		Matrix matrix = new Matrix();
		matrix.postTranslate(cursorOffset, 0);//设置cursorOffset作为初始偏移值
		cursor.setImageMatrix(matrix);
		
		fragments = new ArrayList();
		OtherRouteFragment otherRouteFragment = new OtherRouteFragment();
		MyRouteFragment myRouteFragment = new MyRouteFragment();
		fragments.add(otherRouteFragment);
		fragments.add(myRouteFragment);
		 
		pagerAdapter = new ViewPagerAdapter(getChildFragmentManager(), fragments); // Tab Pager Manager

		viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Set after the measurements above, because the listener's constructor reads cursorOffset
        // and cursorWidth.
        viewPager.setOnPageChangeListener(new MainMyRouteFragment$MyOnPageChangeListener(this));   
        
		return rootView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	public void onDetach()
	{
		super.onDetach();
		try
		{
			// Uses reflection to null the support Fragment's private mChildFragmentManager after
			// detaching; a missing or inaccessible field is rethrown as a RuntimeException.
			Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
			childFragmentManager.setAccessible(true);
			childFragmentManager.set(this, null);
		}catch (NoSuchFieldException e){
			throw new RuntimeException(e);
		}catch (IllegalAccessException e){
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}
}
