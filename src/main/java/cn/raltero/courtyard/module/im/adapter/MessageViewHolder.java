package cn.raltero.courtyard.module.im.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.view.CircleImageView;

/**
 * Row views looked up once after inflation and kept in the row's tag.
 */
final class MessageViewHolder {

    CircleImageView friendPhoto, mePhoto;
    TextView friendName;
    TextView friendContent, meContent, chatTime;
    TextView meResend;
    ImageView friendImage, meImage, meFailed;
}
