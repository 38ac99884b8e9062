/*
 * Abstract vertical form row built from an AppointmentItem: the item constructor stores the item,
 * caches the shared row height and calls the subclass initView, and subclasses later report their
 * value through buildParam.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AppointmentItem;

public abstract class BaseLinearLayout extends LinearLayout {
    public static int lineHeight;
    public AppointmentItem item;

    /**
     * Leaves item null and never calls initView, so no children are built.
     */
    public BaseLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public BaseLinearLayout(Context context, AppointmentItem appointmentItem) {
        super(context);
        setOrientation(VERTICAL);
        this.item = appointmentItem;
        lineHeight = context.getResources().getDimensionPixelSize(R.dimen.common_line1_h);
        // Runs before subclass field initializers, so a subclass field that has an initializer is
        // reassigned after initView returns.
        initView(context, appointmentItem);
    }

    /**
     * 拼接提交参数，必填项未填写时返回null
     */
    public abstract String buildParam();

    public abstract void initView(Context context, AppointmentItem appointmentItem);
}
