/*
 * Caches name, address and image views of a business circle row.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class BusinessViewHolder {
	TextView name;
	TextView address;
	ImageView image;
}
