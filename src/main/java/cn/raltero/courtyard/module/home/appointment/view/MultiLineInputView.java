/*
 * Builds a multi-line appointment field: a gray title bar, a divider, a tall white text box whose
 * text starts at the top, and a closing divider. Nothing is added when the item or its title is
 * null, which leaves input null. buildParam reads input, so it needs a titled item. For an empty
 * required field it shows the hint as a toast and returns null; otherwise it returns an encoded
 * "&key=text" fragment.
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
 * 对象预定多行输入View
 */
public final class MultiLineInputView extends BaseLinearLayout {
	EditText input;

	public MultiLineInputView(Context context, AppointmentItem item) {
		super(context, item);
	}

	@Override
	public final String buildParam() {
		String param = null;
		if (!this.item.required || !StringUtil.isBlank(this.input.getText().toString())) {
			// Same fragment format as the single-line row; line breaks in the text are
			// percent-encoded too, so "\n" becomes "%0A".
			param = new StringBuilder().append("&").append(this.item.key).append("=").append(Uri.encode(this.input.getText().toString())).toString();
		} else {
			ToastUtil.show(getContext(), this.item.hint);
		}
		return param;
	}

	@Override
	public final void initView(Context context, AppointmentItem item) {
		int titleLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.common_double_padding);
		int size = context.getResources().getDimensionPixelSize(R.dimen.common_txt_medium);
		if ((item != null) && (item.title != null)) {
			TextView label = new TextView(context);
			label.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			label.setBackgroundResource(R.color.more_light_gray);
			label.setText(item.title);
			label.setTextColor(context.getResources().getColor(R.color.light_gray));
			// Vertical padding is a third of the double padding under integer division, e.g. 30px
			// gives 10px top and bottom.
			label.setPadding(titleLeftPadding, titleLeftPadding / 3, 0, titleLeftPadding / 3);
			addView(label);
			View view = new View(context);
			view.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
			view.setBackgroundResource(R.color.common_line);
			addView(view);

			input = new EditText(context);
			input.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));
			// The minimum height is 150 raw pixels rather than a dimension resource.
			input.setMinHeight(150);
			input.setPadding(titleLeftPadding, titleLeftPadding / 2, titleLeftPadding / 2, titleLeftPadding / 2);
			input.setBackgroundResource(R.color.white);

			// 48 is Gravity.TOP, so text begins on the first line instead of the vertical center.
			input.setGravity(48);
			input.setTextColor(-16777216);
			input.setHint(item.hint);
			input.setTextSize(0, size);
			input.setHintTextColor(context.getResources().getColor(R.color.light_gray));
			input.setFilters(new InputFilter[] { new InputFilter.LengthFilter(this.item.maxLength) });
			input.setFocusable(true);
			input.setOnTouchListener(new MultiLineTouchListener(this));

			addView(input);

			View view2 = new View(context);
			view2.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
			view2.setBackgroundResource(R.color.common_line);
			addView(view2);
		}
	}
}
