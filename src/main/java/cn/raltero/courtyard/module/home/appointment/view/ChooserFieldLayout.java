/*
 * Shows a labelled, read-only selection field whose choices come from the house list held by
 * RentalHttpProcessor. initView first copies that list into item.options as KeyValue pairs, then
 * builds the row; touches on the field go to a SelectFieldTouchListener built with this layout,
 * and the chosen pair comes back through onValueChosen. The chosen key is stored as the field's
 * tag, which buildParam turns into a request parameter, so that tag is the only record of the
 * selection.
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

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.util.ToastUtil;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AdvertGroup;
import cn.raltero.courtyard.module.model.AppointmentItem;
import cn.raltero.courtyard.module.model.KeyValue;
import cn.raltero.courtyard.module.home.house.manager.RentalHttpProcessor;

import java.util.ArrayList;
import java.util.List;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 选择框条目view
 */
public final class ChooserFieldLayout extends BaseLinearLayout implements SelectionListener {
	/** 选择框 */
	private EditText chooserField;
	/** 标题WIDGET */
	public TextView titleView;

	/**
	 * 构造
	 * @param context 上下文
	 * @param bean 条目bean
	 */
	public ChooserFieldLayout(Context context, AppointmentItem bean) {
		super(context, bean);
	}

	/**
	 * 初始化
	 */
	@Override
	public final void initView(Context context, AppointmentItem bean) {
		//DIMEN
		int vertical = context.getResources().getDimensionPixelSize(R.dimen.common_double_padding);
		// Despite its name, flag holds a text size in pixels shared by the title and the field.
		int flag = context.getResources().getDimensionPixelSize(R.dimen.common_txt_medium);

		//副标题VIEW的LAYOUT
		LinearLayout.LayoutParams lpDetail = new LinearLayout.LayoutParams(0, WRAP_CONTENT, 2.0f);
		// The padding dimension doubles as the title's left margin; title and field then split the
		// row by weights 2 and 5.
		lpDetail.leftMargin = vertical;

		/**BEAN为空或标题空返回 */
		if(bean == null || bean.title == null) {
			// Returning here skips loadOptions, so item.options keeps whatever it held.
			return;
		}

		//加载选择项
		this.loadOptions();

		//TOP LINE
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FILL_PARENT, 1);
		lp.topMargin = vertical;
		View line = new View(context);
		line.setLayoutParams(lp);
		line.setBackgroundResource(R.color.common_line);
		this.addView(line);

		//BOX
		LinearLayout box = new LinearLayout(context);
		box.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
		box.setMinimumHeight(lineHeight);
		box.setBackgroundResource(R.color.white);
		box.setGravity(Gravity.CENTER_VERTICAL);
		box.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(box);

		//_标题WIDGET
		this.titleView = new TextView(context);
		this.titleView.setLayoutParams(lpDetail);
		this.titleView.setText(bean.title);
		this.titleView.setTextColor(Color.BLACK);
		this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, flag);
		box.addView(this.titleView);

		//初始化EDIT VIEW
		this.chooserField = new EditText(context);
		this.chooserField.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 5.0f));
		this.chooserField.setHint(bean.hint);
		this.chooserField.setGravity(Gravity.CENTER_VERTICAL);
		this.chooserField.setBackgroundDrawable(null);
		// Without a key listener or focus the keyboard cannot edit the text, so it only changes
		// through onValueChosen.
		this.chooserField.setKeyListener(null);
		this.chooserField.setFocusable(false);
		this.chooserField.setTextSize(TypedValue.COMPLEX_UNIT_PX, flag);
		this.chooserField.setHintTextColor(context.getResources().getColor(R.color.light_gray));
		// Selection starts from touch events, handled by a SelectFieldTouchListener constructed
		// with this layout.
		this.chooserField.setOnTouchListener(new SelectFieldTouchListener(this));
		Drawable drawableRight = this.getResources().getDrawable(R.drawable.arrow_btn);
		// setCompoundDrawables draws nothing without explicit bounds, so the arrow is given its
		// minimum size here.
		drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
		this.chooserField.setCompoundDrawables(null, null, drawableRight, null);
		box.addView(this.chooserField);

		//BOTTOM LINE
		line = new View(context);
		line.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, 1));
		line.setBackgroundResource(R.color.common_line);
		this.addView(line);
	}

	/**
	 * 加载选择项
	 */
	private void loadOptions() {
		//INIT
		List<KeyValue> selector = new ArrayList<KeyValue>();

		//GET ALL助手
		List<AdvertGroup> temp = RentalHttpProcessor.getInstance().getHouseList();

		//BINGO_HAS
		if(temp != null && temp.size() > 0) {
			// Replaces item.options with the option list the popup reads. A null or empty house list
			// gives an empty list, not null.
			for(AdvertGroup item : temp) {
				//组装选择项
				KeyValue keyValue = new KeyValue();
				// The numeric id becomes the key as text, e.g. id 7 gives "7", and the name
				// becomes the label shown in the field.
				keyValue.key = Integer.toString(item.getId());
				keyValue.value = item.getName();
				selector.add(keyValue);
			}
		}

		//记录筛选
		this.item.options = selector;
	}

	/**
	 * 生成PARAM
	 */
	@Override
	public final String buildParam() {
		//INIT
		String value = null;

		/**判断必填项 */
		if(this.item.required && chooserField.getTag() == null) {
			// A required field with no tag, meaning nothing was chosen, shows the hint as a toast
			// and returns null.
			ToastUtil.show(this.getContext(), this.item.hint);
		}
		/**BUILD SELECTED ITEM */
		else {
			// Choosing key "12" gives "&key=12".
			value = ("&" + this.item.key + "=" + (this.chooserField.getTag() == null ? "" : this.chooserField.getTag()));
		}

		// An optional field with nothing chosen still yields "&key=" with an empty value.
		return value;
	}

	@Override
	public final void onValueChosen(Object key, Object value) {
		// A null key leaves the previous choice untouched; the value argument is not read and the
		// key argument is read as a KeyValue.
		if(key != null) {
			this.chooserField.setText(((KeyValue)key).value);
			// The tag keeps the key, not the label, because buildParam sends the key.
			this.chooserField.setTag(((KeyValue)key).key);
			Logger.debug("onChooseClick", ((KeyValue)key).value);
		}
	}
}
