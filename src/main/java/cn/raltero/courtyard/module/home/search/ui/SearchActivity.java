/*
 * Lets the user find a community by name and return it to the caller. Each edit that leaves text,
 * and the keyboard's search action, run performSearch, which sends the trimmed text as a 9003 task
 * to the shared CommunitySearchProcessor. onTaskResult keeps the returned NamedType list in
 * communities and a matching list of name maps in resultMaps for the SimpleAdapter. A failed or
 * empty result shows the no-data tip instead. Picking a row stores its id and name in CommonPrefs,
 * puts the NamedType in the result intent and finishes.
 */
package cn.raltero.courtyard.module.home.search.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.util.StringUtils;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.module.home.search.sync.CommunitySearchProcessor;
import cn.raltero.courtyard.module.model.NamedType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 小区搜索
 * 
 */
public class SearchActivity extends BaseActivity implements TextWatcher, OnClickListener, OnItemClickListener, OnEditorActionListener {
	private CommunitySearchProcessor searchProcessor;

	private Button backButton;
	private TextView titleView;

	private EditText searchInput;
	private ImageButton clearButton;

	private ListView resultList;
	private LinearLayout tipsLayout;
	private TextView tipsView;
	/**
	 * One map per community, in the same order as communities, so a row position indexes both
	 * lists.
	 */
	List resultMaps = null;
	private List<NamedType> communities = null;
	private SimpleAdapter adapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_search);

		backButton = (Button) findViewById(R.id.LButton);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText(R.string.search_community);

		searchInput = (EditText) findViewById(R.id.searchEt);
		searchInput.addTextChangedListener(this);
		searchInput.setOnEditorActionListener(this);
		clearButton = (ImageButton) findViewById(R.id.clearBt);
		clearButton.setOnClickListener(this);

		tipsLayout = (LinearLayout) findViewById(R.id.tipsLy);
		resultList = (ListView) findViewById(R.id.list);
		resultList.setOnItemClickListener(this);
		tipsView = (TextView) findViewById(R.id.tipsTv);
	};

	private void performSearch() {
		String text = searchInput.getText().toString().trim();
		// Text of only whitespace trims to empty and takes this branch, so no request is sent.
		if ("".equals(text)) {
			tipsLayout.setVisibility(View.VISIBLE);
			tipsView.setText(R.string.search_tips);
			resultList.setVisibility(View.GONE);

			showToast(R.string.search_not_empty);
		} else {
			// Only one request kind is ever sent, so onTaskResult does not check the priority.
			searchProcessor = CommunitySearchProcessor.getInstance();
			submitTask(searchProcessor, 9003, text);
		}
	}

	private void showEmptyState() {
		// Clearing resultMaps and setting a fresh adapter over it empties the shown list, but the
		// list view itself stays visible.
		if (communities != null) {
			communities.clear();
		}
		if (resultMaps != null) {
			resultMaps.clear();
			resultList.setAdapter(createAdapter());
		}

		tipsLayout.setVisibility(View.VISIBLE);
		tipsView.setText(R.string.search_no_data_tips);
	}

	@Override
	public final void onTaskResult(Task request, Response response) {
		super.onTaskResult(request, response);

		// Taken before the code check; after a parse failure the processor sets no data, so this
		// can be null, and showEmptyState then skips clearing it.
		communities = (List<NamedType>) response.getData();

		if (response.getCode() == 0) {
			if (communities != null && communities.size() > 0) {
				List<NamedType> commuList = communities;
				resultMaps = new ArrayList();
				// remark holds the community name and name holds the organization, as the
				// processor filled them.
				for (int i = 0; i < commuList.size(); i++) {
					Map map = new HashMap();

					map.put("ComunityName", commuList.get(i).getRemark());
					map.put("OrganName", commuList.get(i).getName());

					resultMaps.add(map);
				}

				tipsLayout.setVisibility(View.GONE);
				resultList.setVisibility(View.VISIBLE);
				resultList.setAdapter(createAdapter());
			} else {
				showEmptyState();
			}
		} else {
			showEmptyState();
		}

	}

	private SimpleAdapter createAdapter() {
		// These keys must match the ones used when the maps are built in onTaskResult.
		adapter = new SimpleAdapter(this, resultMaps, R.layout.home_search_item, new String[] { "ComunityName", "OrganName" }, new int[] { R.id.comunityName, R.id.organName });
		return adapter;
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Every change that leaves text sends a new request, and each reply that arrives replaces
		// the shown list.
		if (!StringUtils.isEmpty(s.toString())) {
			performSearch();
			clearButton.setVisibility(View.VISIBLE);
		} else {
			clearButton.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			this.finish();
			break;
		case R.id.clearBt:
			if (communities != null) {
				communities.clear();
			}
			// Clearing the text afterwards fires onTextChanged with empty text, which hides the
			// clear button and sends nothing.
			showEmptyState();
			searchInput.setText("");
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		// position indexes communities directly, which works because each row was built from the
		// same index; the int type is widened to a long id.
		CommonPrefs.getInstance().setCommunityId((long) communities.get(position).getType());
		CommonPrefs.getInstance().setCommunityName(communities.get(position).getRemark());

		Intent intent = new Intent();
		intent.putExtra("community", (Serializable) communities.get(position));

		setResult(RESULT_OK, intent);

		finish();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

		if (actionId == EditorInfo.IME_ACTION_SEARCH) {
			((InputMethodManager) searchInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			performSearch();
		}
		// Returns false in every case, so the editor's default handling of the action still runs.
		return false;
	}
}
