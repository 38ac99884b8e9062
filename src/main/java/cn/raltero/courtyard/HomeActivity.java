/*
 * Inflates the home layout as the screen MainActivity embeds in its first tab.
 */
package cn.raltero.courtyard;

import android.app.Activity;
import android.os.Bundle;

public class HomeActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home);

	}
}
