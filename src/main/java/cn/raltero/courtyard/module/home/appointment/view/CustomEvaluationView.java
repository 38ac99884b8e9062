/*
 * Builds a one-line rating row: a title on the left and one button per KeyValue option on the
 * right, sized to share five sevenths of the screen width. A click goes through
 * EvaluationClickListener, which writes the option key into selectedId and restyles the buttons
 * through optionsLayout. buildParam later reads selectedId to form the query fragment, so these
 * public fields are the state shared with that listener.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.util.ToastUtil;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AppointmentItem;
import cn.raltero.courtyard.module.model.KeyValue;
import cn.raltero.courtyard.util.ScreenUtil;
import cn.raltero.courtyard.util.StringUtil;

import java.util.ArrayList;

public class CustomEvaluationView extends BaseLinearLayout {
    /**
     * 选中按钮id
     */
    public String selectedId = null;

    /**
     * 标题TextView
     */
    public TextView titleView;

    /**
     * 选项按钮布局
     */
    public LinearLayout optionsLayout;

    public CustomEvaluationView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public CustomEvaluationView(Context context, AppointmentItem item) {
        super(context, item);
    }

    /**
     * With key "score": nothing selected gives "&score=" if optional. If required it shows
     * item.hint and returns null. Otherwise it returns "&score=" plus the selected key.
     */
    @Override
    public final String buildParam() {
        if (StringUtil.isBlank(selectedId)) {
            if (!item.required) {
                return "&" + item.key + "=";
            } else {
                ToastUtil.show(getContext(), item.hint);
                return null;
            }
        }
        return "&" + item.key + "=" + selectedId;
    }

    @Override
    public final void initView(Context context, AppointmentItem item) {
        // Double padding, reused as the title's left margin, the first line's top margin and,
        // divided by 3 and 2, the button spacing.
        int i = context.getResources().getDimensionPixelSize(R.dimen.common_double_padding);
        LayoutParams titleLayout = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f);
        titleLayout.leftMargin = i;
        LayoutParams lineLayout = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        lineLayout.topMargin = i;
        // A null item or title leaves the row empty, without even its lines.
        if (item == null || item.title == null) {
            return;
        }
        // 线
        View line = new View(context);
        line.setLayoutParams(lineLayout);
        line.setBackgroundResource(R.color.common_line);
        addView(line);
        // 标题栏
        LinearLayout itemLayout = new LinearLayout(context);
        itemLayout.setBackgroundResource(R.color.white);
        itemLayout.setGravity(Gravity.CENTER_VERTICAL);
        itemLayout.setOrientation(LinearLayout.HORIZONTAL);
        // 标题
        titleView = new TextView(context);
        titleView.setLayoutParams(titleLayout);
        titleView.setText(item.title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimensionPixelSize(R.dimen.common_txt_medium));
        itemLayout.addView(titleView);
        // 选项
        if (item.options != null && ((ArrayList) item.options).size() > 0) {
            // Title weight 2 and options weight 5 split the row, so the options get five sevenths
            // of the width; the button widths are computed from the same fraction of the screen.
            int size = ((ArrayList) item.options).size();
            int widthSize;
            ScreenUtil.init(context);
            if (size == 1) {
                // A lone button takes half of the options area; e.g. a 1080 px screen gives 1080 *
                // 5 / 7 = 771, then 385 px.
                widthSize = ScreenUtil.screenWidth * 5 / 7 / 2;
            } else {
                // Each button gives up its i/3 right margin and the row keeps i/2 spare; e.g. a
                // 1080 px screen, i of 30 and 3 options give (771 - 30 - 15) / 3 = 242 px each.
                widthSize = (ScreenUtil.screenWidth * 5 / 7 - size * (i / 3) - i / 2) / size;
            }
            // One LayoutParams instance is shared by every button.
            LayoutParams btnLayout = new LayoutParams(widthSize, LayoutParams.MATCH_PARENT);
            btnLayout.rightMargin = i / 3;
            btnLayout.topMargin = i / 3;
            btnLayout.bottomMargin = i / 3;
            optionsLayout = new LinearLayout(context);
            optionsLayout.setLayoutParams(new LayoutParams(0, lineHeight, 5f));
            optionsLayout.setGravity(Gravity.CENTER_VERTICAL);
            for (Object obj : (ArrayList) item.options) {
                KeyValue option = (KeyValue) obj;
                Button button = new Button(context);
                // The option key becomes the button id, so keys must parse as integers or
                // Integer.valueOf throws NumberFormatException; EvaluationClickListener matches
                // these ids against selectedId.
                button.setId(Integer.valueOf(option.key));
                button.setLayoutParams(btnLayout);
                button.setText(option.value);
                button.setSingleLine();
                button.setEllipsize(TextUtils.TruncateAt.END);
                button.setTextColor(context.getResources().getColor(R.color.gray));
                button.setPadding(0, 0, 0, 0);
                button.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                        context.getResources().getDimensionPixelSize(R.dimen.common_txt_smaller));
                // The tag carries the whole option so the click listener can read its key.
                button.setTag(option);
                button.setBackgroundResource(R.drawable.service_advice_appraise_btn_nor);
                button.setOnClickListener(new EvaluationClickListener(this));
                optionsLayout.addView(button);
            }
            itemLayout.addView(optionsLayout);
        }
        addView(itemLayout);
        // 线
        View bottomLine = new View(context);
        bottomLine.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        bottomLine.setBackgroundResource(R.color.common_line);
        addView(bottomLine);
    }
}
