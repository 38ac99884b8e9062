/*
 * Caches the name, time, confirm button, done layout and rating bar of one order row.
 */
package cn.raltero.courtyard.module.preferred.businesscircle.adapter;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

final class OrderViewHolder {
	TextView name;
	TextView time;
	Button confirmButton;
	LinearLayout doneLayout;
	RatingBar ratingBar;
}
