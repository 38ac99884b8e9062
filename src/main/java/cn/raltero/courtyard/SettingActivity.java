/*
 * Displays the settig layout as its whole screen, with no further logic.
 */
package cn.raltero.courtyard;

import android.app.Activity;
import android.os.Bundle;

public class SettingActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settig);

	}
}
