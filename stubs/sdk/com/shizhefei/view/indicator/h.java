// Stand-in for the ViewPager indicator library's tab-selected listener under the shortened name the code imports.
package com.shizhefei.view.indicator;

public interface h {
	void a(int position);
}
