/*
 * Shows a description text with a toggle view below it. Clicking the toggle posts a
 * ToggleExpandRunnable. setDesc shows the full text and then requests a layout. The onLayout that
 * follows sends message 0 to a CollapseHandler exactly once per setDesc call, because the line
 * count can only be read after layout.
 */
package cn.raltero.courtyard.common.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.courtyard.R;

/**
 * 可折叠的描述文本：超过4行时折叠，点击展开/收起
 */
public class CollapsibleTextView extends LinearLayout implements View.OnClickListener {

	/**
	 * Package-visible, so the handler and runnable built around this view can reach these views
	 * and the state.
	 */
	TextView textView;

	View toggleView;

	/**
	 * 0 不需要折叠，1 已折叠，2 已展开
	 */
	int state;

	private boolean measurePending = false;

	private Handler handler = new CollapseHandler(this);

	public CollapsibleTextView(Context context) {
		super(context);
		initViews(context);
	}

	public CollapsibleTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	private void initViews(Context context) {
		setOrientation(VERTICAL);
		View view = inflate(context, R.layout.collapsible_textview, this);
		textView = (TextView) view.findViewById(R.id.desc_tv);
		toggleView = view.findViewById(R.id.desc_op_tv);
		toggleView.setOnClickListener(this);
	}

	public final void setDesc(CharSequence desc, TextView.BufferType type) {
		// The line limit is lifted so the new text is first laid out in full, matching state 2
		// below.
		textView.setMaxLines(Integer.MAX_VALUE);
		textView.setText(desc, type);
		state = 2;
		// Consumed by the next onLayout, so later layouts do not send the message again.
		measurePending = true;
		requestLayout();
	}

	@Override
	public void onClick(View v) {
		// Posted rather than run directly, so the toggle runs after the current click handling
		// finishes.
		post(new ToggleExpandRunnable(this));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// 布局完成后才能得到行数
		if (measurePending) {
			measurePending = false;
			handler.sendEmptyMessage(0);
		}
	}
}
