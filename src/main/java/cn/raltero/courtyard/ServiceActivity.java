/*
 * Inflates the service layout; MainActivity hosts it as the content of its second tab.
 */
package cn.raltero.courtyard;

import android.app.Activity;
import android.os.Bundle;

public class ServiceActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.service);
    }
}
