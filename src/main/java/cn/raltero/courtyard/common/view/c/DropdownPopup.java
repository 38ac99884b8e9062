/*
 * Opens a full-width list of choices just below an anchor view and reports the picked index to the
 * hosting fragment. The constructor builds and shows the popup at once, highlighting the anchor's
 * text and arrow; dismiss restores them, and a pick writes the chosen string into anchorText
 * before calling the listener. The fragment passed in must implement OnIndexSelectedListener,
 * since the constructor casts it.
 */
package cn.raltero.courtyard.common.view.c;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.raltero.courtyard.R;

/**
 * 下拉选项 的 弹出框
 * 
 */
public final class DropdownPopup extends PopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;

    private OnIndexSelectedListener listener;

    private TextView anchorText;

    private ImageView arrowImage;

    private String[] items;

    public DropdownPopup(Fragment fragment,View anchor, String[] items, TextView anchorText, ImageView arrowImage) {
        super(fragment.getActivity());

        this.context = fragment.getActivity();
        this.items = items;
        this.anchorText = anchorText;
        this.arrowImage = arrowImage;
        this.listener = (OnIndexSelectedListener)fragment;

        LayoutInflater inflator = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflator.inflate(R.layout.dropdown_list_layout, null);
        ListView list = (ListView)content.findViewById(R.id.list);
        // The anchor text's current value is passed as the selection, so the entry equal to it is
        // highlighted.
        list.setAdapter(new DropdownAdapter(context, items, anchorText.getText().toString()));
        list.setOnItemClickListener(this);

        int[] loc = new int[2];
        anchor.getLocationOnScreen(loc);

        // Places the list right under the anchor and gives it the rest of the root view: an anchor
        // at screen y 200 with height 48 gives a top of 248, and a root 1920 tall leaves 1672 for
        // the list.
        int topMargin = loc[1] + anchor.getHeight();
        int listHeight = anchor.getRootView().getHeight() - topMargin;
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(listHeight);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(0xb0000000));

        // Touches on the content view around the list close the popup.
        content.setOnClickListener(this);

        anchorText.setTextColor(context.getResources().getColor(R.color.green));
        arrowImage.setImageResource(R.drawable.popup_btn_pre);

        setContentView(content);
        showAtLocation(anchor, Gravity.NO_GRAVITY, 0, topMargin);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        if (anchorText != null) {
            anchorText.setTextColor(context.getResources().getColor(R.color.gray));
        }

        if (arrowImage != null) {
            arrowImage.setImageResource(R.drawable.popup_btn_nor);
        }
    }

    @Override
    public void onClick(View v) {
        dismiss();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (listener != null) {
            if (anchorText != null) {
                anchorText.setText(items[position]);
            }

            listener.onSelected(position);
        }

        dismiss();
    }
}
