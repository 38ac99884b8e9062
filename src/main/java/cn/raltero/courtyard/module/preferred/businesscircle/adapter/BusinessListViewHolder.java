/*
 * Caches name, address and image views for a business list row.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class BusinessListViewHolder {
	TextView name;
	TextView address;
	ImageView image;
}
