/*
 * Caches the image, name, cost and time views of one row for ExchangeListAdapterAlt.
 */
package cn.raltero.courtyard.module.neighbor.exchange.a;

import android.widget.ImageView;
import android.widget.TextView;

final class ExchangeItemHolderAlt {
	ImageView image;
	TextView name, cost, time;
}
