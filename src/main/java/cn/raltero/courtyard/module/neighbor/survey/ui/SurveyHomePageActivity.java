/*
 * Hosts the two survey list pages, ongoing and finished, in a ViewPager with tappable tab labels
 * and a sliding cursor. Tab clicks and page changes are handled by separate listener objects that
 * read and write this activity's package-visible fields. On creation it sends a request for survey
 * counts. If the result carries ids, it sends a second sync request. When the sync completes, it
 * re-runs both fragments' onResume so they reload their lists.
 */
package cn.raltero.courtyard.module.neighbor.survey.ui;

import android.app.LocalActivityManager;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;
import cn.weldabex.lib.view.alert.CustomProgressDialog;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.UHomeApp;
import cn.raltero.courtyard.common.adapter.ViewPagerAdapter;
import cn.raltero.courtyard.module.model.IdSyncResult;
import cn.raltero.courtyard.module.neighbor.survey.request.SurveyProcessor;

import java.util.ArrayList;

/**
 * 调查问卷列表页面
 * 进行中、已结束
 */
public class SurveyHomePageActivity extends BaseActivity {

	ViewPager pager;
	private ArrayList fragments;

	TextView startingTab;
	TextView finishedTab;

	ImageView cursor;// 动画图片
	private ViewPagerAdapter pagerAdapter;

	LocalActivityManager localActivityManager;

	int cursorWidth;// 动画图片宽度

	int cursorOffset = 0;// 动画图片偏移量
	int currentPage = 0;// 当前页卡编号

	TranslateAnimation slideAnimation;// 动画对象

	private CustomProgressDialog progressDialog;
	
	
	/**
	 * 初始化布局
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_viepager_view);
		
		// Set here and reset to 0 in onDestroy. The starting-list fragment sets and resets the
		// same value.
		UHomeApp.currentPage = 99998;

		pager = (ViewPager) findViewById(R.id.pager);

		startingTab = (TextView) findViewById(R.id.text_1);
		finishedTab = (TextView) findViewById(R.id.text_2);
		cursor = (ImageView) findViewById(R.id.cursor);

		Button button = (Button) findViewById(R.id.LButton);
		TextView titleView = (TextView) findViewById(R.id.title);

		startingTab.setOnClickListener(tabClickListener);
		finishedTab.setOnClickListener(tabClickListener);

		// Fragment pages are used, but the page listener still calls dispatchResume on this
		// manager whenever a page is selected.
		localActivityManager = new LocalActivityManager(SurveyHomePageActivity.this, true);
		localActivityManager.dispatchCreate(savedInstanceState);

		startingTab.setText(R.string.starting);
		finishedTab.setText(R.string.finished);
		// 设置标题
		titleView.setText(R.string.neigh_survey);
		// 设置返回按钮可用
		button.setVisibility(View.VISIBLE);
		button.setOnClickListener(new BackClickListener(SurveyHomePageActivity.this));
		
		progressDialog = CustomProgressDialog.createDialog(this, true, getResources()
				.getString(R.string.loading));

		// 获取图片宽度
		cursorWidth = BitmapFactory.decodeResource(getResources(), R.drawable.nav_slidar).getWidth();

		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenW = metrics.widthPixels;
		// 计算偏移量
		cursorOffset = (screenW / 2 - cursorWidth) / 2;

		Matrix matrix = new Matrix();
		// Moves the cursor image to its first-tab position before any animation runs.
		matrix.postTranslate(cursorOffset, 0);
		// 将动画图片偏移至初始位置
		cursor.setImageMatrix(matrix);

		// The list order defines the page indices: index 0 is the ongoing list and index 1 is the
		// finished list. The tab listener and onRequestResult both rely on this order.
		fragments = new ArrayList();
		fragments.add(new SurveyStartingListFragment());
		fragments.add(new SurveyFinishListFragment());

		pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		// Must be created after cursorOffset and cursorWidth are set, because its constructor
		// derives the slide distance from them.
		pager.setOnPageChangeListener(new SurveyHomePageActivity$MyOnPageChangeListener(SurveyHomePageActivity.this));
		
		// 执行获取调查次数的请求
		sendRequest(SurveyProcessor.getInstance(), 50001, null);
	}

	
	/**
	 * 当前activity销毁时
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		UHomeApp.currentPage = 0;
	}

	/**
	 * 当前activity获得焦点时
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 当前activity失去焦点时
	 */
	@Override
	public void onPause() {
		super.onPause();
	}

	/**
	 * 保存activity状态时
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	/**
	 * 当前activity需要停止时
	 */
	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 顶部标签点击事件监听器
	 */
	View.OnClickListener tabClickListener = new HomePageTabClickListener(SurveyHomePageActivity.this);
	
	
	@Override
	protected final void onRequestResult(Task task, Response response) {
		super.onRequestResult(task, response);
		
		// Any non-zero code ends the chain: the dialog is dismissed, the message is shown, and no
		// sync request follows.
		if (response.getCode() != 0)
		{
			progressDialog.dismiss();
			showMessage(response.getMessage());
			
			return;
		}
		
		switch (task.getPriority()) {
		case 50001: {
			// 处理调查次数的请求
			IdSyncResult result = (IdSyncResult) response.getData();
			if (result != null)
			{
				// 判断是否需要同步数据
				if (result.ids != null)
				{
					// 需要同步数据时，执行同步请求
					sendRequest(SurveyProcessor.getInstance(), 50002, result.ids);
				}
				else
				{
					progressDialog.dismiss();
				}
			}
			
			break;
		}
		case 50002: {
			// 处理同步次数的请求
			progressDialog.dismiss();
			
			((Fragment) fragments.get(0)).onResume();
			((Fragment) fragments.get(1)).onResume();
			
			break;
		}
		default:
			break;
		}
	}
}
