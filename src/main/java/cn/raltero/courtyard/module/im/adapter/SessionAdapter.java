package cn.raltero.courtyard.module.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.view.slide.SlideView;
import cn.raltero.courtyard.module.im.model.Conversation;
import cn.raltero.courtyard.module.im.ui.SessionActivity;
import cn.raltero.courtyard.module.model.SlideItem;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Session list adapter. Each item is a SlideItem whose data is a Conversation, and rows are
 * wrapped in a SlideView for swipe actions.
 */
public final class SessionAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    private List sessions;
    private Context context;

    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private DefaultImageLoader photoLoader;

    /**
     * context must be a SessionActivity, because it supplies the inflater and receives slide and
     * click events.
     */
    public SessionAdapter(Context context, DefaultImageLoader photoLoader, List sessions) {
        this.context = context;
        this.photoLoader = photoLoader;
        this.inflater = ((SessionActivity) context).getLayoutInflater();
        this.sessions = sessions;
    }

    public final SlideItem getSession(int position) {
        return sessions == null ? null : (SlideItem) sessions.get(position);
    }

    public final void setSessions(List sessions) {
        this.sessions = sessions;
    }

    @Override
    public final int getCount() {
        return sessions == null ? 0 : sessions.size();
    }

    @Override
    public final Object getItem(int position) {
        return getSession(position);
    }

    @Override
    public final long getItemId(int position) {
        // Ids are positions, not session ids.
        return position;
    }

    @Override
    public final View getView(int position, View view, ViewGroup viewgroup) {
        // Recycled views are always SlideViews, because this method only ever returns SlideViews.
        SlideView slideView = (SlideView) view;
        SessionViewHolder holder = null;
        if (slideView == null) {
            View itemView = inflater.inflate(R.layout.im_session_item, viewgroup, false);
            slideView = new SlideView(context);
            slideView.setContentView(itemView);
            holder = new SessionViewHolder(this, slideView);
            slideView.setOnSlideListener((SessionActivity) context);
            slideView.setTag(holder);
        } else {
            holder = (SessionViewHolder) slideView.getTag();
        }
        if (sessions != null && sessions.size() > position) {
            // Binding the SlideView back to its item and resetting it stops a recycled row from
            // showing another session's slid-open state.
            Conversation session = (Conversation) ((SlideItem) sessions.get(position)).data;
            ((SlideItem) sessions.get(position)).slideView = slideView;
            ((SlideItem) sessions.get(position)).slideView.reset();
            long date = 0;
            // An empty or unparsable last time leaves date at 0, which shows as a month-day label.
            if (!StringUtils.isEmpty(session.getLastTime())) {
                try {
                    java.util.Date d = dateFormat.parse(session.getLastTime());
                    date = d.getTime();
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // "now" is the end of yesterday, so today's times show as HH:mm.
            long now = DateUtils.yesterdayEnd();
            holder.time.setText(DateUtils.formatRelativeTime(now, date));
            holder.nickname.setText(session.getTitle());
            // The tag carries the SlideItem, so SessionActivity's click handler knows which
            // session was tapped.
            holder.holder.setTag(sessions.get(position));
            holder.holder.setOnClickListener((SessionActivity) context);
            photoLoader.displayImage(holder.headPhoto, session.getAvatar());
            // The notice icon shows only when the session is not alerting.
            if (session.isAlerting()) {
                holder.noticeIcon.setVisibility(View.GONE);
            } else {
                holder.noticeIcon.setVisibility(View.VISIBLE);
            }
            if (session.isPinned()) {
                slideView.setBackgroundResource(R.color.litle_yellow);
            } else {
                slideView.setBackgroundResource(R.color.white);
            }

            // The badge shows only for unread sessions that are alerting: 1–9 on a single dot,
            // 10–99 on a double dot, and 100 or more as "99+". newTipsIcon is hidden in every
            // branch.
            if (session.getUnreadCount() > 0) {
                if (session.isAlerting()) {
                    holder.unreadBadge.setVisibility(View.VISIBLE);
                    holder.newTipsIcon.setVisibility(View.GONE);
                    if (session.getUnreadCount() < 10) {
                        holder.unreadBadge.setBackgroundResource(R.drawable.chat_dot_single);
                        holder.unreadBadge.setText(String.valueOf(session.getUnreadCount()));
                    } else {//两位数及以上
                        holder.unreadBadge.setBackgroundResource(R.drawable.chat_dot_double);
                        if (session.getUnreadCount() < 100) {//两位数
                            holder.unreadBadge.setText(String.valueOf(session.getUnreadCount()));
                        } else {//超过两位数
                            holder.unreadBadge.setText("99+");
                        }
                    }
                } else {
                    holder.unreadBadge.setVisibility(View.GONE);
                    holder.newTipsIcon.setVisibility(View.GONE);
                }
            } else {
                holder.unreadBadge.setVisibility(View.GONE);
                holder.newTipsIcon.setVisibility(View.GONE);
            }

            // Read flag 1 shows the last message text; flags 2, 3 and 4 show the image, audio and
            // video placeholders.
            switch (session.getReadFlag()) {
                case 1:
                    holder.lastMessage.setText(session.getLastMessage());
                    break;
                case 2:
                    holder.lastMessage.setText(R.string.im_image);
                    break;
                case 3:
                    holder.lastMessage.setText(R.string.im_audio);
                    break;
                case 4:
                    holder.lastMessage.setText(R.string.im_vedio);
                    break;
            }
        }
        return slideView;
    }
}
