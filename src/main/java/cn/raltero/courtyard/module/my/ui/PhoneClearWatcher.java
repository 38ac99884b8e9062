/*
 * Shows LoginActivity's accountDel control while the watched text is non-empty and hides it once
 * the text is cleared. Only onTextChanged acts, so the check runs on every edit.
 */
package cn.raltero.courtyard.module.my.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class PhoneClearWatcher implements TextWatcher {
	final LoginActivity loginActivity;
	
	PhoneClearWatcher(LoginActivity loginActivity) {
		this.loginActivity = loginActivity;
	}
	
	@Override
	public final void afterTextChanged(Editable arg0) {
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {
		if(s.length() > 0)
			loginActivity.accountDel.setVisibility(View.VISIBLE);
		else
			loginActivity.accountDel.setVisibility(View.GONE);
	}
	
}
