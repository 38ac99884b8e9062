package cn.raltero.courtyard.module.im.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.view.CircleImageView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.im.model.Message2;
import cn.raltero.courtyard.module.model.ArticleItem;
import cn.raltero.courtyard.module.model.MediaItem;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.util.ImageCache;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Chat list adapter. Each row holds both a "me" bubble and a "friend" bubble; getView shows one of
 * them, or neither for a time separator row.
 */
public final class MessageAdapter extends BaseAdapter {

    private List messages;
    private LayoutInflater inflater = null;
    Context context;
    private DefaultImageLoader photoLoader;
    private DefaultImageLoader imageLoader;
    private ArticleItem currentUser;

    OnMessageClickListener listener;

    View.OnClickListener itemClickListener = new ContactClickListener(this);

    /**
     * The logged-in user is read once here, so a later login change is not seen by this adapter.
     */
    public MessageAdapter(Context context, DefaultImageLoader photoLoader, DefaultImageLoader imageLoader) {
        this.context = context;
        currentUser = LoginProcessor.getInstance().getUser();
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.photoLoader = photoLoader;
        this.imageLoader = imageLoader;
    }

    /**
     * Returns null only when no list is set.
     */
    private Message2 getMessage(int position) {
        return messages == null ? null : (Message2) messages.get(position);
    }

    public final void setListener(OnMessageClickListener listener) {
        this.listener = listener;
    }

    /**
     * This only swaps the reference, so call notifyDataSetChanged() to redraw.
     */
    public final void setMessages(List messages) {
        this.messages = messages;
    }

    @Override
    public final int getCount() {
        return messages == null ? 0 : messages.size();
    }

    @Override
    public final Object getItem(int position) {
        return getMessage(position);
    }

