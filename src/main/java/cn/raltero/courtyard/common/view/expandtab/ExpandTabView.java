/*
 * A row of equal-width toggle buttons, one per filter view. Each filter view is wrapped in a
 * dimmed container that closes when clicked. Checking a button shows its container in a single
 * shared PopupWindow below this bar. Unchecking a button, clicking another one, or clicking the
 * dim area closes it. Closing the popup always reaches onDismiss, which unchecks the current
 * button, so button state and popup visibility stay in step.
 */
package cn.raltero.courtyard.common.view.expandtab;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import cn.raltero.courtyard.R;

import java.util.ArrayList;

/**
 * 筛选栏：一排标签，点击标签在下方展开对应的筛选视图，再次点击或选中后收起
 */
public class ExpandTabView extends LinearLayout implements View.OnClickListener, PopupWindow.OnDismissListener {

	/**
	 * Index-aligned with containers: button i opens containers.get(i), and its tag holds i.
	 */
	private ArrayList<ToggleButton> toggleButtons = new ArrayList<ToggleButton>();

	private ArrayList<View> containers = new ArrayList<View>();

	private ToggleButton selectedButton;

	private PopupWindow popupWindow;

	/**
	 * 最近一次展开的标签下标，-1 表示还没有展开过
	 */
	public int selectedPosition = -1;

	public ExpandTabView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
	}

	public ExpandTabView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
	}

	public final void setTabs(ArrayList<String> titles, ArrayList<View> views) {
		removeAllViews();
		toggleButtons.clear();
		containers.clear();
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// titles must have at least as many entries as views, or titles.get throws.
		for (int i = 0; i < views.size(); i++) {
			ToggleButton button = (ToggleButton) inflater.inflate(R.layout.expand_tab_toggle, this,
					false);
			String title = titles.get(i);
			// The on and off texts are set to the same title, so checking a button does not change
			// its label.
			button.setTextOn(title);
			button.setTextOff(title);
			button.setText(title);
			button.setTag(i);
			button.setOnClickListener(this);
			addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			toggleButtons.add(button);

			// 筛选视图下方的半透明区域，点击收起
			RelativeLayout container = new RelativeLayout(getContext());
			container.setBackgroundColor(0xb0000000);
			container.addView(views.get(i), new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			container.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					collapse();
				}
			});
			containers.add(container);
		}
	}

	public final String getTitle(int position) {
		return toggleButtons.get(position).getText().toString();
	}

	public final void setTitle(String title, int position) {
		ToggleButton button = toggleButtons.get(position);
		button.setTextOn(title);
		button.setTextOff(title);
		button.setText(title);
	}

	/**
	 * 收起展开的筛选视图
	 */
	public final void collapse() {
		// Dismissing calls onDismiss, which unchecks the selected button. Without a showing popup,
		// the button is unchecked here instead.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		} else if (selectedButton != null) {
			selectedButton.setChecked(false);
		}
	}

	@Override
	public void onClick(View v) {
		ToggleButton button = (ToggleButton) v;
		// Read before collapse, because collapse unchecks the selected button, which may be this
		// same button.
		boolean show = button.isChecked();
		// 先收起已展开的视图
		collapse();
		selectedButton = button;
		selectedPosition = (Integer) v.getTag();
		// Restores the state the click gave, which collapse may just have cleared.
		button.setChecked(show);
		if (show) {
			showView(selectedPosition);
		}
	}

	private void showView(int position) {
		// One popup is created on first use and then reused, with only its content swapped.
		if (popupWindow == null) {
			popupWindow = new PopupWindow(containers.get(position), ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			popupWindow.setOnDismissListener(this);
		} else {
			popupWindow.setContentView(containers.get(position));
		}
		popupWindow.showAsDropDown(this);
	}

	@Override
	public void onDismiss() {
		if (selectedButton != null) {
			selectedButton.setChecked(false);
		}
	}
}
