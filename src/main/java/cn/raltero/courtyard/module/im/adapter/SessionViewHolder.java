package cn.raltero.courtyard.module.im.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.view.CircleImageView;
import cn.raltero.courtyard.R;

/**
 * Row views for SessionAdapter. root is the SlideView built in SessionAdapter.getView, with the
 * inflated item set as its content.
 */
public final class SessionViewHolder {

    final SessionAdapter adapter;

    public CircleImageView headPhoto;
    public TextView nickname;
    public TextView lastMessage;
    public TextView time;
    public TextView unreadBadge;
    public ImageView noticeIcon;
    public ImageView newTipsIcon;
    /**
     * Row container. It carries the SlideItem tag and sends its clicks to SessionActivity.
     */
    public ViewGroup holder;

    public SessionViewHolder(SessionAdapter adapter, View root) {
        this.adapter = adapter;
        this.headPhoto = (CircleImageView) root.findViewById(R.id.head);
        this.nickname = (TextView) root.findViewById(R.id.nickname);
        this.lastMessage = (TextView) root.findViewById(R.id.lastMessage);
        this.time = (TextView) root.findViewById(R.id.time);
        this.unreadBadge = (TextView) root.findViewById(R.id.unreadCount);
        this.noticeIcon = (ImageView) root.findViewById(R.id.notice_ico);
        this.newTipsIcon = (ImageView) root.findViewById(R.id.newtips);
        this.holder = (ViewGroup) root.findViewById(R.id.holder);
    }
}
