/*
 * Shows a read-only row with a title on the left and a column of detail strings on the right,
 * where only the first string is visible until the rest are expanded. initView builds the views
 * from the item's options, read as a String array, and adds a switch button only when there are
 * two or more details. The button's tag holds the state, 0 closed and 1 open, which onClick reads
 * and flips while showing or hiding the extra details. buildParam contributes no text to the form.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AppointmentItem;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * (常规的)条目view
 */
public final class AppointmentDetailLayout extends BaseLinearLayout implements View.OnClickListener {
	/** 详情VIEW */
	private LinearLayout mDetail;
	/** 更多详情VIEW */
	private LinearLayout mDetailMore;
	/** 详情开关按钮 */
	private Button mSwitchBtn;
	/** FONT SIZE */
	private int mStrSize;

	/**
	 * 构造
	 * @param context 上下文
	 * @param bean 条目BEAN
	 */
	public AppointmentDetailLayout(Context context, AppointmentItem bean) {
		super(context, bean);
	}

	/**
	 * 初始化
	 */
	@Override
	public final void initView(Context context, AppointmentItem bean) {
		//DIMEN
		int vertical = context.getResources().getDimensionPixelSize(R.dimen.common_double_padding);
		// Kept in a field because createText, called while the details are built, sizes every
		// detail line with it.
		mStrSize = context.getResources().getDimensionPixelSize(R.dimen.common_txt_medium);

		//副标题VIEW的LAYOUT
		LinearLayout.LayoutParams lpDetail = new LinearLayout.LayoutParams(0, WRAP_CONTENT, 2.0f);
		// Title and detail column have zero width and weights 2 and 5, so after this margin the
		// title takes 2/7 of the row and the details 5/7.
		lpDetail.leftMargin = vertical;

		/**BEAN为空或标题空返回 */
		if(bean == null || bean.title == null) {
			// Without a bean or title nothing is added, so mSwitchBtn stays null and
			// setOnClickListener wires nothing.
			return;
		}

		//TOP LINE
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(FILL_PARENT, 1);
		lp.topMargin = vertical;
		View line = new View(context);
		line.setLayoutParams(lp);
		line.setBackgroundResource(R.color.common_line);
		this.addView(line);

		//BOX
		LinearLayout box = new LinearLayout(context);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT);
		layoutParams.gravity = Gravity.CLIP_VERTICAL;
		box.setLayoutParams(layoutParams);
		box.setBackgroundResource(R.color.white);
		box.setOrientation(LinearLayout.HORIZONTAL);
		this.addView(box);

		//_标题
		TextView title = new TextView(context);
		title.setMinHeight(lineHeight);
		title.setLayoutParams(lpDetail);
		title.setText(bean.title);
		title.setTextColor(Color.BLACK);
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStrSize);
		title.setGravity(Gravity.CENTER_VERTICAL);
		box.addView(title);

		//_详情容器
		this.mDetail = new LinearLayout(context);
		this.mDetail.setLayoutParams(new LinearLayout.LayoutParams(0, WRAP_CONTENT, 5f));
		this.mDetail.setMinimumHeight(lineHeight);
		this.mDetail.setPadding(0, 5, 10, 5);
		this.mDetail.setBackgroundResource(R.color.white);
		this.mDetail.setOrientation(LinearLayout.VERTICAL);
		this.mDetail.setGravity(Gravity.CENTER_VERTICAL);
		box.addView(this.mDetail);

		/**添加详情列表 */
		String[] details = (String[]) bean.options;
		// Null or empty options leave the detail column empty.
		if(details != null && details.length > 0) {
			//_默认CLOSED
			TextView positionTxt = this.createText(details[0]);
			// The first detail is always visible, outside the collapsible box.
			this.mDetail.addView(positionTxt);
			/**录数太少不需展开 */
			if(details.length > 1) {
				//_详情更多容器
				this.mDetailMore = new LinearLayout(context);
				this.mDetailMore.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
				this.mDetailMore.setOrientation(LinearLayout.VERTICAL);
				// Each further string gets a divider above it; for {"a","b","c"} the hidden box
				// holds divider, b, divider, c.
				for(int i = 1; i < details.length; i++) {
					this.mDetailMore.addView(createDivider());
					this.mDetailMore.addView(this.createText(details[i]));
				}

				//BINGO_CLOSED_DETAIL
				this.mDetailMore.setVisibility(View.GONE);
				// Added hidden (GONE takes no space) between the first line and the switch button,
				// so expanding pushes the button down.
				this.mDetail.addView(this.mDetailMore);

				//_详情展开按钮
				this.mSwitchBtn = new Button(context);
				this.mSwitchBtn.setLayoutParams(new LinearLayout.LayoutParams(
						WRAP_CONTENT, context.getResources().getDimensionPixelSize(R.dimen.more_btn_h)));
				// Tag 0 marks the closed state that onClick reads.
				this.mSwitchBtn.setTag(0);
				this.mSwitchBtn.setPadding(0, 0, 0, 0 );
				this.mSwitchBtn.setBackgroundResource(R.drawable.service_advice_pop);
				this.mSwitchBtn.setText(R.string.open_detail);
				// Button text is four fifths of the detail size in integer math, e.g. 30 px gives
				// 24 px.
				this.mSwitchBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, mStrSize * 4 / 5);
				this.mSwitchBtn.setTextColor(this.getContext().getResources().getColor(R.color.gray));

				/**添加以及绑定展开按钮 */
				this.mDetail.addView(this.mSwitchBtn);
				// Goes through the override at the end of the class, which ignores its argument
				// and wires only the switch button to this layout.
				this.setOnClickListener(this);
			}
		}

		//BOTTOM LINE
		View bottom = this.createDivider();
		this.addView(bottom);
	}

	/**
	 * 创建分割线
	 * @return
	 */
	private View createDivider() {
		//INIT
		View line = new View(this.getContext());
		line.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, 1));
		line.setBackgroundResource(R.color.common_line);

		return line;
	}

	/**
	 * 创建文本
	 * @param text 内容
	 * @return
	 */
	private TextView createText(String text) {
		TextView txt = new TextView(this.getContext());
		txt.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
		txt.setTextColor(Color.BLACK);
		txt.setText(text);
		txt.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.mStrSize);

		return txt;
	}

	@Override
	public final void onClick(View v) {
		// The only view this file gives this listener is the switch button, whose tag is always
		// set to 0 or 1.
		Integer flag = (Integer) v.getTag();

		//_打开
		if(flag == 0) {
			//更新标识
			this.mSwitchBtn.setTag(1);

			//显示详情
			this.mDetailMore.setVisibility(View.VISIBLE);

			//更新文本
			this.mSwitchBtn.setText(R.string.hidden_detail);
		} else {
			//BINGO_CLOSED
			this.mSwitchBtn.setTag(0);

			//隐藏详情
			this.mDetailMore.setVisibility(View.GONE);

			//更新文本
			this.mSwitchBtn.setText(R.string.open_detail);
		}
	}

	@Override
	public final String buildParam() {
		// Detail rows are display-only, so an empty string adds nothing to the form text.
		return "";
	}

	@Override
	public final void setOnClickListener(View.OnClickListener onClickListener) {
		// Before the button exists, or with fewer than two details, mSwitchBtn is null and nothing
		// is wired; the passed listener is never used.
		if(this.mSwitchBtn != null) {
			this.mSwitchBtn.setOnClickListener(this);
		}
	}
}
