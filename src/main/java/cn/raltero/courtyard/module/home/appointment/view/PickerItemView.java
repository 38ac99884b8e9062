/*
 * Builds a choose-from-list appointment row: a title and a non-editable box with a right arrow,
 * framed by dividers. Touching the box goes through PickerTouchListener, which opens
 * NeighborSelectPopup with this view as its listener. The chosen KeyValue comes back through
 * onValueChosen, which shows its value as text and keeps its key in the box's tag. buildParam
 * sends the tag, so the tag, not the shown text, is the submitted state.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.ToastUtil;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AppointmentItem;
import cn.raltero.courtyard.module.model.KeyValue;

/**
 * 对象预定选取item
 */
public final class PickerItemView extends BaseLinearLayout implements SelectionListener {
	public TextView label;
	private EditText input;

	public PickerItemView(Context context, AppointmentItem item) {
		super(context, item);
	}

	@Override
	public final String buildParam() {
		String param = null;
		// A null tag means nothing has been chosen yet; for a required item this shows the hint
		// and returns null.
		if (this.item.required && this.input.getTag() == null) {
			ToastUtil.show(getContext(), this.item.hint);
		} else {
			// Example: key "type" after choosing key 3 gives "&type=3"; an optional item with no
			// choice gives "&type=". The tag is appended as is, without Uri.encode.
			param = "&" + this.item.key + "=" + (this.input.getTag() == null ? "" : this.input.getTag());
		}
		
		return param;
	}

	@Override
	public final void initView(Context context, AppointmentItem item) {
		int titleLeftPadding = context.getResources().getDimensionPixelSize(R.dimen.common_double_padding);
		int textSize = context.getResources().getDimensionPixelSize(R.dimen.common_txt_medium);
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
			// Fixed height of lineHeight here, unlike the text row's minimum height.
			linearLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, this.lineHeight));
			linearLayout.setBackgroundResource(R.color.white);
			linearLayout.setGravity(16);
			linearLayout.setOrientation(0);

			this.label = new TextView(context);
			this.label.setLayoutParams(titleParam);
			this.label.setText(item.title);
			this.label.setTextColor(-16777216);
			this.label.setTextSize(0, textSize);
			linearLayout.addView(this.label);

			input = new EditText(context);
			input.setLayoutParams(new LinearLayout.LayoutParams(0, -2, 5.0F));
			input.setHint(item.hint);
			input.setGravity(16);
			input.setBackgroundDrawable(null);
			// With no key listener and no focus, the box cannot be typed into or bring up the
			// keyboard, so a touch only opens the chooser.
			input.setKeyListener(null);
			input.setFocusable(false);
			input.setTextSize(0, textSize);
			input.setHintTextColor(context.getResources().getColor(R.color.light_gray));
			input.setOnTouchListener(new PickerTouchListener(this));

      Drawable img_off = getResources().getDrawable(R.drawable.arrow_btn);
      // setCompoundDrawables draws nothing without bounds, so they are set to the drawable's own
      // minimum size.
      img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
      input.setCompoundDrawables(null, null, img_off, null);

			linearLayout.addView(input);
			
			addView(linearLayout);
			
			View sep = new View(context);
			sep.setLayoutParams(new LinearLayout.LayoutParams(-1, 1));
			sep.setBackgroundResource(R.color.common_line);
			addView(sep);
		}

	}
	
	@Override
	public void onValueChosen(Object data, Object id) {
		if (data != null) {
            input.setText(((KeyValue)data).value);
            input.setTag(((KeyValue)data).key);
            Logger.debug("onChooseClick", ((KeyValue)data).value);
		}
		
	}
}
