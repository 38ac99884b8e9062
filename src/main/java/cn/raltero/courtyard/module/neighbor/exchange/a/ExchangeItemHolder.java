/*
 * Holds the four views of one exchange row, looked up once when the row is inflated.
 */
package cn.raltero.courtyard.module.neighbor.exchange.a;

import android.widget.ImageView;
import android.widget.TextView;

final class ExchangeItemHolder {
	ImageView image;
	TextView name, cost, time;
}
