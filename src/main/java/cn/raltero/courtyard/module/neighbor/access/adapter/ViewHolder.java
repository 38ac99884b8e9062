/*
 * Caches a grid cell's text view and divider line for reuse.
 */
package cn.raltero.courtyard.module.neighbor.access.adapter;

import android.view.View;
import android.widget.TextView;

final class ViewHolder {
    TextView villageText;
    View line;
}
