// Stand-in for the ViewPager indicator library's ColorBar (the bar under the selected tab); b(width) sets its width.
package com.shizhefei.view.indicator.a;

import android.content.Context;
import android.graphics.Paint;

public class a_2 {
	public final Paint paint = new Paint();
	public final int height;
	public int width;

	public a_2(Context context, int color) {
		paint.setColor(color);
		height = (int) (3 * context.getResources().getDisplayMetrics().density);
	}

	public void b(int width) {
		this.width = width;
	}
}
