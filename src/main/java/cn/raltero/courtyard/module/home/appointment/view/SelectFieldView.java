/*
 * A single-choice row: a title and a read-only EditText with an arrow icon. Touching it opens
 * TypeSelectPopup through SelectFieldTouchListener, and the choice comes back through
 * onValueChosen, which puts the label in the text and the value to submit in the view's tag.
 * buildParam sends the tag, not the text, under item.key.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.util.ToastUtil;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AppointmentItem;

public final class SelectFieldView extends BaseLinearLayout implements SelectionListener {
    /**
     * 输入框TextView
     */
    private EditText inputView;
    /**
     * 标题TextView
     */
    public TextView titleView;

    public SelectFieldView(Context context, AppointmentItem item) {
        super(context, item);
    }

    @Override
    public final String buildParam() {
        // A required row is rejected while no tag has been set; e.g. key "type" with tag "2" gives
        // "&type=2", and an optional untouched row gives "&type=".
        if (item.required && inputView.getTag() == null) {
            ToastUtil.show(getContext(), item.hint);
            return null;
        }
        return "&" + item.key + "=" + (inputView.getTag() == null ? "" : inputView.getTag());
    }

    @Override
    public final void initView(Context context, AppointmentItem item) {
        int i = context.getResources().getDimensionPixelSize(R.dimen.common_double_padding);
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.common_txt_medium);
        LayoutParams titleLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f);
        titleLayout.leftMargin = i;
        if (item == null || item.title == null) {
            return;
        }
        // 线
        LayoutParams lineLayout = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineLayout.topMargin = i;
        View line = new View(context);
        line.setLayoutParams(lineLayout);
        line.setBackgroundResource(R.color.common_line);
        addView(line);
        // 标题栏
        LinearLayout itemLayout = new LinearLayout(context);
        // A fixed height of lineHeight, unlike the date rows, which only set a minimum.
        itemLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, lineHeight));
        itemLayout.setBackgroundResource(R.color.white);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 标题
        titleView = new TextView(context);
        titleView.setLayoutParams(titleLayout);
        titleView.setText(item.title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        titleView.setTextColor(Color.BLACK);
        itemLayout.addView(titleView);
        // 输入
        inputView = new EditText(context);
        inputView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f));
        inputView.setHint(item.hint);
        inputView.setBackgroundDrawable(null);
        inputView.setGravity(Gravity.CENTER_VERTICAL);
        // No key listener and no focus keep the keyboard away; within this class only
        // onValueChosen sets the text.
        inputView.setKeyListener(null);
        inputView.setFocusable(false);
        inputView.setSingleLine(true);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        inputView.setHintTextColor(context.getResources().getColor(R.color.light_gray));
        inputView.setOnTouchListener(new SelectFieldTouchListener(this));
        Drawable nav_up = getResources().getDrawable(R.drawable.arrow_btn);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
        // minimum size first or the arrow would not show.
        nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
        inputView.setCompoundDrawables(null, null, nav_up, null);
        itemLayout.addView(inputView);
        addView(itemLayout);
        // 线
        View bottomLine = new View(context);
        bottomLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        bottomLine.setBackgroundResource(R.color.common_line);
        addView(bottomLine);
    }

    @Override
    public final void onValueChosen(Object value, Object tag) {
        // Either argument null clears the text and sets the tag to an empty string; otherwise
        // value must be a CharSequence and tag a String, or the casts throw ClassCastException.
        if (value == null || tag == null) {
            inputView.setText("");
            inputView.setTag("");
        } else {
            inputView.setText((CharSequence) value);
            inputView.setTag((String) tag);
        }
    }
}