    @Override
    public final long getItemId(int position) {
        return ((Message2) messages.get(position)).getMessageId();
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        MessageViewHolder holder = null;
        Message2 model = getMessage(position);
        // A recycled view without a holder tag is treated as new and inflated again.
        if (convertView == null || (MessageViewHolder) convertView.getTag() == null) {
            convertView = inflater.inflate(R.layout.im_message_item, null);
            holder = new MessageViewHolder();
            holder.meContent = (TextView) convertView.findViewById(R.id.chat_item_me_chatContent);
            holder.meImage = (ImageView) convertView.findViewById(R.id.chat_item_me_chatImage);
            holder.friendName = (TextView) convertView.findViewById(R.id.chat_item_friend_name);
            holder.friendContent = (TextView) convertView.findViewById(R.id.chat_item_friend_chatcontent);
            holder.friendImage = (ImageView) convertView.findViewById(R.id.chat_item_friend_chatimage);
            holder.meFailed = (ImageView) convertView.findViewById(R.id.chat_item_me_faild);
            holder.friendPhoto = (CircleImageView) convertView.findViewById(R.id.chat_item_friend_photo);
            holder.mePhoto = (CircleImageView) convertView.findViewById(R.id.chat_item_me_photo);
            holder.chatTime = (TextView) convertView.findViewById(R.id.chat_item_chatTime);
            holder.meResend = (TextView) convertView.findViewById(R.id.chat_item_me_resend);
            convertView.setTag(holder);
        } else {
            holder = (MessageViewHolder) convertView.getTag();
        }
        // Only chat types 1 and 2 with read flag 1 (text) or 2 (image) update the row. Any other
        // combination returns the recycled view as it was.
        switch (model.getChatType()) {
            case 1:
            case 2:
                switch (model.getReadFlag()) {
                    case 1:
                    case 2:
                        // An empty body marks a time separator row, so both bubbles and the
                        // failure markers are hidden.
                        if (StringUtils.isEmpty(model.getBody())) {
                            holder.chatTime.setVisibility(View.VISIBLE);
                            convertView.findViewById(R.id.chat_item_me_item).setVisibility(View.GONE);
                            convertView.findViewById(R.id.chat_item_friend_item).setVisibility(View.GONE);
                            holder.meFailed.setVisibility(View.GONE);
                            holder.meResend.setVisibility(View.GONE);
                            // An empty send time shows the "no more" text instead of a time.
                            if (StringUtils.isEmpty(model.getSendTime())) {
                                holder.chatTime.setText(R.string.im_no_more);
                            } else {
                                // The send time must match "yyyy-MM-dd HH:mm:ss". If parsing
                                // fails, date stays 0 and shows as a month-day label.
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                long date = 0;
                                try {
                                    java.util.Date d = format.parse(model.getSendTime());
                                    date = d.getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                                // "now" is the end of yesterday, so any time today shows as HH:mm.
                                // For example, yesterday at 10:00 shows 昨天.
                                long now = DateUtils.yesterdayEnd();
                                holder.chatTime.setText(DateUtils.formatRelativeTime(now, date));
                            }
                        } else {
                            holder.chatTime.setVisibility(View.GONE);
                            // A sender id equal to currentUser.getPublishDate() puts the message
                            // on the "me" side.
                            if (model.getSenderId().equals(currentUser.getPublishDate())) {
                                if (StringUtils.isEmpty(currentUser.getCategory())) {
                                    holder.mePhoto.setImageResource(R.drawable.user_default_110x110);
                                } else {
                                    photoLoader.displayImage(holder.mePhoto, currentUser.getCategory());
                                }
                                // ContactClickListener reads this tag as the contact id, so it
                                // must be a String.
                                holder.mePhoto.setTag(currentUser.getPublishDate());
                                holder.mePhoto.setOnClickListener(itemClickListener);
                                convertView.findViewById(R.id.chat_item_me_item).setVisibility(View.VISIBLE);
                                convertView.findViewById(R.id.chat_item_friend_item).setVisibility(View.GONE);
                                // Both views of each pair are set on every bind, because the row
                                // may be recycled from a row of the other kind.
                                if (model.getReadFlag() == 1) {
                                    holder.meImage.setVisibility(View.GONE); // 显示文本
                                    holder.meContent.setVisibility(View.VISIBLE);
                                    holder.meContent.setText(model.getBody());
                                }
                                if (model.getReadFlag() == 2) {
                                    holder.meContent.setVisibility(View.GONE); // 显示图片
                                    holder.meImage.setVisibility(View.VISIBLE);
                                    // For own images the body is the ImageCache key.
                                    Bitmap imageCache = ImageCache.getInstance().getBitmap(model.getBody());
                                    holder.meImage.setImageBitmap(imageCache);
                                    holder.meImage.setOnClickListener(new ImageClickListener(this, model));
                                }
                            } else {
                                // A null contact gets the default photo instead of a loaded one.
                                ContactManager manager = ContactManager.getInstance(context);
                                MediaItem contact = manager.loadContact(model.getSenderId());
                                holder.friendName.setText("");
                                if (contact != null) {
                                    if (contact.getAuthor() != null) {
                                        holder.friendName.setText(contact.getAuthor());
                                    }
                                    photoLoader.displayImage(holder.friendPhoto, contact.getSummary());
                                    // This tag becomes the contact id passed by
                                    // ContactClickListener; here it is the contact's getTitle()
                                    // value.
                                    holder.friendPhoto.setTag(contact.getTitle());
                                } else {
                                    holder.friendPhoto.setClickable(false);
                                    holder.friendPhoto.setImageResource(R.drawable.user_default_110x110);
                                }
                                holder.friendPhoto.setOnClickListener(itemClickListener);
                                convertView.findViewById(R.id.chat_item_me_item).setVisibility(View.GONE);
                                convertView.findViewById(R.id.chat_item_friend_item).setVisibility(View.VISIBLE);
                                if (model.getReadFlag() == 1) {
                                    holder.friendImage.setVisibility(View.GONE);
                                    holder.friendContent.setVisibility(View.VISIBLE);
                                    holder.friendContent.setText(model.getBody());
                                }
                                if (model.getReadFlag() == 2) {
                                    holder.friendContent.setVisibility(View.GONE);
                                    holder.friendImage.setVisibility(View.VISIBLE);
                                    // Friend images are remote, so the body is appended to a fixed
                                    // host prefix. RemoteImageClickListener builds the same
                                    // string, so change both together.
                                    imageLoader.displayImage(holder.friendImage, "http://pic.community.example" + model.getBody());
                                    holder.friendImage.setOnClickListener(new RemoteImageClickListener(this, model));
                                }
                            }
                            // The failure icon and resend button show whenever isOutgoing() is
                            // false, and this runs for friend rows as well.
                            if (model.isOutgoing()) {
                                holder.meFailed.setVisibility(View.GONE);
                                holder.meResend.setVisibility(View.GONE);
                            } else {
                                holder.meFailed.setVisibility(View.VISIBLE);
                                holder.meResend.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                }
                break;
        }
        // This is rebound on every call, so a recycled resend button always reports the message of
        // its current row.
        holder.meResend.setOnClickListener(new MessageClickListener(this, model));
        return convertView;
    }
}
