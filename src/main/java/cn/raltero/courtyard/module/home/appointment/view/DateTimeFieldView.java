/*
 * A date-time row laid out like the date row, except that its touch listener opens the date-time
 * dialog and buildParam adds a seconds suffix to the text before sending it under item.key. Blank
 * required rows show item.hint and yield null.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.util.ToastUtil;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AppointmentItem;
import cn.raltero.courtyard.util.StringUtil;

public final class DateTimeFieldView extends BaseLinearLayout {
    /**
     * 标题TextView
     */
    public TextView titleView;
    /**
     * 输入框TextView
     */
    EditText inputView;

    public DateTimeFieldView(Context context, AppointmentItem item) {
        super(context, item);
    }

    @Override
    public final String buildParam() {
        // Blank text: optional rows give "&key=", and required rows show item.hint and return null.
        if (StringUtil.isBlank(inputView.getText().toString())) {
            if (!item.required) {
                return "&" + item.key + "=";
            } else {
                ToastUtil.show(getContext(), item.hint);
                return null;
            }
        }
        // Appends ":00" to the shown text, e.g. key "time" with text "10:30" gives
        // "&time=10:30:00".
        return "&" + item.key + "=" + inputView.getText().toString() + ":00";
    }

    @Override
    public final void initView(Context context, AppointmentItem item) {
        // Layout values are computed before the null check, which leaves the row empty for a null
        // item or title.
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
        itemLayout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        // Only a minimum height, so larger text can make the row taller.
        itemLayout.setMinimumHeight(lineHeight);
        itemLayout.setBackgroundResource(R.color.white);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 标题
        titleView = new TextView(context);
        titleView.setLayoutParams(titleLayout);
        titleView.setText(item.title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        itemLayout.addView(titleView);
        // 输入
        inputView = new EditText(context);
        // Weight 5 against the title's 2 gives the input five sevenths of the row.
        inputView.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 5f));
        inputView.setHint(item.hint);
        inputView.setGravity(Gravity.CENTER_VERTICAL);
        inputView.setBackgroundDrawable(null);
        // Without a key listener or focus, no keyboard appears and the text is set only by code.
        inputView.setKeyListener(null);
        inputView.setFocusable(false);
        inputView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        inputView.setHintTextColor(context.getResources().getColor(R.color.light_gray));
        // The listener returns false, so the touch still reaches the EditText after the dialog
        // opens.
        inputView.setOnTouchListener(new DateTimeTouchListener(this));
        itemLayout.addView(inputView);
        addView(itemLayout);
        // 线
        View bottomLine = new View(context);
        bottomLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        bottomLine.setBackgroundResource(R.color.common_line);
        addView(bottomLine);
    }
}
