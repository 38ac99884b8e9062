/*
 * Caches one list row's child views so a reused row skips the findViewById calls.
 */
package cn.raltero.courtyard.module.neighbor.myact.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ActivityViewHolder {
	ImageView picture;
	TextView name;
	TextView number;
	TextView time;
}
