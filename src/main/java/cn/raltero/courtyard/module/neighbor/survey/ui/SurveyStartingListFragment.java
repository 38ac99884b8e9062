/*
 * Lists the surveys that are still ongoing. It requests the list on every resume, and the home
 * activity also triggers this after a sync. It routes item taps by survey state: unanswered
 * surveys open the answer screen, answered ones with visible results open the results screen, and
 * all others show a tip. Each tapped survey's question id is registered with the shared processor
 * before navigating.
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
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.module.model.SurveyInfo;
import cn.raltero.courtyard.module.neighbor.survey.adapter.SurveyListAdapter;
import cn.raltero.courtyard.module.neighbor.survey.request.SurveyProcessor;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 问卷调查列表界面
 */
public class SurveyStartingListFragment extends BaseFragment implements
		AdapterView.OnItemClickListener {

	private View rootView;
	private ListView listView = null;
	private SurveyListAdapter adapter = null;

	private ArrayList surveys;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.common_listview, container, false);
		
		// Set again here as well as in the home activity; onDestroy below resets it to 0.
		UHomeApp.currentPage = 99998;

		// The adapter holds this empty list until the first response, so the empty view
		// shows meanwhile.
		surveys = new ArrayList();

		((TextView) rootView.findViewById(R.id.normal_emptytxt)).setText(R.string.neigh_survey_null);
		((ImageView) rootView.findViewById(R.id.normal_emptyimg)).setImageResource(R.drawable.reserch_default);

		listView = (ListView) rootView.findViewById(R.id.normal_list);
		adapter = new SurveyListAdapter(getActivity(), surveys);

		listView.setAdapter(adapter);
		// The empty view shows the "no survey" text and image set above whenever the adapter has
		// no items.
		listView.setEmptyView(rootView.findViewById(R.id.normal_empty));

		listView.setOnItemClickListener(this);

		return rootView;
	}

	
	/**
	 * 当前fragment销毁时
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		UHomeApp.currentPage = 0;
	}


	@Override
	public void onResume() {
		super.onResume();

		// Sent on every resume, so returning from the answer or results screen reloads the list.
		sendRequest(SurveyProcessor.getInstance(), 50006,
				null);
	}


	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id) {
		// Registers the id in the processor. The results screen removes it again through
		// removeSurveyId when its request fails.
		SurveyProcessor.getInstance().addSurveyId(
				((SurveyInfo) surveys.get(position)).questionId);
		
		// Unanswered surveys open the answer screen. Answered ones open results only when
		// isShowResult is 1; otherwise a tip is shown.
		if (((SurveyInfo) surveys.get(position)).status == 0) {
			// 没有调查过,回答问卷
			Intent intent = new Intent(getActivity(),
					SurveyDetailListActivity.class);
			// The whole SurveyInfo travels as a Serializable extra; both target screens read it
			// under "surveyInfo".
			intent.putExtra("surveyInfo", (Serializable) surveys.get(position));
			startActivity(intent);
		} else if (1 == ((SurveyInfo) surveys.get(position)).isShowResult) {
			// 问卷结果可见
			Intent intent = new Intent(getActivity(),
					SurveyResultListActivity.class);
			intent.putExtra("surveyInfo", (Serializable) surveys.get(position));
			startActivity(intent);
		} else {
			// 已调查过,结果不可见
			showToast(R.string.neigh_sutvey_tips);
		}
	}

	
	@Override
	protected final void onRequestResult(Task task, Response response) {
		super.onRequestResult(task, response);
		
		if (response.getCode() != 0)
		{
			// On failure the current list and adapter are left unchanged.
			showMessage(response.getMessage());
		} 
		else
		{
			switch (task.getPriority()) {
			case 50006: {
				// 获取进行中调查列表
				ArrayList list = (ArrayList) response.getData();
				// The processor sends no list when no survey is ongoing, so the list is cleared.
				if (list == null)
				{
					list = new ArrayList();
				}
				
				// The field must be replaced along with the adapter's items, because onItemClick
				// indexes this field by list position.
				surveys = list;
				adapter.setItems(surveys);
				adapter.notifyDataSetChanged();
				
				break;
			}
			default:
				break;
			}
		}
	}
}
