/*
 * Keeps a chooser row's name text view and check-mark image so the adapter looks them up only once
 * per row.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.widget.ImageView;
import android.widget.TextView;

final class ViewHolder {
	TextView nameView;
	ImageView checkedView;
}
