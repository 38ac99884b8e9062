/*
 * Shows the news list with pull-to-refresh and drives each step as a NewsProcessor task chosen by
 * a numeric code. 3003 loads a local page, 3002 syncs ids, 3001 takes the synced ids and returns a
 * count of new items, and 3004 receives a clicked item's info id. onTaskResult chains these steps:
 * a successful 3002 leads to 3001 when ids came back, or to 3003 when only deletions happened;
 * 3001 leads to 3003; and 3003 puts the list into the adapter. newsList, page, refreshList and
 * newsManager are package-private because NewActivityRefreshListener reads and changes them
 * directly.
 */
package cn.raltero.courtyard.module.home.news.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.updownrefresh.PullToRefreshListView;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.module.home.news.adapter.NewsAdapter;
import cn.raltero.courtyard.module.home.news.processor.NewsProcessor;
import cn.raltero.courtyard.module.model.AdvertBanner;
import cn.raltero.courtyard.module.model.IdSyncResult;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class NewActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private Button backButton;
	private TextView titleView;
	PullToRefreshListView refreshList;
	private ListView listView;
	private NewsAdapter adapter;
	List newsList;
	NewsProcessor newsManager;
	/**
	 * 1-based count of 15-item pages loaded; the list and the refresh listener compare it with
	 * newsList.size().
	 */
	int page = 1;//分页
	
	private void updateRefreshTime() {
		long now = System.currentTimeMillis();
		String date = 0 == now ? "" : dateFormat.format(new Date(now));
		refreshList.setLastUpdatedLabel(date);
	}
	
	@Override
	protected final void onTaskResult(Task task, Response response) {
		super.onTaskResult(task, response);
		// On a non-zero code both refresh indicators are stopped and the server message is shown.
		if (0 == response.getCode()) {
			switch (task.getPriority()) {
			case 3002:
				//同步ID成功
				updateRefreshTime();
				refreshList.onPullDownRefreshComplete();
				IdSyncResult rst = (IdSyncResult)response.getData();
				if (rst != null) {
					if (rst.ids != null) {
						executeTask(newsManager, 3001, rst.ids);
					} else if (rst.ids == null && rst.hasDeleted) {
						executeTask(newsManager, 3003, page);
					}
				} else {
					// A null sync result empties the list.
					newsList = null;
					adapter.setData(newsList);
					adapter.notifyDataSetChanged();
				}
				break;
			case 3001:
				//INC返回后的查询
				if (response.getData() != null) {
					int count = (Integer)response.getData();
					// 每页15条
					if (count > 0 && newsList !=null && newsList.size() + count > page * 15) {
						page ++;
					}
					Logger.debug("NewActivity","下拉刷新后新数据："+count+"条，请求本地数据第"+page+"页");
					executeTask(newsManager, 3003, page);
				}
				break;
			case 3003:
				// 本地列表查询结果
				newsList = (List)response.getData();
				adapter.setData(newsList);
				adapter.notifyDataSetChanged();
				refreshList.onPullUpRefreshComplete();
				break;
			}
		} else {
			refreshList.onPullUpRefreshComplete();
			refreshList.onPullDownRefreshComplete();
			showMessage(response.getMessage());
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_refreshlv);
		// Marks this screen as open; onDestroy puts the value back to 0.
		UHomeApp.currentPage = 100100;
		//back
		backButton = (Button) findViewById(R.id.LButton);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		//title
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.news_title);
		//list
		refreshList = (PullToRefreshListView) findViewById(R.id.refresh_list);
		// Pull-up loading is on and scroll loading is off, so the next page loads only on an
		// explicit pull-up.
		refreshList.setPullLoadEnabled(true);
		refreshList.setScrollLoadEnabled(false);
		listView = (ListView) refreshList.getRefreshableView();
		listView.setSelector(R.drawable.list_selector);
		listView.setDivider(null);
		listView.setOnItemClickListener(this);
		listView.setVerticalScrollBarEnabled(false);
		adapter = new NewsAdapter(this);
		listView.setAdapter(adapter);
		//empty
		TextView emptyTxt = (TextView) findViewById(R.id.refresh_emptytxt);
		emptyTxt.setText(R.string.not_news_msg);
		ImageView emptyImg = (ImageView) findViewById(R.id.refresh_emptyimg);
		emptyImg.setImageResource(R.drawable.news_default);
		listView.setEmptyView(findViewById(R.id.refresh_empty));
		//manager
		newsManager = NewsProcessor.getInstance(this);
		//getLocal
		executeTask(newsManager, 3003, page);
		refreshList.setOnRefreshListener(new NewActivityRefreshListener(this));
		updateRefreshTime();
		// Starts a pull-down refresh, which runs the id sync after the local rows from task 3003
		// are shown.
		refreshList.doPullRefreshing(true, 300L);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		UHomeApp.currentPage = 0;
	}

	@Override
	public void onItemClick(AdapterView parent, View listitem, int position, long id) {
		//点击ListItem跳转到消息详情页
		if (newsList == null || newsList.get(position) == null) {
			return;
		}
		// The extra is a relative path with a query string; NewDetailActivity adds the host before
		// it and the token and source after it.
		AdvertBanner advertBanner = (AdvertBanner) newsList.get(position);
		executeTask(newsManager, 3004, advertBanner.getInfoId());
		Intent intent = new Intent("cn.raltero.courtyard.action.NEW_DETAIL");
		intent.putExtra("extra_info_url", "infoAdmin/infoHtml.do?infoId=" + advertBanner.getInfoId());
		startActivity(intent);
	}
	
	@Override
	protected void onRestart() {
		// Reloads the current local page on return, so rows changed while the screen was hidden
		// show up.
		super.onRestart();
		// 刷新activity
		executeTask(newsManager, 3003, page);
	}

}
