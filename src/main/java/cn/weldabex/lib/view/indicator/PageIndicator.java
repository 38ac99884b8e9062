package cn.weldabex.lib.view.indicator;

import android.support.v4.view.ViewPager;

/**
 * ViewPager 的页码指示器
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
	/** 绑定 ViewPager，页数取自它的 adapter */
	void setViewPager(ViewPager view);

	/** 翻页事件经指示器转给这个监听器 */
	void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);
}
