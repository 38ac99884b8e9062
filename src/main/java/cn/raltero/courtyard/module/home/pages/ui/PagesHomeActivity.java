/*
 * Shows the yellow-page home: a list of common-use entries that can be called, and a list of
 * categories that each open PagesListActivity. On startup it sends an update check (91001) and a
 * load (91003) to the shared PageListTask. Results come back to onTaskResult, which tells them
 * apart by priority number. If the update check returns ids, a sync (91002) follows, and a
 * successful sync leads to another load. Each non-empty load rebuilds both lists from scratch, and
 * tapping a common entry asks for confirmation before CommunityCallListener dials it.
 */
package cn.raltero.courtyard.module.home.pages.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.NoScrollListView;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.pages.list.PageArrowAdapter;
import cn.raltero.courtyard.module.home.pages.list.PageListAdapter;
import cn.raltero.courtyard.module.home.pages.sync.PageListTask;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.model.PageItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PagesHomeActivity extends BaseActivity implements OnClickListener, OnItemClickListener {

	private TextView titleView;
	private Button backButton;
	private NoScrollListView commonUseList;
	private NoScrollListView classifyList;
	private PageListTask yellowPageManager;
	private PageListAdapter commonAdapter;
	private PageArrowAdapter categoryAdapter;

	/**
	 * Package-private so CommunityCallListener can take the tapped entry from it; it stays null
	 * until the first non-empty load.
	 */
	List commonUseItems;
	/**
	 * Distinct category names in the order the second list shows them, so a tapped position
	 * indexes this list directly.
	 */
	private List categoryNames;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_pages_main);

		yellowPageManager = PageListTask.getInstance();

		titleView = (TextView) findViewById(R.id.title);
		backButton = (Button) findViewById(R.id.LButton);

		titleView.setText(R.string.yellow_page_title);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);

		commonUseList = (NoScrollListView) findViewById(R.id.common_use_list);
		classifyList = (NoScrollListView) findViewById(R.id.classify_list);

		View lineTop = new View(this);
		lineTop.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 1));
		lineTop.setBackgroundColor(getResources().getColor(R.color.common_line));

		View lineBottom = new View(this);
		lineBottom.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.FILL_PARENT, 1));
		lineBottom.setBackgroundColor(getResources().getColor(R.color.common_line));

		// The one-pixel views are footers that draw a bottom line under each list; a footer takes
		// the position one past the last entry.
		commonUseList.addFooterView(lineTop);
		classifyList.addFooterView(lineBottom);

		commonUseList.setDivider(null);
		classifyList.setDivider(null);

		commonUseList.setOnItemClickListener(this);
		classifyList.setOnItemClickListener(this);

		// Both requests go out together, so the load fills the lists without waiting for the
		// update check, and the check can trigger a second load later.
		submitTask(yellowPageManager, 91001, null);
		submitTask(yellowPageManager, 91003, null);
	}

	@Override
	public void onClick(View v) {
		finish();
	};

	@Override
	protected final void onTaskResult(Task task, Response response) {
		super.onTaskResult(task, response);
		// Each request kind is known only by its priority number, so these cases must match the
		// numbers passed to submitTask.
		switch (task.getPriority()) {
		case 91001: {
			// update check: sync the changed entries, or reload if nothing to sync
			IdSyncResult result = (IdSyncResult) response.getData();
			if (result != null) {
				if (result.ids != null) {
					submitTask(yellowPageManager, 91002, result.ids);
					break;
				} else {
					// Only reached with ids null, so a reload happens only when hasDeleted is true. A
					// null result, or one with no change, does nothing.
					if (result.ids == null && result.hasDeleted) {
						submitTask(yellowPageManager, 91003, null);
					}
				}
			}
			break;
		}
		case 91002:
			// sync finished: reload the entries
			if (response.getCode() == 0) {
				// Both the response code and the Integer payload must be 0 for a reload; for
				// example, code 0 with data 1 leaves the lists as they are.
				if (((Integer) response.getData()).intValue() == 0) {
					submitTask(yellowPageManager, 91003, null);
				}
			}
			break;
		case 91003:
			if (response.getCode() == 0) {
				List list = (List) response.getData();
				// A null or empty list keeps the lists and adapters from the previous load.
				if (list != null && list.size() > 0) {
					commonUseItems = new ArrayList();
					categoryNames = new ArrayList();
					for (Iterator iterator = list.iterator(); iterator.hasNext();) {
						PageItem item = (PageItem) iterator.next();

						// Only isCommonUse 1 joins the common list. Every item adds its category,
						// duplicates included, until the set below.
						if (item.isCommonUse == 1) {
							commonUseItems.add(item);
						}

						categoryNames.add(item.categoryName);
					}

					// remove duplicate category names
					Set result = new HashSet(categoryNames);
					categoryNames.clear();
					categoryNames.addAll(result);

					// Each load builds new adapters over the new lists instead of updating the old
					// ones.
					commonAdapter = new PageListAdapter(this, commonUseItems);
					commonUseList.setAdapter(commonAdapter);

					categoryAdapter = new PageArrowAdapter(this, categoryNames);
					classifyList.setAdapter(categoryAdapter);
				}
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// Both lists share this listener and are told apart by view id; any id other than the
		// common list is treated as the category list.
		if (parent.getId() == R.id.common_use_list) {
			// The catch also takes a tap on the footer line, whose position is past the last
			// entry, so such a tap shows no dialog.
			try {
				CustomAlterDialog.createDailog(this, new CommunityCallListener(this, position), null, String.format(getResources().getString(R.string.verify_call),
						((PageItem) commonUseItems.get(position)).phone), getResources().getString(R.string.call), getResources().getString(R.string.cancel), true);
			} catch (Exception e) {
			}
		} else {

			// The chosen category name becomes the extra that PagesListActivity uses for both its
			// title and its query.
			Intent intent = new Intent(this, PagesListActivity.class);
			String categoryName = (String) categoryNames.get(position);
			intent.putExtra("categoryName", categoryName);

			startActivity(intent);
		}

	}

}
