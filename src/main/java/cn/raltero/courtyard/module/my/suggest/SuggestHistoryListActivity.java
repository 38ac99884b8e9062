/*
 * Lists the user's past feedback entries and opens either an entry's details or a new feedback
 * form. The list is reloaded with task 98002 on every onResume, so coming back from
 * SuggestActivity or a detail screen fetches it again. A successful response replaces suggestList
 * and is pushed into the adapter. Tapping a row passes that entry's page value to
 * SuggestHistoryDetailActivity.
 */
package cn.raltero.courtyard.module.my.suggest;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.EntryPage;

import java.util.List;

// 投诉反馈记录
public class SuggestHistoryListActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private ListView listView;
	private Button backButton,sendButton;
	private TextView titleView;
	/**
	 * Null until the first successful load, and replaced as a whole on each successful reload.
	 */
	private List suggestList;

	private SuggestListAdapter historyAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_lv);

		titleView = (TextView) this.findViewById(R.id.title);
		backButton = (Button) this.findViewById(R.id.LButton);
		sendButton = (Button) this.findViewById(R.id.RButton);
		listView = (ListView) this.findViewById(R.id.list);
		
		// suggestList is still null here, and the adapter gets real items later through setItems.
		historyAdapter = new SuggestListAdapter(this, suggestList);
		listView.setAdapter(historyAdapter);

		titleView.setText(R.string.my_reply_title);
        sendButton.setText(R.string.new_suggest);
        
        backButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.VISIBLE);

		backButton.setOnClickListener(this);
		sendButton.setOnClickListener(this);

		listView.setOnItemClickListener(this);

		// The loading dialog is shown only once, in onCreate, but onTaskFinished dismisses it
		// after every reload.
		progressDialog = CustomProgressDialog.createDialog(this, true,
				getResources().getString(R.string.loading));
		progressDialog.show();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// onResume also follows onCreate, so this is what loads the list the first time.
		submitTask(CousterSuggestProcessor.getInstance(), 98002, null);
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {

		case R.id.LButton:
			finish();
			break;

		case R.id.RButton:
			Intent intent = new Intent(this, SuggestActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(this, SuggestHistoryDetailActivity.class);
		EntryPage entryPage = (EntryPage) suggestList.get(position);
		// The detail screen reads this id back under the same key.
		intent.putExtra("", entryPage.page);

		startActivity(intent);
	}

	private CustomProgressDialog progressDialog;

	@Override
	protected final void onTaskFinished(Task task, Response response) {
		super.onTaskFinished(task, response);
		
		progressDialog.dismiss();
		// Every task result here is treated as the list. A success replaces suggestList, so row
		// taps index the newly loaded data, and a failure keeps the old list and shows the server
		// message.
		if (response.getCode() == 0) {
			suggestList = (List) response.getData();
			historyAdapter.setItems(suggestList);
		}else{
			showToast(response.getMessage());
		}
	}
}
