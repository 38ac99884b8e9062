/*
 * Lets the user pick a community from a list and returns its type value as the "communityID"
 * extra. onCreate shows a loading dialog and sends search request 9003 with an empty string at
 * once. onRequestFinish fills the list on success, or shows the empty view on failure or an empty
 * result, and then dismisses the dialog. Tapping a row sets RESULT_OK and finishes the activity.
 */
package cn.raltero.courtyard.module.home.house.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.home.search.sync.CommunitySearchProcessor;
import cn.raltero.courtyard.module.model.NamedType;

import java.util.List;

public class SelectCommunityActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private CommunitySearchProcessor searchApi;

	private ListView listView;
	private Button backButton;
	private TextView titleView;
	private RelativeLayout emptyView;
	
	private CustomProgressDialog progressDialog;
	private List communities;
	private CommunityListAdapter adapter;

	@Override
	protected final void onRequestFinish(Task task, Response response) {
		super.onRequestFinish(task, response);
		if(response.getCode() == 0){
			communities = (List)response.getData();
			// A successful response with a null or empty list is handled like a failure: the empty
			// view is shown.
			if(communities != null && communities.size()>0){
				// The first success creates and attaches the adapter; later ones replace its data
				// and notify the list so it redraws.
				if(adapter == null){
					adapter = new CommunityListAdapter(this,this, communities);
					listView.setAdapter(adapter);
				}else{
					adapter.setData(communities);
					adapter.notifyDataSetChanged();
				}
			}else{
				// 0 is View.VISIBLE.
				emptyView.setVisibility(0);
			}
		}else{
			emptyView.setVisibility(0);
		}
		progressDialog.dismiss();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_page_with_lv);
		searchApi = CommunitySearchProcessor.getInstance();
		progressDialog = CustomProgressDialog.createDialog(this, true, getResources().getString(R.string.loading));
		progressDialog.show();
		sendRequest(searchApi, 9003, "");
		
		listView = (ListView)findViewById(R.id.list);
		titleView = (TextView)findViewById(R.id.title);
		emptyView = (RelativeLayout)findViewById(R.id.list_empty);
		// The title means "select community".
		titleView.setText("选择小区");
		backButton = (Button) findViewById(R.id.LButton);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(new CommunityBackListener(this));
		listView.setOnItemClickListener(this);
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes communities, the same list that was handed to the adapter.
		NamedType obj = (NamedType) communities.get(position);
		Intent i = new Intent();
		// The community's type number is sent as a string; for example, type 12 becomes "12".
		i.putExtra("communityID", String.valueOf(obj.getType()));
		setResult(RESULT_OK, i);
		finish();
	}
}
