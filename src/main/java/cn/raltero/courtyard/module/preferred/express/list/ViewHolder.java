/*
 * Caches one express row's four text views so getView avoids repeated lookups.
 */
package cn.raltero.courtyard.module.preferred.express.list;

import android.widget.TextView;

final class ViewHolder {
	
	TextView companyName;
	TextView userName;
	TextView updateTime;
	TextView status;
	
}
