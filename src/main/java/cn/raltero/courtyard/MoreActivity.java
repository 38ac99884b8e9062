/*
 * Displays the more layout as a plain activity with no behaviour beyond inflation.
 */
package cn.raltero.courtyard;

import android.app.Activity;
import android.os.Bundle;

public class MoreActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.more);
    }
}
