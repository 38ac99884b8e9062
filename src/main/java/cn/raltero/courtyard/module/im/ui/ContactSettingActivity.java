/*
 * Settings screen for the chat with one contact, identified by the "contactID" extra. It shows the
 * contact's name and avatar, either from ContactManager's cache or via request 8002. Two switches
 * pass their changes through onToggle to ConversationManager as pin and mute flags. The switches
 * start off and on, then take the stored flags when a conversation with the contact already
 * exists. Tapping the avatar opens the detail screen, and clearing the record goes through a
 * confirmation dialog handled by ContactSettingDialogListener.
 */
package cn.raltero.courtyard.module.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.view.FlagCallback;
import cn.raltero.courtyard.common.view.SlipButton;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.im.conversation.ConversationManager;
import cn.raltero.courtyard.module.im.model.Conversation;
import cn.raltero.courtyard.module.model.MediaItem;

public class ContactSettingActivity extends BaseActivity implements
		View.OnClickListener, FlagCallback {

	/**
	 * Taken from the extra in onCreate and used as the user id for every pin, mute and detail
	 * call.
	 */
	String contactId;

	private TextView nameView;
	private ImageView headImage;

	/**
	 * Only the name and avatar are filled here; an empty author leaves the nickname view
	 * untouched.
	 */
	private void showContact(MediaItem item){
		if(!StringUtils.isEmpty(item.getAuthor())){
			this.nameView.setText(item.getAuthor());
		}
		if(StringUtils.isEmpty(item.getSummary())){
			this.headImage.setImageResource(R.drawable.user_default_110x110);
		}else{
			DefaultImageLoader imageLoader = new DefaultImageLoader(new LoadOptions(
					R.drawable.user_default_110x110, 1, ImageType.OTHERS_IMG, false));
			imageLoader.displayImage(this.headImage,item.getSummary());
		}
	}

	@Override
	public final void onToggle(String tag, boolean enabled) {
		// The tags compared here are the ones registered with setToggleCallback in onCreate. The
		// switch state is passed through unchanged, and a tag matching neither does nothing.
		if (tag.equals("sbTop")) {
		      String userId = this.contactId;
		      ConversationManager.getInstance(UHomeApp.getInstance())
		        .pinConversation(userId, enabled);
		}
		if (tag.equals("sbNotifyNewMessage")) {
		      String userId = this.contactId;
		      ConversationManager.getInstance(UHomeApp.getInstance())
		        .muteConversation(userId, enabled);
		}
	}

	@Override
	public final void onRequestFinished(Task task, Response response) {
		super.onRequestFinished(task, response);
		if(response.getCode()==0){
			// Only the contact lookup result is used; any other request code is ignored.
			if(task.getPriority()==8002){
				if(response.getData()!=null){
					MediaItem item = (MediaItem)response.getData();
					if(item!=null)
						showContact(item);
				}
			}
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.LButton:
			this.finish();
			break;
		case R.id.tvClearRecord:
			// The dialog is built from the clear-record strings plus OK and cancel labels; the
			// clearing itself is left to the listener, which receives this activity.
			CustomAlterDialog.createDailog(this, new ContactSettingDialogListener(this),getResources().getString(R.string.im_clear_record), getResources().getString(R.string.im_clear_record_title),
					getResources().getString(R.string.im_ok),
					getResources().getString(R.string.im_cancel), true);
			break;
		case R.id.headImg:
			// Opens the detail screen with the same "contactID" key this screen was started with.
			Intent intent = new Intent(this,ContactDetailActivity.class);
			Bundle bundle = new Bundle();
			bundle.putString("contactID",
					this.contactId);
			intent.putExtras(bundle);
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_contact_setting);
		Button leftButton = (Button) findViewById(R.id.LButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.im_setting);
		findViewById(R.id.tvClearRecord).setOnClickListener(this);
		headImage = (ImageView) findViewById(R.id.headImg);
		nameView = (TextView) findViewById(R.id.tvNickname);
		headImage.setOnClickListener(this);
		String contact = this.getIntent().getExtras().getString("contactID");
		this.contactId = contact;
		MediaItem item = ContactManager.getInstance(this)
				.findContact(contact);
		// A cached contact is shown at once; otherwise the header keeps its layout defaults until
		// 8002 returns.
		if(item!=null)
			showContact(item);
		else{
			ContactManager contactManager = ContactManager.getInstance(UHomeApp.getInstance());
			submitRequest(contactManager, 8002, contact);
		}

	      SlipButton sbTop = (SlipButton)this.findViewById(R.id.sbTop);
	      // These defaults, pin off and alerts on, stay in place when no conversation with the
	      // contact exists yet.
	      sbTop.setChecked(false);
	      sbTop.setToggleCallback("sbTop", this);

	      SlipButton sbAlert = (SlipButton)this.findViewById(R.id.sbNotifyNewMessage);
	      sbAlert.setChecked(true);
	      sbAlert.setToggleCallback("sbNotifyNewMessage",this);
	      ConversationManager conversationManager = ConversationManager.getInstance(UHomeApp.getInstance());
	      Conversation conversation = conversationManager.findConversation(contact);
	      // An existing conversation overrides the defaults with its stored pin and alert flags.
	      if (conversation != null) {
	        sbTop.setChecked(conversation.isPinned());
	        sbAlert.setChecked(conversation.isAlerting());
	      }
	}

}
