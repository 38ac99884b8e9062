/*
 * Holds the name text and check icon of one ObjTypeAdapter row.
 */
package cn.raltero.courtyard.module.home.appointment.adapter;

import android.widget.ImageView;
import android.widget.TextView;

final class ObjTypeHolder {
    TextView nameText;
    ImageView checkIcon;
}
