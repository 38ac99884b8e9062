/*
 * Shows the contact list grouped by each item's subtitle, lets the user filter it by keyword, and
 * opens a tapped contact either in the detail screen or straight in chat. onCreate binds the
 * views, attaches the listener helpers and the expandable adapter, then submits requests 8005 and
 * 8003 to ContactManager. Each successful result goes through onRequestFinished. It rebuilds the
 * ordered group keys in contactNames and the key-to-items map in contactGroups, then notifies
 * groupAdapter. searchContacts scans ContactManager's cached contacts, and onItemClick opens
 * entries from filteredContacts by position.
 */
package cn.raltero.courtyard.module.im.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.view.MyLetterListView;
import cn.raltero.courtyard.module.im.adapter.ContactAdapter;
import cn.raltero.courtyard.module.im.conversation.ContactManager;
import cn.raltero.courtyard.module.im.conversation.ConversationManager;
import cn.raltero.courtyard.module.model.MediaItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ContactActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private TextView titleView;
	private Button leftButton;
	private EditText searchInput;
	private ContactExpandableAdapter groupAdapter;
	/**
	 * Distinct subtitle keys in first-seen order, with "#" moved last; cleared and refilled on
	 * each grouping result.
	 */
	List contactNames = new ArrayList();
	/**
	 * Maps each key in contactNames to the items that share that subtitle; each result replaces it
	 * with a fresh map rather than editing it in place.
	 */
	HashMap contactGroups = new HashMap();
	/**
	 * Null until assigned; onItemClick ignores taps while it is null or has no entry at the tapped
	 * position.
	 */
	ArrayList filteredContacts = null;
	ContactAdapter listAdapter;
	TextWatcher searchWatcher = new ContactSearchWatcher(this);
	DefaultImageLoader imageLoader;
	RelativeLayout rootLayout;
	ImageButton clearButton;
	ListView normalList;
	TextView letterText;
	ExpandableListView expandableList;

	// Contacts whose subtitle, author or source contains the keyword
	static ArrayList searchContacts(ContactActivity activity, String keyword) {
		ArrayList result = new ArrayList();
		List contacts = ContactManager.getInstance(activity).getContacts();
		// A null or empty cache yields the same empty list as a search with no matches.
		if (contacts != null && contacts.size() > 0) {
			for (MediaItem item : (List<MediaItem>) contacts) {
				// Matching is a case-sensitive substring test on three fields, and an empty
				// keyword matches every item because indexOf("") is 0. Example: keyword "Li" keeps
				// an item whose author is "Wang Li" but not one whose author is "wang li".
				if (item.getSubtitle().indexOf(keyword) < 0
						&& item.getAuthor().indexOf(keyword) < 0
						&& item.getSource().indexOf(keyword) < 0) {
					continue;
				}
				result.add(item);
			}
			return result;
		}
		return result;
	}

	/**
	 * With no conversation for the item's title (the user id), this opens the detail screen.
	 * Otherwise it opens the chat screen by action. Both screens receive the item's title.
	 */
	void openConversation(MediaItem item) {
		ConversationManager conversationManager = ConversationManager
				.getInstance(this);
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		// The title doubles as the user id: the detail screen reads it as "contactID" and the chat
		// screen reads it as "extra_data".
		if (conversationManager.findConversation(item
				.getTitle()) == null) {
			intent.setClass(this, ContactDetailActivity.class);
			bundle.putString("contactID", item.getTitle());
			intent.putExtras(bundle);
		} else {
			intent.setAction("cn.raltero.courtyard.action.CONVERSATION_DETAIL");
			bundle.putString("extra_data", item.getTitle());
			intent.putExtras(bundle);
		}
		startActivity(intent);
	}

	@Override
	public final void onRequestFinished(Task task, Response response) {
		super.onRequestFinished(task, response);
		if(response.getCode()==0){
			// Both request codes feed the same grouping, so whichever result finishes last decides
			// what the list shows.
			if((task.getPriority()==8005)||(task.getPriority()==8003)){
			List list = (List)response.getData();
			if(list!=null){
				HashMap groups = new HashMap();
				// Clearing first keeps keys from the earlier response from lingering next to the
				// new map.
				contactNames.clear();
				for(MediaItem item:(List<MediaItem>)list){
					// Example: subtitles A, B, A, # give contactNames [A, B, #] and a group A
					// holding two items.
					if (!contactNames.contains(item.getSubtitle())) {
						contactNames.add(item.getSubtitle());
						groups.put(item.getSubtitle(), new ArrayList());
	                  }
	                  ((ArrayList)groups.get(item.getSubtitle())).add(item);

				}
				// Example: keys [#, A, B] become [A, B, #], so the "#" group is always shown last.
				if(contactNames.contains("#")){
					contactNames.remove("#");
					contactNames.add("#");
				}
				this.contactGroups = groups;
				this.groupAdapter.notifyDataSetChanged();
			}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back button and the clear button register this listener. Any other click
		// therefore clears the search text, and that change reaches searchWatcher.
		if (v.getId() == R.id.LButton) {
			ContactActivity.this.finish();
		} else
			this.searchInput.setText("");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);// 调用父类的onCreate
		setContentView(R.layout.im_contact_list);
		imageLoader = new DefaultImageLoader(new LoadOptions(
				R.drawable.user_default_110x110, 1, ImageType.OTHERS_IMG, false));

		titleView = (TextView) findViewById(R.id.title);
		leftButton = ((Button) findViewById(R.id.LButton));
		letterText = (TextView) findViewById(R.id.tvLetter);
		searchInput = (EditText) findViewById(R.id.searchEt);
		clearButton = (ImageButton) findViewById(R.id.clearBt);

		expandableList = (ExpandableListView) findViewById(R.id.expandableListView);
		normalList = (ListView) findViewById(R.id.normal_list);
		normalList.setDivider(null);
		rootLayout = (RelativeLayout) findViewById(R.id.contact_layout);
		MyLetterListView letterListView = (MyLetterListView) findViewById(R.id.letterListView);
		normalList.setEmptyView(findViewById(R.id.normal_empty));

		// set ui
		leftButton.setVisibility(View.VISIBLE);
		titleView.setText(R.string.contacts_str);
		leftButton.setOnClickListener(this);
		clearButton.setOnClickListener(this);
		searchInput.setHint(R.string.search_contact_hint);
		searchInput.addTextChangedListener(searchWatcher);
		normalList.setOnItemClickListener(this);

		expandableList
				.setOnGroupClickListener(new ContactGroupClickListener(this));
		expandableList.setOnChildClickListener(new ContactChildClickListener(this));
		letterListView.setOnLetterChangedListener(new ContactLetterListener(this));
		expandableList.setOnScrollListener(new ContactScrollListener(this));
		groupAdapter = new ContactExpandableAdapter(this);
		expandableList.setAdapter(groupAdapter);
		// Requests go out with the application context: 8005 carries no argument and 8003 carries
		// 1. Both answers land in onRequestFinished.
		ContactManager contactManager = ContactManager.getInstance(UHomeApp.getInstance());
		submitRequest(contactManager, 8005, null);
		submitRequest(contactManager, 8003, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the loader's cached images when the screen is destroyed.
		imageLoader.clearCache();
	}

	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			final long id) {
		if(filteredContacts!=null)
			if(filteredContacts.size()>position)
				openConversation((MediaItem)filteredContacts.get(position));
	}

}
