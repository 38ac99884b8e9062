/*
 * Shows a full-screen image with a seconds countdown that closes the popup when it runs out.
 * CountdownTask decrements remainingSeconds on the Timer's thread each second and posts a message,
 * and CountdownHandler updates the label and dismisses once the count goes below zero. The popup
 * appears only when refresh runs; it passes itself to the ImageLoader as that Refreshable.
 */
package cn.raltero.courtyard.common.view.d;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.weldabex.lib.image.ImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.image.Refreshable;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.MemberInfo;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 广告框
 * 
 */
public final class AdvertPopup extends PopupWindow implements Refreshable {

    private View anchor;

    private ImageView image;

    private ImageLoader imageLoader;

    TextView timeText;

    int remainingSeconds;

    /**
     * timer, task and handler are package-visible because CountdownTask and CountdownHandler reach
     * into them and into timeText and remainingSeconds.
     */
    Timer timer = new Timer();

    TimerTask task = new CountdownTask(this);

    /**
     * Created with the constructing thread's Looper, so label updates and dismissal run on that
     * thread, not on the Timer thread.
     */
    Handler handler = new CountdownHandler(this);

    public AdvertPopup(Context context, MemberInfo advert, View anchor) {
        super(context);

        this.anchor = anchor;

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(R.layout.advert_full_screen, null);

        image = (ImageView)contentView.findViewById(R.id.advert_img);
        timeText = (TextView)contentView.findViewById(R.id.advert_time);

        imageLoader = new ImageLoader(new LoadOptions(R.color.black, 1, ImageType.OTHERS_IMG, true), this);
        imageLoader.displayImage(image, advert.getAvatar());

        remainingSeconds = advert.getCount();
        timeText.setText("还剩" + remainingSeconds + "秒");

        setContentView(contentView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setBackgroundDrawable(null);

        timer.schedule(task, 1000, 1000);
    }

    @Override
    public void refresh() {
        showAtLocation(anchor, Gravity.FILL_VERTICAL, 0, 0);
    }

    @Override
    public void dismiss() {
        super.dismiss();

        timer.cancel();
        handler.removeCallbacksAndMessages(null);

        // Ticks are cancelled and queued messages dropped before the loader is released, so no
        // countdown message reaches the label after closing.
        imageLoader.release();
    }
}
