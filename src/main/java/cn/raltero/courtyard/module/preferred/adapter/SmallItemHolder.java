/*
 * Caches the name label and circular avatar of one small row.
 */
package cn.raltero.courtyard.module.preferred.adapter;

import android.widget.TextView;

import cn.weldabex.lib.view.CircleImageView;

final class SmallItemHolder {

	TextView title;
	CircleImageView avatar;

}
