/*
 * Shows one contact's profile for the id passed as the "contactID" extra and lets the user open a
 * chat with that contact. onCreate reads the id and shows the contact straight from
 * ContactManager's cache when it is there. Otherwise it submits request 8002, and
 * onRequestFinished passes that result to showContact. The send button opens the chat screen by
 * action, or a login prompt for user type 5, and is hidden when the id is the signed-in user's
 * own.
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
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.model.MediaItem;
import cn.raltero.courtyard.module.my.owner.account.LoginProcessor;

public class ContactDetailActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView headImage;
	private TextView nameView;
	private TextView aliasView;
	private TextView descView;
	/**
	 * Set once in onCreate and forwarded as "extra_data" when opening the chat.
	 */
	private String contactId;

	private void showContact(MediaItem item){
		// Empty fields leave the layout's default text, and the author fills both name views.
		if(!StringUtils.isEmpty(item.getAuthor())){
			this.nameView.setText(item.getAuthor());
			this.aliasView.setText(item.getAuthor());
		}
		if(!StringUtils.isEmpty(item.getContent())){
			this.descView.setText(item.getContent());
		}
		// The summary is used as the avatar's image address; when it is empty, the default
		// drawable is shown and nothing is loaded.
		if(StringUtils.isEmpty(item.getSummary())){
			this.headImage.setImageResource(R.drawable.user_default_110x110);
		}else{
			DefaultImageLoader imageLoader = new DefaultImageLoader(new LoadOptions(
					R.drawable.user_default_110x110, 1, ImageType.OTHERS_IMG, false));
			imageLoader.displayImage(this.headImage,item.getSummary());
		}
	}

	@Override
	public final void onRequestFinished(Task task, Response response) {
		super.onRequestFinished(task, response);
		if(response.getCode()==0){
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
			ContactDetailActivity.this.finish();
			break;
		case R.id.send_msg:
			// Users of type 5 get the login prompt instead of the chat.
			if(CommonPrefs.getInstance().getUserType() == 5)
				showLoginPrompt();
			else{
				Intent intent = new Intent(
						"cn.raltero.courtyard.action.CONVERSATION_DETAIL");
				Bundle bundle = new Bundle();
				bundle.putString("extra_data",
						this.contactId);
				intent.putExtras(bundle);
				startActivity(intent);
			}
			break;
		default:
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.im_contact_detail);
		Button leftButton = (Button) findViewById(R.id.LButton);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		TextView titleView = (TextView) findViewById(R.id.title);
		titleView.setVisibility(View.VISIBLE);
		titleView.setText(R.string.im_contact_deatil);
		headImage = (ImageView) findViewById(R.id.headImg);
		nameView = (TextView) findViewById(R.id.name1);
		aliasView = (TextView) findViewById(R.id.name2);
		descView = (TextView) findViewById(R.id.desc);

		// The extras must carry "contactID"; the lookup, the request and the send button all
		// depend on it.
		String contact = this.getIntent().getExtras().getString("contactID");
		this.contactId = contact;
		MediaItem item = ContactManager.getInstance(this)
				.findContact(contact);
		// A cached contact is shown at once; otherwise the views keep their defaults until request
		// 8002 succeeds.
		if(item!=null)
			showContact(item);
		else{
			ContactManager contactManager = ContactManager.getInstance(UHomeApp.getInstance());
			submitRequest(contactManager, 8002, contact);
		}
		Button sendMsgBt = (Button) findViewById(R.id.send_msg);
		sendMsgBt.setOnClickListener(this);
		// INVISIBLE hides the button but keeps its space in the layout.
		if(contact.equals(LoginProcessor.getInstance().getUser().getUserId()))
			sendMsgBt.setVisibility(View.INVISIBLE);
	}
}
