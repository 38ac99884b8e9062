/*
 * Shows the conversation list as swipeable rows and keeps it current. Each onResume, and each
 * MessageManager result with code 101800, submits task 8006 to MessageManager. onProcessFinish
 * keeps the chat-type-1 conversations from a successful reply, fills in contact names and avatars,
 * wraps them in SlideItems and hands them to SessionAdapter. Tapping a row opens the conversation
 * detail screen unless a row is slid open; the holder button removes a conversation.
 */
package cn.raltero.courtyard.module.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.view.slide.ListViewCompat;
import cn.raltero.courtyard.common.view.slide.OnSlideListener;
import cn.raltero.courtyard.common.view.slide.SlideView;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.im.adapter.SessionAdapter;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.im.conversation.ConversationManager;
import cn.raltero.courtyard.module.im.conversation.MessageManager;
import cn.raltero.courtyard.module.im.model.Conversation;
import cn.raltero.courtyard.module.model.MediaItem;
import cn.raltero.courtyard.module.model.SlideItem;
import cn.raltero.courtyard.service.ResultHandler;

import java.util.ArrayList;
import java.util.List;

public class SessionActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, OnSlideListener, ResultHandler {

    /**
     * Row list shared with the adapter; each load clears and refills it in place.
     */
    private List<SlideItem> sessions;
    DefaultImageLoader imageLoader;
    private SessionAdapter adapter;
    private ListViewCompat listView;
    private TextView titleView;
    private Button leftButton;
    private Button rightButton;
    /**
     * The row most recently slid open; it is closed when a different row slides.
     */
    private SlideView slideView;
    private int slideState = 0;//0:关闭;1:打开
    AbsListView.OnScrollListener scrollListener = new SessionScrollListener(this);

    @Override
    public void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        this.setContentView(R.layout.im_session);
        // onResult matches the same value, and onDestroy resets it to 0.
        UHomeApp.currentPage = 101800;
        imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.user_default_110x110, 1, ImageType.OTHERS_IMG, false));
        this.sessions = new ArrayList<SlideItem>();
        // Registers for onResult callbacks; onDestroy removes the registration, so the two calls
        // must stay paired.
        MessageManager.getInstance().addListener(this);

        this.listView = (ListViewCompat) findViewById(R.id.slide_list);
        this.listView.setOnItemClickListener(this);
        this.listView.setEmptyView(findViewById(R.id.normal_empty));

        this.listView.setOnScrollListener(this.scrollListener);
        this.listView.setEmptyView(findViewById(R.id.empty));

        this.titleView = (TextView) findViewById(R.id.title);
        this.leftButton = (Button) findViewById(R.id.LButton);
        this.rightButton = (Button) findViewById(R.id.RButton);

        this.titleView.setText(R.string.conversation_str);
        this.rightButton.setText(R.string.contacts_str);
        this.rightButton.setVisibility(View.VISIBLE);
        this.leftButton.setVisibility(View.VISIBLE);
        this.leftButton.setOnClickListener(this);
        this.rightButton.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.imageLoader.clearCache();
        UHomeApp.currentPage = 0;
        MessageManager.getInstance().removeListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made while another screen was in front.
        submitTask(MessageManager.getInstance(), 8006, null);
    }

    @Override
    public final void onProcessFinish(Task task, Response response) {
        super.onProcessFinish(task, response);
        // Only a zero response code with priority 8006 is handled here; any other result goes only
        // to the base class.
        if (response.getCode() == 0) {
            if (task.getPriority() == 8006) {
                @SuppressWarnings("unchecked")
                List<Conversation> convs = (List<Conversation>) response.getData();
                List<Conversation> sessions = new ArrayList<Conversation>();
                if (convs != null) {
                    for (Conversation conv : convs) {
                        // 只保留单聊会话
                        if (conv.getChatType() == 1) {
                            sessions.add(conv);
                        }
                    }
                }
                // When no chat-type-1 conversation remains, the rows already shown are left
                // unchanged.
                if (sessions.size() > 0) {
                    // Names are filled in before wrapping, so each SlideItem holds an already
                    // updated Conversation.
                    loadContactNames(sessions);
                    this.sessions.clear();
                    for (Conversation conv : sessions) {
                        SlideItem item = new SlideItem();
                        item.data = conv;
                        this.sessions.add(item);
                    }
                    // The adapter is created on the first non-empty load; after that it is only
                    // given the refreshed list.
                    if (this.adapter == null) {
                        adapter = new SessionAdapter(this, imageLoader, this.sessions);
                        listView.setAdapter(adapter);
                    } else {
                        adapter.setSessions(this.sessions);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    @Override
    public final void onResult(int what, Object data) {
        switch (what) {
        // A result with this code triggers the same reload as onResume.
        case 101800:
            this.submitTask(MessageManager.getInstance(), 8006, null);
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.LButton:
            finish();
            break;
        case R.id.RButton:
            Intent intent = new Intent(this, ContactActivity.class);
            startActivity(intent);
            break;

        case R.id.holder:
            // The holder's tag is its row's SlideItem. The conversation goes to
            // ConversationManager.updateConversation, and the row is removed from the local list
            // without a reload.
            SlideItem item = (SlideItem) v.getTag();
            Conversation conv = (Conversation) item.data;
            ConversationManager.getInstance(this).updateConversation(conv);
            this.sessions.remove(item);
            this.adapter.notifyDataSetChanged();
            break;
        default:
            break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
        int usertype = CommonPrefs.getInstance().getUserType();
        // User type 5 only gets the guest tip and never opens a conversation.
        if (usertype == 5) {
            showGuestTip();
            return;
        }

        // Taps are ignored while slideState marks a row as open.
        if (this.slideState == 0) {
            SlideItem item = (SlideItem) adapter.getSession(position);
            Conversation conv = (Conversation) item.data;
            Intent intent = new Intent("cn.raltero.courtyard.action.CONVERSATION_DETAIL");
            Bundle bundle = new Bundle();
            String contactId = conv.getPeerId();
            // The peer id is added as extra_data only when it is non-empty; otherwise the detail
            // screen starts with no extras.
            if (!StringUtils.isEmpty(contactId)) {
                bundle.putString("extra_data", contactId);
                intent.putExtras(bundle);
            }
            startActivity(intent);
        }
    }

    @Override
    public final void onSlide(View view, int status) {
        // Only one row stays open: when a different row slides, the last open row is closed.
        if (this.slideView != null && this.slideView != view) {
            this.slideView.close();
        }

        // Status 2 records the view and sets the open state; any other status clears the state but
        // leaves slideView pointing at that row.
        if (status == 2) {
            this.slideView = (SlideView) view;
            this.slideState = 1;
        } else {
            this.slideState = 0;
        }
    }

    /**
     * 加载联系人名称和头像
     */
    private void loadContactNames(List<Conversation> sessions) {
        ContactManager cm = ContactManager.getInstance(this);
        for (int i = 0; i < sessions.size(); i++) {
            Conversation item = sessions.get(i);
            if (item == null) continue;
            // Each non-null conversation's peer id is looked up in ContactManager. The contact's
            // summary becomes the avatar and its author the title, the same fields the contact
            // list shows. A conversation without a stored contact keeps its values.
            MediaItem user = cm.loadContact(item.getPeerId());
            if (user != null) {
                item.setAvatar(user.getSummary());
                item.setTitle(user.getAuthor());
            }
        }
    }

}
