/*
 * Gives fragments the same task and dialog helpers as BaseActivity, using the host activity
 * wherever a context or UI thread is needed. sendMessage and its aliases hand a Task to a
 * TaskListener with this fragment's responseListener attached. Responses and results are posted to
 * the host's UI thread only while getActivity is non-null and are dropped otherwise. handleError
 * then fills a missing message, shows a network toast for three codes and calls every result hook
 * in turn. onAttach requires the host to implement FragmentMessageListener.
 */
package cn.weldabex.lib.ui;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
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

public abstract class BaseFragment extends Fragment implements ResultCallback {
	/**
	 * Set in onAttach from the host activity; the cast there is what enforces the interface.
	 */
	private FragmentMessageListener listener;

	/**
	 * 任务结果回调后在UI线程中调用，空实现。
	 */
	protected static void onFragmentsCleared() {

	}

	/**
	 * 创建任务，设置优先级、数据及回调，并交给listener处理。<br/>
	 * @param listener 处理任务的对象。
	 * @param priority 任务的优先级。
	 * @param data 任务执行所需要的数据。
	 * @return 创建的任务实例。
	 */
	public final Task sendMessage(TaskListener listener, int priority, Object data) {
		// Same flow as BaseActivity.sendMessage: the listener attached to the task is
		// responseListener, and the caller's listener only receives the task through
		// onTaskFinished.
		Task task = new Task();
		task.setPriority(priority);
		task.setData(data);
		task.setListener(responseListener);
		listener.onTaskFinished(task);
		return task;
	}

	/**
	 * This and the six methods after it only delegate to sendMessage.
	 */
	public final Task sendRequest(TaskListener listener, int priority, Object data) {
		return sendMessage(listener, priority, data);
	}

	public final Task submitTask(TaskListener listener, int priority, Object data) {
		return sendMessage(listener, priority, data);
	}

	public final Task submitRequest(TaskListener listener, int priority, Object data) {
		return sendMessage(listener, priority, data);
	}

	public final Task executeTask(TaskListener listener, int priority, Object data) {
		return sendMessage(listener, priority, data);
	}

	public final Task startTask(TaskListener listener, int priority, Object data) {
		return sendMessage(listener, priority, data);
	}

	public final Task requestTask(TaskListener listener, int priority, Object data) {
		return sendMessage(listener, priority, data);
	}

	public final Task processAction(TaskListener listener, int priority, Object data) {
		return sendMessage(listener, priority, data);
	}

	/**
	 * 任务的回调对象，宿主Activity存在时，在UI线程中调用handleError处理响应。
	 */
	private final ResponseListener responseListener = new ResponseListener() {
		@Override
		public void onResponse(Task task, Response response) {
			// A response that arrives while the fragment is detached is dropped, not queued;
			// nothing replays it later.
			if (getActivity() != null) {
				getActivity().runOnUiThread(new FragmentMessageRunnable(BaseFragment.this, task, response));
			}
		}
	};

	@Override
	public final void onResult(Task task, boolean result) {
		// Same attach check as the response listener; the posted runnable calls only the static
		// onFragmentsCleared.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new FragmentResultRunnable(this, task, result));
		}
	}
 
	/**
	 * @param str 提示文字
	 */
	public final void showToast(String str) {
		// getActivity supplies the context, so with the fragment detached the toast is given a
		// null context.
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}

	protected final void showToast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	public final void showMessage(String str) {
		showToast(str);
	}

	/**
	 * 弹出填写内容不全的提示对话框。
	 */
	protected final void showIncompleteTipsDialog() {
		CustomAlterDialog.createDailog(getActivity(), null, getResources().getString(StringIds.dialog_title), getResources().getString(R.string.incomplete_tips), getResources().getString(StringIds.ok), null, true);
	}

	/**
	 * 用户类型为5时弹出提示对话框，确认后打开登录界面。
	 */
	protected final void showUserTypeTips() {
		CustomAlterDialog.createDailog(getActivity(), new OnDailogListener() {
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

	/** 弹出登录/注册对话框，两个按钮交给实现了OnDailogListener的界面(我的)处理。 */
	protected final void showLoginDialog() {
		// this is passed as the dialog listener; CustomAlterDialog casts a listener that is not an
		// AlertDialogListener to OnDailogListener on click, so a subclass calling this must
		// implement one of the two or the click throws ClassCastException.
		CustomAlterDialog.createDailog(getActivity(), this, getResources().getString(StringIds.dialog_title), getResources().getString(R.string.user_type_tips), getResources().getString(R.string.start_login), getResources().getString(R.string.rigster_str2), true);
	}

	protected final void showNoPermissionTip() {
		showUserTypeTips();
	}

	/**
	 * 错误处理函数，依据响应中的错误代码以Toast提示用户，子类可重写此方法。<br/>
	 * @param task 相应的任务
	 * @param response 返回的响应对象
	 */
	protected void handleError(Task task, Response response) {
		// 失败的结果不带说明时按结果码补上，供界面提示；已离开宿主Activity时不补
		if (response.getMessage() == null && getActivity() != null) {
			// The host can detach between posting the runnable and running it, so getActivity is
			// checked again here.
			response.setMessage(ResultMessages.getResultMessage(getActivity(), response.getCode()));
		}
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
		// Together with onResponse above, all twelve hooks run in order for every response; the
		// set differs from BaseActivity's, adding onProcessorFinished and lacking onDataResult,
		// onRequestFinish and onAdvertResult.
		onTaskResult(task, response);
		onRequestFinished(task, response);
		onProcessFinish(task, response);
		onProcessorFinished(task, response);
		onTaskFinished(task, response);
		onRequestResult(task, response);
		handleResponse(task, response);
		onTaskComplete(task, response);
		onTaskResponse(task, response);
		handleResult(task, response);
		onTaskCompleted(task, response);
	}

	protected void onResponse(Task task, Response response) {
	}

	protected void onTaskResult(Task task, Response response) {
	}

	protected void onRequestFinished(Task task, Response response) {
	}

	protected void onProcessFinish(Task task, Response response) {
	}

	protected void onProcessorFinished(Task task, Response response) {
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

	protected void onTaskCompleted(Task task, Response response) {
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 验证宿主Activity是否实现了FragmentMessageListener接口，如果没实现则
		// 抛出一个ClassCastException
		try {
			// A host that does not implement FragmentMessageListener fails here at attach time,
			// with its own toString in the message.
			listener = (FragmentMessageListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement FragmentMessageListener");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
}
