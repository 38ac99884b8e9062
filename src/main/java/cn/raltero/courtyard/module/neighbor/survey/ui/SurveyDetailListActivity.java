/*
 * Shows one survey's questions, loads them through SurveyProcessor and submits the answers.
 * onCreate reads the SurveyInfo extra, fills the header, and sends request 50003 with the
 * questionId behind a progress dialog. onRequestResult adds the returned questions to the static
 * surveyList that the adapter shares, or drops the id and closes the screen on failure. onClick
 * checks each PageQuery answer, joins the answers with commas into answers, and sends request
 * 50004. On success it opens the result screen when isShowResult is 1, then finishes.
 */
package cn.raltero.courtyard.module.neighbor.survey.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.weldabex.lib.image.DefaultImageLoader;
import cn.weldabex.lib.image.ImageType;
import cn.weldabex.lib.image.LoadOptions;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.NoScrollListView;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.module.model.PageQuery;
import cn.raltero.courtyard.module.model.SurveyInfo;
import cn.raltero.courtyard.module.neighbor.survey.adapter.SurveyDetailAdapter;
import cn.raltero.courtyard.module.neighbor.survey.request.SurveyProcessor;
import cn.raltero.courtyard.util.DateUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SurveyDetailListActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Public and static, and replaced with a new list in each onCreate; the adapter gets this same
	 * list, and onClick reads each question's answer from its PageQuery items.
	 */
	public static List surveyList = null;
	/**
	 * Static buffer for the comma-joined answers; it is cleared after every submit tap and every
	 * 50004 result, so a rejected attempt does not carry into the next one.
	 */
	private static String answers = "";
	private SurveyProcessor surveyManager;
	private NoScrollListView listView = null;
	private SurveyDetailAdapter adapter = null;
	private Button backButton = null;
	private TextView titleView = null;
	private TextView detailTitleView = null;
	private TextView detailTimeView = null;
	private Button submitButton;
	private SurveyInfo surveyInfo = null;
	DefaultImageLoader imageLoader;
	private CustomProgressDialog progressDialog;
	
	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		setContentView(R.layout.neighbor_survey_detail_list);
		imageLoader = new DefaultImageLoader(
				new LoadOptions(R.drawable.researchdetail_pic_default,
						2,
						ImageType.OTHERS_IMG, true));
		surveyManager = SurveyProcessor.getInstance();
		surveyList = new ArrayList();
		// getExtras() must be non-null and hold a SurveyInfo under surveyInfo, or this line
		// throws.
		surveyInfo = (SurveyInfo) getIntent().getExtras().get("surveyInfo");
		backButton = (Button) findViewById(R.id.LButton);
		titleView = (TextView)findViewById(R.id.title);
		detailTitleView = (TextView)findViewById(R.id.survey_detail_title);
		detailTimeView = (TextView)findViewById(R.id.survey_detail_time);
		submitButton = (Button)findViewById(R.id.survey_submit);
		listView = (NoScrollListView)findViewById(R.id.neigh_survey_list);
		adapter = new SurveyDetailAdapter(this,SurveyDetailListActivity.surveyList,imageLoader);
		backButton.setVisibility(View.VISIBLE);
		titleView.setText(R.string.detail);
		detailTitleView.setText(surveyInfo.title);
		detailTimeView.setText(DateUtils.formatStartDate(surveyInfo.startTime)+"-"+
				DateUtils.formatEndDate(surveyInfo.endTime));
		// Submit stays unclickable until request 50003 returns at least one question.
		submitButton.setClickable(false);
		// Type 3 relabels the submit button with the vote string.
		if(3 == surveyInfo.type){
			submitButton.setText(R.string.neigh_survey_vote);
		}
    	listView.setAdapter(adapter);
    	listView.setEmptyView(findViewById(R.id.neigh_empty));
    	listView.setOnScrollListener(new DetailScrollListener(this));
		submitButton.setOnClickListener(this);
    	backButton.setOnClickListener(this);
		progressDialog = CustomProgressDialog.createDialog(this,true,getResources().getString(R.string.loading));	
		progressDialog.show();
		sendRequest(surveyManager, 50003, surveyInfo.questionId);
	}
	
	@Override
	protected final void onRequestResult(Task paramTask,
			Response paramResponse) {
		super.onRequestResult(paramTask, paramResponse);
		// Tasks are told apart by their priority number: 50003 loads the questions and 50004
		// submits the answers.
		switch (paramTask.getPriority()) {
		case 50003:
			if (paramResponse.getCode() == 0) {
				List list = (List)paramResponse.getData();
	 			// A successful but empty list leaves submit unclickable and the list's empty view
	 			// in place.
	 			if(null != list && list.size() > 0){
	 				surveyList.addAll(list);
	 				adapter.setItems(surveyList);
	 				adapter.notifyDataSetChanged();
	 				submitButton.setClickable(true);
	 				submitButton.setVisibility(View.VISIBLE);
	 			}	
			}else{
				// Any non-zero code for the load treats the survey as over: its id goes to
				// removeSurveyId, a toast is shown, and the screen closes.
				surveyManager.removeSurveyId(Integer.toString(surveyInfo.questionId));
				showToast(R.string.neigh_sutvey_over);
				finish();
			}
			break;
		case 50004:
			if (paramResponse.getCode() == 0) {
				if (surveyInfo.isShowResult == 1){ //1:投票后显示结果
					Intent resultIntent = new Intent(this,SurveyResultListActivity.class);
					resultIntent.putExtra("surveyInfo", surveyInfo);
					startActivity(resultIntent);
				}
				finish();
			}
			// The server message is shown on success and on failure; on failure the screen stays
			// open so the user can try again.
			showToast(paramResponse.getMessage());
			answers = "";
			break;
		}
		// Runs for every priority, including any the switch ignores.
		progressDialog.dismiss();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageLoader.clearCache();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LButton:
			Log.d("SurveyDetailListActivity", "返回按钮");
			finish();
			break;
		case R.id.survey_submit:
			Log.d("SurveyDetailListActivity", "提交按钮");
			boolean flag = true;
			for(int i = 0;i < surveyList.size();i++){
				// An answer of "-1" is rejected unless the question is type 3 with getRequired()
				// 0; for example, a type 3 question with required 0 and answer -1 passes and adds
				// "-1" to answers.
				if("-1".equals(((PageQuery)surveyList.get(i)).getAnswer())
						&& (((PageQuery)surveyList.get(i)).getType() != 3
								|| ((PageQuery)surveyList.get(i)).getRequired() != 0)){
					// The loop keeps going after a miss, so this toast can show once per
					// unanswered question; the answers gathered meanwhile are dropped below
					// because flag is false.
					showToast("请将所有题目填写完毕");
					flag = false;
				}else{
					// The last item gets no trailing comma, so answers A, B and C give "A,B,C".
					if(i == surveyList.size()-1){
						answers += ((PageQuery)surveyList.get(i)).getAnswer();
					}else{
						answers += ((PageQuery)surveyList.get(i)).getAnswer()+",";
					}
				}
			}
			if(flag){
				// A new dialog replaces the field, so the dismiss in onRequestResult closes this
				// one.
				progressDialog = CustomProgressDialog.createDialog(this,true,getResources().getString(R.string.creating));	
				progressDialog.show();
				HashMap map = new HashMap();
				map.put("questionId", String.valueOf(surveyInfo.questionId));
				map.put("answers", answers);
				sendRequest(surveyManager,50004,map);
			}
			// Cleared right after the map took the string, so the next tap starts from empty.
			answers = "";
			break;
		default:
			break;
		}
	}
	
}
