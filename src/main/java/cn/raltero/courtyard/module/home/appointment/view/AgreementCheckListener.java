/*
 * Toggles the owning AgreementLayout's agreeFlag on each tap of its check icon and swaps the icon
 * between the unchecked and checked drawables, so buildParam sees the latest choice.
 */
package cn.raltero.courtyard.module.home.appointment.view;

import android.view.View;

import cn.raltero.courtyard.R;

/**
 * 协议条款CHECK ICON用户逻辑
 */
final class AgreementCheckListener implements View.OnClickListener {
	/** 协议条款 */
	final AgreementLayout owner;

	/**
	 * 构造
	 * @param owner 协议条款
	 */
	AgreementCheckListener(AgreementLayout owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		if(this.owner.agreeFlag) {
			/**DISABLED同意 */
			this.owner.agreeFlag = false;
			this.owner.checkIcon.setImageResource(R.drawable.service_check_nor);
		} else {
			/**ENABLED同意 */
			this.owner.agreeFlag = true;
			this.owner.checkIcon.setImageResource(R.drawable.service_check_pre);
		}
	}
}
