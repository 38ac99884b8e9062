/*
 * Shows a dialog for editing an item quantity that starts from the number in a caller-supplied
 * TextView. onCreate reads that number, the minus and plus buttons step the input, and OK reports
 * the change by tagging the same TextView and passing it to the listener. amountView must hold a
 * plain integer before the dialog is shown, because onCreate parses it with no fallback.
 */
package cn.raltero.courtyard.common.view.a;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.util.ToastUtils;
import cn.weldabex.lib.view.alert.OnWithDataDailogListener;
import cn.raltero.courtyard.R;

/**
 * 商品购买数量弹出窗口
 */
public final class AmountDialog extends AlertDialog implements View.OnClickListener {
    /** 
     * 数量文本控件
     */
    TextView amountView;

    /**
     * 初始数量
     */
    int initialAmount;

    /** 
     * 数量输入框
     */
    EditText et_amount;

    /** 
     * 监听器
     */
    OnWithDataDailogListener listener;

    /**
     * Only keeps references; the layout and the starting number are read later in onCreate, so
     * amountView's text is taken as it stands when the dialog is first shown.
     */
    public AmountDialog(Context context, TextView amountView, OnWithDataDailogListener listener) {
        super(context);

        this.amountView = amountView;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.amount_minus:// 减少数量
                int minusAmount = parseAmount();
                // Stepping stops at 1, so minus never takes the field to 0 or below; unparsable
                // text counts as 0 and is left unchanged.
                if (minusAmount > 1) {
                    et_amount.setText(Integer.toString(minusAmount - 1));
                    et_amount.setSelection(et_amount.getText().length());
                }

                break;
            case R.id.amount_add:// 增加数量
                int addAmount = parseAmount();
                et_amount.setText(Integer.toString(addAmount + 1));
                et_amount.setSelection(et_amount.getText().length());

                break;
            case R.id.cancel:// 取消修改
                dismiss();

                break;
            case R.id.ok:// 确认修改
                int amount = parseAmount();
                if (amount > 0) {// 更改的数量必须大于0
                    // The tag holds the change, not the new total: starting at 3 and confirming 5
                    // stores 2, and confirming 1 stores -2.
                    amountView.setTag(R.id.cart_update_num, amount - initialAmount);
                    listener.onPositiveButton(amountView);
                    dismiss();
                } else {
                    ToastUtils.show(getContext(), "购买数量不能小于0");

                }

                break;
        }
    }

    /**
     * Returns 0 for empty or non-numeric text, which the OK branch rejects and plus turns into 1.
     */
    private int parseAmount() {
        try {
            return Integer.parseInt(et_amount.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.cart_item_amount_dialog);

        // 允许对话框中的输入框弹出软键盘
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

        et_amount = (EditText)findViewById(R.id.amount_edit);
        initialAmount = Integer.valueOf(amountView.getText().toString());

        et_amount.setText(Integer.toString(initialAmount));
        et_amount.setSelection(et_amount.getText().length());

        ((ImageView)findViewById(R.id.amount_minus)).setOnClickListener(this);
        ((ImageView)findViewById(R.id.amount_add)).setOnClickListener(this);
        ((TextView)findViewById(R.id.ok)).setOnClickListener(this);
        ((TextView)findViewById(R.id.cancel)).setOnClickListener(this);
    }
}
