/*
 * Caches the label, image and tip icon of one preferred_item row.
 */
package cn.raltero.courtyard.module.preferred.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class PreferredItemHolder {

	TextView title;
	ImageView image;
	ImageView tipIcon;

}
