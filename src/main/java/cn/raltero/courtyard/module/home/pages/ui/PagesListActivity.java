/*
 * Lists the yellow-page entries of one category and dials a tapped entry after confirmation.
 * onCreate sends a 91003 load with the category name to the shared PageListTask, and onTaskResult
 * shows the result when it is non-empty. After the user confirms, PagesListCallListener reads the
 * chosen entry back from items by its position.
 */
package cn.raltero.courtyard.module.home.pages.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.pages.list.PageListAdapter;
import cn.raltero.courtyard.module.home.pages.sync.PageListTask;
import cn.raltero.courtyard.module.model.PageItem;

import java.util.List;

public class PagesListActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private TextView titleView;
	private Button backButton;
	private ListView listView;
	private PageListAdapter adapter;
	private PageListTask yellowPageManager;

	/**
	 * Package-private so PagesListCallListener can read it; it holds the raw last 91003 payload,
	 * which may be null or empty.
	 */
	List items;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_lv);

		yellowPageManager = PageListTask.getInstance();

		// Without the extra (as the visitor home opens it) every entry is listed. This name is both
		// the title and the 91003 query argument.
		String pageTitle = getIntent().getStringExtra("categoryName");

		titleView = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.LButton);

		titleView.setText(pageTitle);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		listView = (ListView) findViewById(R.id.list);
		View lineTop = new View(this);
		lineTop.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 1));
		lineTop.setBackgroundColor(getResources().getColor(R.color.common_line));
		listView.setPadding(0, 0, 0, 0);
		listView.addFooterView(lineTop);
		listView.setDivider(null);
		// The empty view stays visible while no adapter is set, which lasts until a non-empty
		// result arrives.
		listView.setEmptyView(findViewById(R.id.list_empty));
		listView.setOnItemClickListener(this);
		findViewById(R.id.bg).setBackgroundColor(getResources().getColor(R.color.white));

		submitTask(yellowPageManager, 91003, pageTitle);
	}

	@Override
	public void onClick(View v) {
		finish();
	};

	@Override
	protected final void onTaskResult(Task task, Response response) {
		super.onTaskResult(task, response);
		switch (task.getPriority()) {
		case 91003:
			if (response.getCode() == 0) {
				// Assigned before the size check, so after an empty result items may be null or
				// empty.
				items = (List) response.getData();
				if (items != null && items.size() > 0) {
					adapter = new PageListAdapter(this, items);
					listView.setAdapter(adapter);
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The catch also takes a tap on the footer line, whose position is one past the last
		// entry, and in that case no dialog is shown.
		try {
			CustomAlterDialog.createDailog(this, new PagesListCallListener(this, position), null, String.format(getResources().getString(R.string.verify_call),
					((PageItem) items.get(position)).phone), getResources().getString(R.string.call), getResources().getString(R.string.cancel), true);
		} catch (Exception e) {
		}
	}
}
