/*
 * Shows the answer results of one survey. The survey arrives as a SurveyInfo extra under
 * "surveyInfo". It fills in the title and time range and requests the results by question id. A
 * successful response replaces the adapter's list. The progress dialog opens before the request
 * and closes after any response or when the screen stops.
 */
package cn.raltero.courtyard.module.neighbor.survey.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.NoScrollListView;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.SurveyInfo;
import cn.raltero.courtyard.module.neighbor.survey.adapter.SurveyListAdapter2;
import cn.raltero.courtyard.module.neighbor.survey.request.SurveyProcessor;
import cn.raltero.courtyard.util.DateUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 问卷调查结果
 */
public class SurveyResultListActivity extends BaseActivity implements
		View.OnClickListener {
	private NoScrollListView resultList = null;
	private SurveyListAdapter2 resultAdapter = null;
	private Button backButton = null;
	private TextView titleView = null;
	private TextView resultTitleView = null;
	private TextView resultTimeView = null;

	private List results;
	private SurveyInfo surveyInfo = null;
	private SurveyProcessor service;

	private CustomProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.neighbor_survey_result_list);
		// Requires the launching intent to carry extras with a SurveyInfo under this key; the
		// starting-list fragment supplies it.
		surveyInfo = (SurveyInfo) getIntent().getExtras().get("surveyInfo");
		// The adapter starts on this empty list until the response arrives.
		results = new ArrayList();
		service = SurveyProcessor.getInstance();

		backButton = (Button) findViewById(R.id.LButton);
		titleView = (TextView) findViewById(R.id.title);
		resultTitleView = (TextView) findViewById(R.id.survey_result_title);
		resultTimeView = (TextView) findViewById(R.id.survey_result_time);
		resultList = (NoScrollListView) findViewById(R.id.neigh_result_list);
		resultAdapter = new SurveyListAdapter2(SurveyResultListActivity.this,
				results);
		resultList.setAdapter(resultAdapter);

		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
		titleView.setText(R.string.detail);
		resultTitleView.setText(surveyInfo.title);
		resultTimeView.setText(DateUtils.formatStartTime(surveyInfo.startTime) + "-"
				+ DateUtils.formatEndTime(surveyInfo.endTime));

		progressDialog = CustomProgressDialog.createDialog(this, true, getResources()
				.getString(R.string.loading));
		
		progressDialog.show();

		// The question id is boxed as the request parameter. Priority 50005 routes the response in
		// onRequestResult.
		sendRequest(service, 50005,
				Integer.valueOf(surveyInfo.questionId));
	}

	
	@Override
	protected void onStop() {
		super.onStop();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		// Stopping always finishes this screen, so leaving it, even to the background, closes it
		// rather than keeping it on the back stack.
		finish();
	}


	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.LButton:
			Log.d("SurveyResultListActivity", "返回按钮");
			finish();
			break;
		default:
			break;
		}
	}

	
	@Override
	protected final void onRequestResult(Task task, Response response) {
		super.onRequestResult(task, response);
		
		switch (task.getPriority()) {
		case 50005: {
			if (response.getCode() == 0) {
				// The response list replaces the field and is handed to the adapter, so the field
				// and adapter refer to the same list.
				results = (List) response.getData();
				
				resultAdapter.setList(results);
				resultAdapter.notifyDataSetChanged();
			} else {
				// Any failure code drops this survey from the cache, tells the user, and closes
				// the screen.
				service.removeSurveyId(Integer.toString(surveyInfo.questionId));
	            showToast(R.string.neigh_sutvey_over);
	            finish();
			}
			
			break;
		}
		default:
			break;
		}
		
		// Runs for every response, whatever the priority or outcome, including the failure path
		// that has already called finish.
		progressDialog.dismiss();
	}
}
