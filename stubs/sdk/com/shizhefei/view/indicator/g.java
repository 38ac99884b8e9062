// Stand-in for the ViewPager indicator library's tab adapter under the shortened name the code imports
// (a() = tab count, a(position, convertView, container) = tab view).
package com.shizhefei.view.indicator;

import android.view.View;
import android.view.ViewGroup;

public abstract class g {
	public abstract int a();

	public abstract View a(int position, View convertView, ViewGroup container);
}
