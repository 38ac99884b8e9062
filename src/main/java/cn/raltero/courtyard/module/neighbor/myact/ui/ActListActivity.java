/*
 * Shows a list of activity records of one category, chosen by the "top" extra, which it fetches
 * through ActivityProcessor request 11025 in onCreate and again in onRestart. The returned list
 * replaces the adapter's items only when the response code is 0. The adapter is also refreshed
 * whenever scrolling comes to rest. Tapping a row passes the record's status value both to
 * ActivityProcessor.updateCount and to the detail screen; the back button finishes the screen, and
 * onDestroy clears the image loader cache.
 */
package cn.raltero.courtyard.module.neighbor.myact.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.ui.BaseActivity;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.CustomerRecord;
import cn.raltero.courtyard.module.neighbor.myact.adapter.ActivityListAdapter;
import cn.raltero.courtyard.module.neighbor.myact.processor.ActivityProcessor;

import java.util.ArrayList;

public class ActListActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView listView = null;
	private ActivityListAdapter adapter = null;
	DefaultImageLoader imageLoader;
	private String topType;
	/**
	 * Refreshes the adapter only when the list stops moving (idle state), so rows are rebound once
	 * motion ends; the fling and touch-scroll states do nothing.
	 */
	AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView arg0, int scrollState) {
			switch (scrollState) {
			case SCROLL_STATE_FLING:
				break;
			case SCROLL_STATE_IDLE:
				adapter.notifyDataSetChanged();
				break;
			case SCROLL_STATE_TOUCH_SCROLL:
				break;
			}

		}
	};

	@Override
	protected final void onRequestFinished(Task task, Response response) {
		super.onRequestFinished(task, response);
		// The id given as the second argument to submitRequest comes back as the task priority, so
		// 11025 here matches the request sent from onCreate and onRestart.
		final int taskId = task.getPriority();
		switch (taskId) {
		case 11025: // 获取活动列表
			@SuppressWarnings("unchecked")
			ArrayList<CustomerRecord> lists = (ArrayList<CustomerRecord>) response.getData();
			// On a non-zero code the previous items stay on screen; the unchecked cast above runs
			// before this check whatever the code is.
			if (response.getCode()==0){
				adapter.setItems(lists);
				adapter.notifyDataSetChanged();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		finish();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_lv);

		imageLoader = new DefaultImageLoader(new LoadOptions(R.drawable.listpic_default, 150, 120, ImageType.OTHERS_IMG));
		// The launching intent must carry extras with a "top" string, because topType is
		// dereferenced by equals below and sent with every 11025 request.
		topType = getIntent().getExtras().getString("top");
		final Button btn_back = (Button) findViewById(R.id.LButton);
		final TextView title = (TextView) findViewById(R.id.title);
		listView = (ListView) findViewById(R.id.list);
		listView.setPadding(0, 0, 0, 0);
		listView.setOnItemClickListener(this);
		View blankLine = new View(ActListActivity.this);
        android.widget.AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(
                android.widget.AbsListView.LayoutParams.MATCH_PARENT, 1);
        blankLine.setLayoutParams(params);
        blankLine.setBackgroundResource(R.color.common_line);
        // A one-pixel divider under the last row, added with isSelectable false so it cannot be
        // clicked and onItemClick only receives adapter positions.
        listView.addFooterView(blankLine, null, false);
		// Starts with no items (null); rows appear only when 11025 answers with code 0.
		adapter = new ActivityListAdapter(ActListActivity.this, null,imageLoader);
		listView.setAdapter(adapter);
		/*无数据时显示*/
        final ImageView imageView=(ImageView)findViewById(R.id.empty_img);
        imageView.setImageResource(R.drawable.activity_default);
        final TextView textView=(TextView)findViewById(R.id.emptytxt);
        textView.setText(R.string.neigh_actlist_null);
        // The list_empty container shows in place of the list while the adapter is empty, before
        // the first successful answer or when it returns no records.
        listView.setEmptyView(findViewById(R.id.list_empty));
		listView.setOnItemClickListener(this);
		listView.setOnScrollListener(scrollListener);
		btn_back.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		// "2" picks the recommended title and "1" the hot title; any other value falls to the
		// all-activities title.
		if (topType.equals("2")){
			title.setText(R.string.neigh_act_recommended_title);
		}else if (topType.equals("1")){
			title.setText(R.string.neigh_act_hot_title);
		}else {
			title.setText(R.string.neigh_act_all_title);
		}

		this.submitRequest(ActivityProcessor.getInstance(),
				11025, topType);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageLoader.clearCache();
	}

	@Override
	public void onItemClick(AdapterView adapterView, View view, int position, long id) {

		// position indexes the adapter directly because the only added footer is unselectable and
		// no header is added here.
		CustomerRecord record = (CustomerRecord)adapter.getItem(position);
		// The record's status field serves as the activity id, both for the counter update and as
		// the detail screen's "extra_data".
		ActivityProcessor.getInstance().updateCount(record.getStatus());
		final Intent intent = new Intent("cn.raltero.courtyard.action.ACTIVITY_DETAIL");
		intent.putExtra("extra_data", record.getStatus());
		startActivity(intent);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Requests the list again when the screen returns to the foreground, for example after the
		// detail page opened in onItemClick, so changes made there show up.
		this.submitRequest(ActivityProcessor.getInstance(),
				11025, topType);
	}
}
