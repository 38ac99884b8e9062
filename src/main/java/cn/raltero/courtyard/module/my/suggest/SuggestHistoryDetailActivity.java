/*
 * Shows one feedback entry with its reply thread and lets the user post a reply. The entry id
 * comes from the launching intent. Task 98003 loads the entry into suggestData, whose name, url
 * and entries fill the content text, date text and reply list. Sending submits task 98004 and, if
 * the entry has loaded, appends the reply to the local list right away without waiting for the
 * result. refreshReplies creates the list adapter on first use and afterwards only notifies it.
 */
package cn.raltero.courtyard.module.my.suggest;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtils;
import cn.weldabex.lib.view.NoScrollListView;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.EntryPage;

import java.util.ArrayList;

// 投诉反馈记录详细
public class SuggestHistoryDetailActivity extends BaseActivity implements View.OnClickListener {
	private TextView titleView, contentView,  dateView, sendButton;
	private Button backButton;
	private NoScrollListView listView;
	private EditText replyInput;
	
	private SuggestDetailAdapter replyAdapter;
	/**
	 * Package-visible, unlike the other fields, and null until task 98003 succeeds.
	 */
	EntryPage suggestData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_suggest_detail);

		titleView = (TextView) this.findViewById(R.id.title);
		backButton = (Button) this.findViewById(R.id.LButton);
		listView = (NoScrollListView) findViewById(R.id.list); 
		sendButton = (TextView) findViewById(R.id.send);
		replyInput = (EditText) findViewById(R.id.reply);
		contentView = (TextView) findViewById(R.id.content);
		dateView = (TextView) findViewById(R.id.date);

		titleView.setText(R.string.detail);
		backButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		Bundle bundle = getIntent().getExtras();
		// Reads the entry id that SuggestHistoryListActivity stored under the same key.
		int extra = bundle.getInt("");
		progressDialog = CustomProgressDialog.createDialog(this, true,
				getResources().getString(R.string.loading));
		progressDialog.show();
		submitTask(CousterSuggestProcessor.getInstance(), 98003, extra);
	}

	private void refreshReplies(){
		
		// The first call creates and attaches the adapter, and later calls only notify it because
		// the adapter instance is kept.
		if(replyAdapter == null){
			replyAdapter = new SuggestDetailAdapter(this);
			listView.setAdapter(replyAdapter);
		}
		
		else{
			replyAdapter.notifyDataSetChanged();
		}
		
		// The divider and list are hidden when there are no replies, for example when suggestData
		// is not loaded yet or entries is null or empty.
		if(suggestData != null && suggestData.entries != null && suggestData.entries.size() > 0){
			this.findViewById(R.id.line).setVisibility(View.VISIBLE);
			listView.setVisibility(View.VISIBLE);
		}else{
			this.findViewById(R.id.line).setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
		}
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.LButton:
			finish();
			break;

		case R.id.send:
			
			EntryPage replyModel = new EntryPage();
			replyModel.name = replyInput.getText().toString();
			// The reply request carries the entry id in page and the reply text in name.
			replyModel.page = getIntent().getExtras().getInt("");
			
			if(StringUtils.isEmpty(replyModel.name))
				showToastRes(R.string.suggest_reply_tip);
			else{
				progressDialog = CustomProgressDialog.createDialog(this, true,
						getResources().getString(R.string.creating));
				progressDialog.show();
				// The local echo below does not wait for this task, and a failed 98004 only shows
				// a toast, so the appended line stays.
				submitTask(CousterSuggestProcessor.getInstance(), 98004, replyModel);
				
				if(suggestData != null){
					// The local line is an HTML snippet: a gray label, then the reply text.
					String replyContent = "<font color=\"#999999\">我</font>:  " + replyModel.name;
					
					// entries may be null, so the list is created before the first local reply is
					// added.
					if(suggestData.entries == null)
						suggestData.entries = new ArrayList<String>();
					
					suggestData.entries.add(replyContent);
					refreshReplies();
				}

				// The input is cleared whether or not the entry had loaded.
				replyInput.setText("");
			}
			break;
		}
	}

	/**
	 * Reassigned for every request, so onTaskFinished dismisses only the most recent dialog.
	 */
	private CustomProgressDialog progressDialog;

	@Override
	protected final void onTaskFinished(Task task, Response response) {
		super.onTaskFinished(task, response);

		progressDialog.dismiss();
		if (response.getCode() == 0)
			switch (task.getPriority()) {
			// Success replaces suggestData with the response entry: name fills the body text and
			// url fills the date line.
			case 98003:
				suggestData = (EntryPage) response.getData();
				contentView.setText(suggestData.name);
				dateView.setText(suggestData.url);
				refreshReplies();
				break;
			// A successful reply only shows the server message, because the reply was already
			// added locally.
			case 98004:
				showToast(response.getMessage());
				break;
			}
		else
			showToast(response.getMessage());
	}
}
