/*
 * Shows a full-screen guide overlay built from a caller-given layout, filling its guide_img
 * background and guide_content text from resource ids. The layout must contain views with those
 * two ids. A click anywhere on the content closes it through GuideClickListener.
 */
package cn.raltero.courtyard.common.view.d;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.raltero.courtyard.R;

/**
 * 引导框
 * 
 */
public final class GuidePopup extends PopupWindow {
    private View content;

    public GuidePopup(Activity activity, int layoutResID,int contentResID,int backgroundResID) {
        super(activity);

        LayoutInflater inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        content = inflater.inflate(layoutResID, null);

        ImageView img = (ImageView)content.findViewById(R.id.guide_img);
        TextView text = (TextView)content.findViewById(R.id.guide_content);

        // contentResID goes through setText(int), so it must be a string resource id, not a number
        // to display.
        text.setText(contentResID);
        img.setBackgroundResource(backgroundResID);

        setContentView(content);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        content.setOnClickListener(new GuideClickListener(this));
    }
}
