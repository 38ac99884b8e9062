/*
 * Builds one agreement row from left to right: a check icon, a fixed "agree" label and the
 * agreement title as a tappable link, all vertically centred. AgreementCheckListener flips
 * agreeFlag and the icon on each tap, AgreementLinkListener opens the linked page, and buildParam
 * reads agreeFlag when the form is collected, so all three work on this layout's fields. The flag
 * starts true, matching the checked icon set at creation.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.weldabex.lib.util.ToastUtil;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.AppointmentItem;

import static android.view.ViewGroup.LayoutParams.FILL_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

/**
 * 协议条目view
 */
public final class AgreementLayout extends BaseLinearLayout {
	/** CHECK VIEW */
	ImageView checkIcon;
	/** 协议LINK */
	private TextView agreeLink;
	/** 是否同意 */
	boolean agreeFlag;

	/**
	 * 构造
	 * @param context 上下文
	 * @param bean 条目BEAN
	 */
	public AgreementLayout(Context context, AppointmentItem bean) {
		super(context, bean);
	}

	@Override
	public final void initView(Context context, AppointmentItem bean) {
		//DIMEN
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, context.getResources().getDimensionPixelSize(R.dimen.common_bar_h)));
		int padding = context.getResources().getDimensionPixelSize(R.dimen.common_double_padding);
		int txtSize = context.getResources().getDimensionPixelSize(R.dimen.common_txt_smaller);

		//PADDING
		this.setPadding(padding, 0, 0, 0);

		//默认同意协议
		this.agreeFlag = true;

		/**BEAN为空或标题空返回 */
		if(bean == null || bean.title == null) {
			// With no bean or title no children are added and checkIcon stays null, but agreeFlag
			// is already true, so buildParam still takes the agreed branch.
			return;
		}

		//CHECK ICON
		this.checkIcon = new ImageView(context);
		this.checkIcon.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
		this.checkIcon.setPadding(0, 0, padding/2, 0);
		// Starts checked to match agreeFlag being true; the check listener relies on the icon and
		// flag agreeing.
		checkIcon.setImageResource(R.drawable.service_check_pre);
		checkIcon.setOnClickListener(new AgreementCheckListener(this));
		this.addView(checkIcon);

		//同意
		TextView agree = new TextView(context);
		agree.setLayoutParams(new LinearLayout.LayoutParams(FILL_PARENT, WRAP_CONTENT));
		agree.setGravity(Gravity.CENTER);
		agree.setText(R.string.agree);
		agree.setTextColor(Color.BLACK);
		agree.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
		this.addView(agree);

		//协议条款
		this.agreeLink = new TextView(context);
		this.agreeLink.setLayoutParams(new LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
		this.agreeLink.setTextColor(this.getResources().getColor(R.color.green));
		// The title is wrapped in book-title brackets, so a title X displays as 《X》.
		this.agreeLink.setText("《" + this.item.title + "》");
		this.agreeLink.setGravity(Gravity.CENTER);
		this.agreeLink.setTextSize(TypedValue.COMPLEX_UNIT_PX, txtSize);
		this.agreeLink.setOnClickListener(new AgreementLinkListener(this));
		this.addView(agreeLink);
	}

	@Override
	public final String buildParam() {
		//INIT
		String value = null;

		/**未同意协议 */
		if(!this.agreeFlag) {
			// Not agreed: the item's hint is shown as a toast and value stays null.
			ToastUtil.show(this.getContext(), this.item.hint);
		} else {
			// Agreed: contributes the item key with value 1, e.g. key k gives "&k=1".
			value = "&" + this.item.key + "=1";
		}

		return value;
	}
}
