/*
 * Registers every created activity in a static stack, forces portrait with no title bar, and
 * routes task responses back to the UI thread. sendMessage and its aliases build a Task whose
 * listener is this activity's responseListener and hand it to a TaskListener. A response delivered
 * to that listener is posted as an ActivityMessageRunnable, which calls handleError on the UI
 * thread. handleError fills a missing message, shows a network toast for three codes and then
 * calls every result hook in order. exitApp finishes all activities still in the stack, while
 * finish and onDestroy remove each one from it.
 */
package cn.weldabex.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.widget.Toast;

import cn.weldabex.lib.StringIds;
import cn.weldabex.lib.async.ResultCallback;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.ResponseListener;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskListener;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.weldabex.lib.view.alert.OnDailogListener;
import cn.raltero.courtyard.R;
import cn.raltero.courtyard.common.ResultMessages;

import java.util.Stack;

/**
 * Activity基类，继承自FragmentActivity。<br/>
 * 该基类支持消息显示，若消息执行结果返回错误信息，则在界面上以Toast的形式提示用户。<br/>
 * 该基类支持“只会关闭当前应用所有Activity”功能。<br/>
 * 该基类强制Activity使用竖屏显示。<br/>
 */
public abstract class BaseActivity extends FragmentActivity implements ResultCallback, FragmentMessageListener {
	/**
	 * 已创建的BaseActivity集合（堆栈），创建Activity时将其入栈。
	 */
	private static Stack activityStack = new Stack();

	/**
	 * 依次关闭集合中的每个Activity。
	 */
	private static void finishAll(Stack arraylist) {
		for (int i = 0; i < arraylist.size(); i++) {
			// finish中会将Activity从当前集合中删除，此处遍历的是旧集合，不受影响。
			((Activity) arraylist.get(i)).finish();
		}
	}

	/**
	 * 任务结果回调后在UI线程中调用，空实现。
	 */
	protected static void onAllFinished() {

	}

	/**
	 * 关闭当前应用中所有BaseActivity
	 */
	private static void finishAllActivities() {
		// 保存当前老的Activity集合
		Stack arraylist = activityStack;
		// 重新生成一个新的集合
		activityStack = new Stack();
		// 关闭所有原来的Activity
		finishAll(arraylist);
	}

	/**
	 * 创建任务，设置优先级、数据及回调，并交给taskListener处理。<br/>
	 * @param taskListener 处理任务的对象。
	 * @param priority 任务的优先级。
	 * @param data 任务执行所需要的数据。
	 * @return 创建的任务实例。
	 */
	public final Task sendMessage(TaskListener taskListener, int priority, Object data) {
		// The task's listener is this activity's responseListener, not taskListener;
		// taskListener.onTaskFinished receives the task before it is returned, and a null
		// taskListener throws NullPointerException here.
		Task task = new Task();
		task.setPriority(priority);
		task.setData(data);
		task.setListener(responseListener);
		taskListener.onTaskFinished(task);
		return task;
	}

	/**
	 * This and the eight methods after it only delegate to sendMessage, so they behave
	 * identically.
	 */
	public final Task sendRequest(TaskListener taskListener, int priority, Object data) {
		return sendMessage(taskListener, priority, data);
	}

	public final Task submitTask(TaskListener taskListener, int priority, Object data) {
		return sendMessage(taskListener, priority, data);
	}

	public final Task submitRequest(TaskListener taskListener, int priority, Object data) {
		return sendMessage(taskListener, priority, data);
	}

	public final Task executeTask(TaskListener taskListener, int priority, Object data) {
		return sendMessage(taskListener, priority, data);
	}

	public final Task startTask(TaskListener taskListener, int priority, Object data) {
		return sendMessage(taskListener, priority, data);
	}

	public final Task processNetAction(TaskListener taskListener, int priority, Object data) {
		return sendMessage(taskListener, priority, data);
	}

	public final Task runTask(TaskListener taskListener, int priority, Object data) {
		return sendMessage(taskListener, priority, data);
	}

	public final Task processNetRequest(TaskListener taskListener, int priority, Object data) {
		return sendMessage(taskListener, priority, data);
	}

	public final Task processNetworkRequest(TaskListener taskListener, int priority, Object data) {
		return sendMessage(taskListener, priority, data);
	}

