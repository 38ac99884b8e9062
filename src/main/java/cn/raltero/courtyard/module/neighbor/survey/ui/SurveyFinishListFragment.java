/*
 * Lists surveys in a fragment and routes a tap to the question screen or the result screen. Each
 * onResume sends request 50007 through SurveyProcessor. A success replaces the adapter's items
 * with the returned list, or with an empty one when no list comes back, and any failure shows the
 * server message. onItemClick passes the tapped questionId to addSurveyId. It then opens
 * SurveyDetailListActivity for status 0, SurveyResultListActivity when isShowResult is 1, or shows
 * a tip otherwise.
 */
package cn.raltero.courtyard.module.neighbor.survey.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseFragment;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.SurveyInfo;
import cn.raltero.courtyard.module.neighbor.survey.adapter.SurveyListAdapter;
import cn.raltero.courtyard.module.neighbor.survey.request.SurveyProcessor;

import java.io.Serializable;
import java.util.ArrayList;

public class SurveyFinishListFragment extends BaseFragment implements
	AdapterView.OnItemClickListener {
	private ListView listView = null;
	private SurveyListAdapter adapter = null;
	/**
	 * Handed to the adapter through setItems on every 50007 success, so the positions onItemClick
	 * receives index the same list.
	 */
	private ArrayList surveys;
	private View rootView;
	
	/*
	 * 请求结果处理
	 */
	@Override
	protected final void onRequestResult(Task paramTask,
			Response paramResponse) {
		super.onRequestResult(paramTask, paramResponse);
		// A failure code is shown as a toast for any task, but only a 50007 success is acted on.
		if (paramResponse.getCode() == 0) {
			switch (paramTask.getPriority()) {
			case 50007:
				ArrayList list = (ArrayList) paramResponse.getData();
				// The processor sends no list when no survey has finished, so the list is cleared.
				if (null == list) {
					list = new ArrayList();
				}
				surveys = list;
				adapter.setItems(surveys);
				adapter.notifyDataSetChanged();
				break;
			}
		} else {
			showToast(paramResponse.getMessage());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_listview, container, false);
		// Starts empty so the adapter and onItemClick have a list before the first reply arrives.
		surveys = new ArrayList();
		TextView emptyTxtView = (TextView) rootView.findViewById(R.id.normal_emptytxt);
		emptyTxtView.setText(R.string.neigh_survey_null);
		ImageView emptyImgView = (ImageView) rootView.findViewById(R.id.normal_emptyimg);
		emptyImgView.setImageResource(R.drawable.reserch_default);
		listView = (ListView) rootView.findViewById(R.id.normal_list);
		adapter = new SurveyListAdapter(getActivity(), surveys);
		listView.setAdapter(adapter);
		listView.setEmptyView(rootView.findViewById(R.id.normal_empty));
		listView.setOnItemClickListener(this);
		return rootView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SurveyProcessor.getInstance().addSurveyId(
				((SurveyInfo)surveys.get(position)).questionId);
		// Status 0 opens the question screen; any other status shows results only when
		// isShowResult is 1, and otherwise shows a tip.
		if(((SurveyInfo)surveys.get(position)).status == 0){
			Intent paperIntent = new Intent(getActivity(),
					SurveyDetailListActivity.class);
			paperIntent.putExtra("surveyInfo",(Serializable)surveys.get(position));
			startActivity(paperIntent);
		}else if(1 == ((SurveyInfo)surveys.get(position)).isShowResult){
			Intent resultIntent = new Intent(getActivity(),
					SurveyResultListActivity.class);
			resultIntent.putExtra("surveyInfo",(Serializable)surveys.get(position));
			startActivity(resultIntent);
		}else{
			showToast(R.string.neigh_sutvey_tips);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		SurveyProcessor manager = SurveyProcessor.getInstance();
		// Sent on every resume, so the list is reloaded each time the user comes back from a
		// survey screen.
		sendRequest(manager, 50007, null);
	}
}
