package cn.raltero.courtyard.module.home.appointment.view;

import android.content.Intent;
import android.view.View;

import cn.raltero.courtyard.common.ui.WebHtmlActivity;

/**
 * 协议条款LINK用户逻辑
 */
final class AgreementLinkListener implements View.OnClickListener {
	/** 协议条款 */
	final AgreementLayout owner;

	/**
	 * 构造
	 * @param owner 协议条款
	 */
	AgreementLinkListener(AgreementLayout owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		//生成INTENT
		Intent i = new Intent(this.owner.getContext(), WebHtmlActivity.class);
		// item.options must be a String URL here, or this cast throws.
		i.putExtra("url", (String) this.owner.item.options);
		i.putExtra("title", this.owner.item.title);
		this.owner.getContext().startActivity(i);
	}
}