	public final void showToast(int resId) {
		Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * 任务的回调对象，在UI线程中调用handleError处理响应。
	 */
	private final ResponseListener responseListener = new ResponseListener() {
		@Override
		public void onResponse(Task task, Response response) {
			// A new runnable per response carries the task and response, so handleError runs on
			// the UI thread whichever thread delivered the response.
			runOnUiThread(new ActivityMessageRunnable(BaseActivity.this, task, response));
		}
	};

	/**
	 * These six show methods only forward to showToast with a string or a resource id; each shows
	 * a short toast with the activity as context.
	 */
	public final void showMessage(String str) {
		showToast(str);
	}

	public final void showMessage(int resId) {
		showToast(resId);
	}

	public final void showToastText(String str) {
		showToast(str);
	}

	public final void showToastRes(int resId) {
		showToast(resId);
	}

	public final void showMessageRes(int resId) {
		showToast(resId);
	}

	public final void showToastById(int resId) {
		showToast(resId);
	}

	/**
	 * 退出应用，关闭所有Activity。
	 */
	protected final void exitApp() {
		// Only activities still in activityStack are finished; one that has already finished or
		// been destroyed has removed itself.
		finishAllActivities();
	}
	
	public final void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public final void onResult(Task task, boolean result) {
		// The runnable keeps the task and flag, but its run calls the static onAllFinished with no
		// arguments.
		runOnUiThread(new ActivityResultRunnable(this, task, result));
	}

	/**
	 * 错误处理函数，依据响应中的错误代码以Toast提示用户，子类可重写此方法。<br/>
	 * @param task 相应的任务
	 * @param response 返回的响应对象
	 */
	protected void handleError(Task task, Response response) {
		// 失败的结果不带说明时按结果码补上，供界面提示
		if (response.getMessage() == null) {
			// The text is looked up from the response code before the switch and hooks run, so
			// every hook sees the looked-up message when the response carried none. A null
			// response throws here.
			response.setMessage(ResultMessages.getResultMessage(this, response.getCode()));
		}
		// Codes 4002, 4004 and 4006 all show the same StringIds.net toast; any other code shows
		// nothing, and the hooks below run in both cases.
		switch (response.getCode()) {
			case 4002:
			case 4004:
			case 4006:
				showToast(StringIds.net);
				break;

			default:
				break;
		}
		// 结果处理函数，子类重写其中之一
		onResponse(task, response);
		// Together with onResponse above, all fourteen hooks run in this fixed order for every
		// response; a subclass that overrides several has each of them called, one after another.
		onTaskResult(task, response);
		onRequestFinished(task, response);
		onProcessFinish(task, response);
		onTaskFinished(task, response);
		onRequestResult(task, response);
		handleResponse(task, response);
		onTaskComplete(task, response);
		onTaskResponse(task, response);
		handleResult(task, response);
		onDataResult(task, response);
		onRequestFinish(task, response);
		onTaskCompleted(task, response);
		onAdvertResult(task, response);
	}

	/**
	 * Each hook is empty here, so a subclass overrides only the ones it needs.
	 */
	protected void onResponse(Task task, Response response) {
	}

	protected void onTaskResult(Task task, Response response) {
	}

	protected void onRequestFinished(Task task, Response response) {
	}

	protected void onProcessFinish(Task task, Response response) {
	}

	protected void onTaskFinished(Task task, Response response) {
	}

	protected void onRequestResult(Task task, Response response) {
	}

	protected void handleResponse(Task task, Response response) {
	}

	protected void onTaskComplete(Task task, Response response) {
	}

	protected void onTaskResponse(Task task, Response response) {
	}

	protected void handleResult(Task task, Response response) {
	}

	protected void onDataResult(Task task, Response response) {
	}

	protected void onRequestFinish(Task task, Response response) {
	}

	protected void onTaskCompleted(Task task, Response response) {
	}

	protected void onAdvertResult(Task task, Response response) {
	}

	/**
	 * 弹出填写内容不全的提示对话框。
	 */
	protected final void showIncompleteTipsDialog() {
		// No listener is passed and the cancel text is null, so the dialog shows a single OK
		// button that only dismisses it, and it stays cancelable by back or outside taps.
		CustomAlterDialog.createDailog(this, null, getResources().getString(StringIds.dialog_title), getResources().getString(R.string.incomplete_tips), getResources().getString(StringIds.ok), null, true);
	}

	/**
	 * 用户类型为5时弹出提示对话框，确认后打开登录界面。
	 */
	protected final void showUserTypeTips() {
		// Confirm starts the activity for the login action with extra_from set to 2020; cancel
		// does nothing beyond the dismiss the dialog performs itself.
		CustomAlterDialog.createDailog(this, new OnDailogListener() {
			@Override
			public void onPositiveButton() {
				Intent intent = new Intent("cn.raltero.courtyard.action.LOGIN");
				intent.putExtra("extra_from", 2020);
				startActivity(intent);
			}

			@Override
			public void onNegativeButton() {
			}
		}, getResources().getString(StringIds.dialog_title), getResources().getString(R.string.user_type_tips), getResources().getString(StringIds.confirm), getResources().getString(StringIds.cancel), true);
	}

	/**
	 * This and the five methods after it only open the same login prompt as showUserTypeTips.
	 */
	protected final void showLoginPrompt() {
		showUserTypeTips();
	}

	protected final void promptLogin() {
		showUserTypeTips();
	}

	protected final void showGuestTip() {
		showUserTypeTips();
	}

	protected final void showAuthTips() {
		showUserTypeTips();
	}

	protected final void showUnauthorizedTips() {
		showUserTypeTips();
	}

	protected final void handleRestrictedUser() {
		showUserTypeTips();
	}

	@Override
	public void finish() {
		// 从集合中删除当前Activity，集合中不存在时不做任何操作
		activityStack.remove(this);
		super.finish();
	}

	/**
	 * 每次生成Activity会调用，集合中添加当前Activity
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must run before any content view is set, so subclasses must call
		// setContentView only after this super call returns.
		super.onCreate(savedInstanceState);
		// 不显示文字标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 切屏强制竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 每次生成Activity会调用，集合中添加当前Activity
		activityStack.add(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// 销毁时从集合中删除当前Activity，集合中不存在时不做任何操作
		activityStack.remove(this);
		super.onDestroy();
	}

	/**
	 * The fragment of the given class that the fragment manager restored when the activity was
	 * recreated, or null on a first start.
	 */
	protected <T extends Fragment> T restoredFragment(Bundle savedInstanceState, Class<T> type) {
		// getFragments can be null when the manager holds none. With saved state, the first
		// fragment in the manager's list that is an instance of type, subclasses included, is
		// returned, so when two qualify the earlier one wins.
		if (savedInstanceState != null && getSupportFragmentManager().getFragments() != null) {
			for (Fragment fragment : getSupportFragmentManager().getFragments()) {
				if (type.isInstance(fragment)) {
					return type.cast(fragment);
				}
			}
		}
		return null;
	}
}
