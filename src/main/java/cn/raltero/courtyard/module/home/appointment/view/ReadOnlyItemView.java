/*
 * Builds a display-only appointment row: a title on the left and, when the item carries a string
 * in options, that text in orange on the right, framed by dividers. buildParam always returns an
 * empty string, so the row adds nothing to the query and, unlike the other rows, never returns
 * null.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AppointmentItem;

/**
 * 只读属性View
 */
public final class ReadOnlyItemView extends BaseLinearLayout {
	public ReadOnlyItemView(Context context, AppointmentItem item) {
		super(context, item);
	}

	/**
	 * Text size in pixels, read in initView and used for both the title and the value.
	 */
	private int labelSize;

	@Override
	public final String buildParam() {
		String param = "";
		return param;
	}
	
	@Override
	public final void initView(Context context, AppointmentItem item) {
		int titleLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.common_double_padding);
		labelSize = context.getResources().getDimensionPixelSize(R.dimen.common_txt_medium);
		// Same 2:5 weight split between title and value as the input rows.
		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0F);
		titleParam.leftMargin = titleLeftPadding;
		if ((item != null) && (item.title != null)) {

			LinearLayout.LayoutParams heightSep = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, 1);
			heightSep.topMargin = titleLeftPadding;
			View view = new View(context);
			view.setLayoutParams(heightSep);
			view.setBackgroundResource(R.color.common_line);
			addView(view);
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, this.lineHeight));
			linearLayout.setBackgroundResource(R.color.white);
			linearLayout.setOrientation(0);
			linearLayout.setGravity(16);

			TextView label = new TextView(context);
			label.setLayoutParams(titleParam);
			label.setText(item.title);
			label.setTextColor(-16777216);
			label.setTextSize(0, labelSize);
			linearLayout.addView(label);

			if (item.options != null) {
                // options must be a String here, or this cast throws; without options only the
                // title is shown.
                String showTxt = (String)item.options;
                TextView valueText = new TextView(getContext());
                valueText.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 5.0F));
                valueText.setTextColor(getContext().getResources().getColor(R.color.orange));
                valueText.setText(showTxt);
                valueText.setTextSize(0, labelSize);
                linearLayout.addView(valueText);
            }
			
			addView(linearLayout);
			
			View sep = new View(getContext());
			sep.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
			sep.setBackgroundResource(R.color.common_line);
			addView(sep);
		}
	}
}
