// Stand-in for the ViewPager indicator library's tab text transition: a(context) sets the selected/unselected
// colours, a(context, dimenId) the text size.
package com.shizhefei.view.indicator.b;

import android.content.Context;
import android.util.TypedValue;
import android.widget.TextView;

public class a_2 {
	private int selectColor = 0xFF2ECC71;
	private int unSelectColor = 0xFF666666;
	private float textSize;

	public a_2 a(Context context) {
		selectColor = 0xFF2ECC71;
		unSelectColor = 0xFF666666;
		return this;
	}

	public a_2 a(Context context, int sizeId) {
		textSize = context.getResources().getDimension(sizeId);
		return this;
	}

	public void apply(TextView tab, boolean selected) {
		tab.setTextColor(selected ? selectColor : unSelectColor);
		if (textSize > 0) {
			tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		}
	}
}
