/*
 * One-to-one chat screen for the contact whose id arrives as the "extra_data" extra. loadContact
 * looks the contact up in ContactManager's cache and closes the screen if it is not found.
 * Otherwise it builds chatSession and submits 8004 and a first 8007 history request through
 * MessageManager. Results come back in onRequestFinished: 8007 pages are prepended by
 * appendHistory, 8008 results are merged by message id, and 8009 messages from this contact are
 * appended by addLocalMessage. The messages list is the one store handed to the adapter after each
 * change. UHomeApp.currentConversationId holds this contact's id from onResume until onPause.
 */
package cn.raltero.courtyard.module.im.ui;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.module.im.adapter.MessageAdapter;
import cn.raltero.courtyard.module.im.adapter.OnMessageClickListener;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.im.conversation.MessageManager;
import cn.raltero.courtyard.module.im.model.Conversation;
import cn.raltero.courtyard.module.im.model.ConversationHolder;
import cn.raltero.courtyard.module.im.model.Message2;
import cn.raltero.courtyard.module.model.MediaItem;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;
import cn.raltero.courtyard.service.ResultHandler;
import cn.raltero.courtyard.util.ImageCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ConversationActivity extends BaseActivity implements
		View.OnClickListener, OnMessageClickListener, ResultHandler {
	private MessageAdapter messageAdapter;
	private TextView titleView;
	private Button settingButton;
	ListView messageList;
	private EditText inputEdit;
	private MessageManager messageService;
	private Conversation chatSession;
	/**
	 * Holds both history and live messages. History pages go in at the front, each preceded by a
	 * blank marker message, and sent or received messages are appended at the end.
	 */
	private List messages = new ArrayList();
	/**
	 * Counts the non-empty history pages loaded, which equals the markers they added;
	 * requestHistory subtracts it to get the real message offset.
	 */
	private int historyCount = 0;
	/**
	 * Set to false when a history page comes back empty.
	 */
	boolean hasMoreHistory = true;
	/**
	 * True until the first history page arrives. That first page reuses the adapter and scrolls to
	 * the bottom; later pages rebuild the adapter and keep the reading position.
	 */
	private boolean firstLoad = true;
	DefaultImageLoader userImageLoader;
	private DefaultImageLoader listImageLoader;
	MediaItem contact;
	/**
	 * Static, so it is shared by every instance; onResume consumes it and resets it to false.
	 */
	public static boolean needRefresh = false;
	public int pageIndex = 0;
	/**
	 * Read when the activity object is constructed and used as the sender id of outgoing messages.
	 */
	private String ownerId = LoginProcessor.getInstance().getUser().getUserId();

	private void appendHistory(List history) {
		// An empty page adds only a marker at the top and ends paging.
		if ((history == null) || (history.size() == 0)) {
			Message2 message = new Message2();
			message.setChatType(1);
			message.setReadFlag(1);
			message.setBody("");
			if (messages != null) {
				messages.add(0,message);
			}
			this.hasMoreHistory = false;
		} else {
			messages.addAll(0,history);

			Message2 message = new Message2();

			message.setChatType(1);
			message.setReadFlag(1);
			message.setBody("");
			// The marker carries the send time of the page's last message.
			message.setSendTime(((Message2)history.get(history.size() - 1))
					.getSendTime());

			this.messages.add(0,message);
			historyCount++;
		}
		if (this.firstLoad == true) {
			messageAdapter.setMessages(messages);
			messageAdapter.notifyDataSetChanged();
			messageList.setSelection(messageAdapter
					.getCount() - 1);
			firstLoad = false;
		} else {
			messageAdapter = new MessageAdapter(this,
					this.userImageLoader, this.listImageLoader);
			messageAdapter.setListener(this);
			messageList.setAdapter(messageAdapter);

			// Example: with a 20-message page, index 0 is the new marker and 1 to 20 are the page,
			// so selecting 21 keeps the item that was on top before in view. An empty page selects
			// 1 for the same reason.
			if ((history != null) && (history.size() > 0))
				messageList.setSelection(history.size() + 1);
			else {
				messageList.setSelection(1);
			}
			messageAdapter.setMessages(messages);
			messageAdapter.notifyDataSetChanged();
		}
	}

	final void addLocalMessage(final Message2 message) {
		Logger.debug("ConversationActivity", message
				.getSenderId() + " / " + message.getBody() + " / "
				+ message.getGroupId());
		messages.add(message);
		messageAdapter.setMessages(messages);
		messageAdapter.notifyDataSetChanged();
		messageList.setSelection(messageAdapter
				.getCount() - 1);
		// Builds a conversation from the incoming message, with its sender as peer, and submits it
		// as 8004, the same code loadContact uses for chatSession.
		Conversation conversation = new Conversation();
		conversation.setChatType(message.getChatType());
		conversation.setGroupId(message.getGroupId());
		conversation.setPeerId(message.getSenderId());
		submitRequest(messageService, 8004, conversation);
	}

	private void loadContact() {
		Bundle bundle = this.getIntent().getExtras();
		String extraData = bundle.getString("extra_data");
		Drawable drawable = getResources().getDrawable(R.drawable.chat_single_btn);
		// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
		// minimum size.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		settingButton.setCompoundDrawables(drawable, null, null, null);

		this.contact = ContactManager.getInstance(this)
				.findContact(extraData);
		// Only cached contacts can be chatted with; otherwise the screen closes right away.
		if(contact!=null){
			titleView.setText(contact.getAuthor());
			chatSession = new Conversation();
			chatSession.setChatType(1);
			chatSession.setPeerId(contact.getTitle());
			submitRequest(messageService, 8004, chatSession);
			requestHistory();
		}else
			this.finish();
	}

	final void requestHistory() {
		ConversationHolder holder = new ConversationHolder();
		holder.setConversation(chatSession);
		// Example: after one 20-message page the list holds 21 items and historyCount is 1, so the
		// next page starts at offset 20.
		if ((messages == null) || (messages.size() == 0))
			holder.setPosition(0);
		else
			holder.setPosition(messages.size() - historyCount);
		submitRequest(this.messageService, 8007, holder);
	}

	@Override
	public final void onMessageClick(final Message2 message) {
		// Tapping a message with a body sends it again through 8008. The result handler then finds
		// it by id and only marks it outgoing.
		if (message != null && !StringUtils.isEmpty(message.getBody()))
			submitRequest(messageService, 8008, message);
	}

	@Override
	public final void onRequestFinished(Task task, Response response) {
		super.onRequestFinished(task, response);
		if(response.getCode()==0){
			if (task.getPriority() == 8008) {
				Message2 message = (Message2)response.getData();
				if (message != null) {
					long messageId = message.getMessageId();
					Message2 existing = null;
					if ((messages != null) && (messages.size() > 0)) {
						Iterator iterator = messages.iterator();
						while (iterator.hasNext()) {
							Message2 item = (Message2) iterator.next();
							// Results are deduplicated by message id. A known id (a resend) is
							// only marked as sent.
							if (item.getMessageId() == messageId) {
								existing = item;
								break;
							}
						}
					}
					if (existing == null) {
						messages.add(message);
					} else {
						existing.setOutgoing(true);
					}
				}
				// The adapter is refreshed and scrolled to the end even when the result carried no
				// message.
				messageAdapter.setMessages(messages);
				messageAdapter.notifyDataSetChanged();
				messageList.setSelection(messageAdapter.getCount() - 1);
			}
			if (task.getPriority() == 8007) {
				appendHistory((List)response.getData());
			}
			if (task.getPriority() == 8009) {
				Message2 received = (Message2)response.getData();
				// Only single chats (type 1) from the current contact are shown; other incoming
				// messages are ignored here.
				if ((received.getChatType() == 1) && (received.getSenderId().equals(contact.getTitle())))
					addLocalMessage(received);
			}
		}
	}

	@Override
	public final void onResult(int code, Object data) {
		// Runs ConversationMessageRunnable with the data on the UI thread, where views may be
		// touched.
		runOnUiThread(new ConversationMessageRunnable(this,data));
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.LButton:
			ConversationActivity.this.finish();
			break;
		case R.id.RButton:
			Intent intent = new Intent(this, ContactSettingActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("contactID", contact.getTitle());
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		case R.id.btnSend:
			if(!StringUtils.isEmpty(this.inputEdit.getText().toString())){
				String body = this.inputEdit.getText().toString();
				// The message is not shown yet; it is appended when the 8008 result comes back.
				Message2 message = new Message2();
				message.setBody(body);
				message.setOutgoing(true);
				message.setReadFlag(1);

				// Local time in the default time zone, formatted as "yyyy-MM-dd HH:mm:ss".
				message.setSendTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				message.setStatus(2);
				message.setSenderId(this.ownerId);
				// Without a contact id nothing is sent, but the input is still cleared below.
				if(contact!=null&&!StringUtils.isEmpty(contact.getTitle())){
					message.setChatType(1);
					message.setReceiverId(contact.getTitle());
					submitRequest(messageService, 8008, message);
				}
				this.inputEdit.setText("");
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 调用父类的onCreate
		setContentView(R.layout.im_conversation);
		this.messageService = MessageManager
				.getInstance();
		// Paired with removeListener in onDestroy, so MessageManager stops calling back once the
		// screen is destroyed.
		messageService.addListener(this);

		Button backButton = (Button) findViewById(R.id.LButton);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		settingButton = ((Button) findViewById(R.id.RButton));
		settingButton.setVisibility(View.VISIBLE);
		settingButton.setText("");
		settingButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.title);
		titleView.setVisibility(View.VISIBLE);
		userImageLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.user_default_110x110, 1, ImageType.OTHERS_IMG, true));
		listImageLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.listpic_default, 1, ImageType.OTHERS_IMG, true));
		inputEdit = ((EditText) findViewById(R.id.etMessage));
		((Button) findViewById(R.id.btnSend))
				.setOnClickListener(this);

		messageList = (ListView) findViewById(R.id.chat_chatroom_listview);
		// A cache colour hint of 0 makes the list's scroll cache transparent.
		messageList.setCacheColorHint(0);
		ListView messageList = this.messageList;

		if (messageAdapter == null) {
			messageAdapter = new MessageAdapter(this,
					userImageLoader, listImageLoader);
			messageAdapter.setListener(this);
			messageList.setAdapter(messageAdapter);
		}
		messageList.setOnScrollListener(new ConversationScrollListener(this));
		loadContact();

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ImageCache.getInstance().clear();
		// Resets the shared id that onResume sets for this contact.
		UHomeApp.currentConversationId = "";
		userImageLoader.clearCache();
		listImageLoader.clearCache();
		messageService.removeListener(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes loadContact and onResume read the new extras. The paging state is reset
		// so the new contact's history starts from offset 0 with a fresh first load.
		setIntent(intent);
		messages.clear();
		historyCount = 0;
		hasMoreHistory = true;
		firstLoad = true;
		loadContact();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UHomeApp.currentConversationId = "";
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			UHomeApp.currentConversationId = extras
					.getString("extra_data");
		}
		if (needRefresh) {
			needRefresh = false;
			historyCount = 0;
			messages.clear();
			// Passing the just-cleared list sends appendHistory down its empty branch: one blank
			// marker is inserted and hasMoreHistory becomes false.
			appendHistory(this.messages);
			messageAdapter.setMessages(messages);
			messageAdapter.notifyDataSetChanged();
		}
	}
}
