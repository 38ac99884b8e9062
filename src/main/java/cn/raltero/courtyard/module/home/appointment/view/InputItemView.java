/*
 * Builds one row of an appointment form: a top divider, a horizontal row with the item's title and
 * a one-line text box, and a bottom divider. initView creates the label and input. buildParam
 * later reads input, so it depends on initView having built the row for an item with a title. It
 * checks required items and turns the typed text into a query-string fragment.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.content.Context;
import android.net.Uri;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.util.ToastUtil;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AppointmentItem;
import cn.raltero.courtyard.util.StringUtil;

/**
 * 对象预定单行输入View
 */
public final class InputItemView extends BaseLinearLayout {
	public TextView label;
	/**
	 * Package-private so InputTouchListener can reach it; stays null when the item has no title.
	 */
	EditText input;

	public InputItemView(Context context, AppointmentItem item) {
		super(context, item);
	}

	@Override
	public final String buildParam() {
		// A null result means a required field is empty; the item's hint is shown as a toast
		// instead.
		String param = null;
		if (!this.item.required || !StringUtil.isBlank(this.input.getText().toString())) {
			// Example: key "name" with text "a b" gives "&name=a%20b"; an optional field is sent
			// even when empty, as "&name=".
			param = "&" + this.item.key + "=" + Uri.encode(this.input.getText().toString());
		} else {
			ToastUtil.show(getContext(), this.item.hint);
		}
		return param;
	}

	@Override
	public final void initView(Context context, AppointmentItem item) {
		int titleLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.common_double_padding);
		int textSize = context.getResources().getDimensionPixelSize(R.dimen.common_txt_medium);
		// Width 0 with weight 2, against the input's weight 5, splits the row's spare width 2:5
		// between label and box.
		LinearLayout.LayoutParams titleParam = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT,
				2.0F);
		titleParam.leftMargin = titleLeftPadding;
		// Returning here leaves this layout empty and leaves label and input null.
		if ((item == null) || (item.title == null))
			return;
		LinearLayout.LayoutParams heightSep = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1);
		heightSep.topMargin = titleLeftPadding;
		View view = new View(context);
		view.setLayoutParams(heightSep);
		view.setBackgroundResource(R.color.common_line);
		addView(view);
		LinearLayout linearLayout = new LinearLayout(context);
		// MATCH_PARENT width and WRAP_CONTENT height; the minimum keeps short rows at lineHeight
		// while longer text can still grow the row.
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
		linearLayout.setMinimumHeight(this.lineHeight);
		linearLayout.setBackgroundResource(R.color.white);
		// 16 is Gravity.CENTER_VERTICAL; the orientation 0 below is HORIZONTAL.
		linearLayout.setGravity(16);
		linearLayout.setOrientation(0);

		this.label = new TextView(context);
		this.label.setLayoutParams(titleParam);
		this.label.setText(item.title);
		this.label.setTextColor(-16777216);
		// Unit 0 is pixels, matching the pixel size read from the dimension resource.
		this.label.setTextSize(0, textSize);
		linearLayout.addView(this.label);

		input = new EditText(context);
		input.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 5.0F));
		input.setHint(item.hint);
		input.setBackgroundDrawable(null);

		input.setHintTextColor(context.getResources().getColor(R.color.light_gray));
		input.setTextSize(0, textSize);
		input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.item.maxLength) });
    input.setFocusable(true);
		input.setOnTouchListener(new InputTouchListener(this));

		linearLayout.addView(input);

		addView(linearLayout);
		
		View sep = new View(context);
		sep.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
		sep.setBackgroundResource(R.color.common_line);
		addView(sep);

	}
}
