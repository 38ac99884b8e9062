/*
 * Account-switching screen that only runs BaseActivity's onCreate and sets no layout or listeners.
 */
package cn.raltero.courtyard.module.my.owner.ui;

import android.os.Bundle;

import cn.weldabex.lib.ui.BaseActivity;

/**
 * 切换账号
 */
public class ChangeAccountActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
