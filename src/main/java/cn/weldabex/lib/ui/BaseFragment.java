package cn.weldabex.lib.ui;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import cn.weldabex.lib.StringIds;
import cn.weldabex.lib.async.ResultCallback;
import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.ResponseListener;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.async.TaskListener;
import cn.weldabex.lib.view.alert.CustomAlterDialog;
import cn.raltero.courtyard.R;

/**
 * Can only be attached to an activity that implements FragmentMessageListener. onAttach throws
 * otherwise.
 */
public abstract class BaseFragment extends Fragment implements ResultCallback, ResponseListener {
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
	public final Task alertDialogItemListener(TaskListener listener, int priority, Object data) {
		// The task reports back to this fragment, not to the host activity. The given listener
		// only receives the new task.
		Task task = new Task();
		task.setPriority(priority);
		task.setData(data);
		task.setListener(this);
		listener.onTaskFinished(task);
		return task;
	}

	/**
	 * 宿主Activity存在时，在UI线程中调用handleError处理响应。
	 */
	@Override
	public final void onResponse(Task task, Response response) {
		// getActivity() is null once the fragment is detached. The response is then dropped rather
		// than posted.
		if (getActivity() != null) {
			getActivity().runOnUiThread(new FragmentMessageRunnable(this, task, response));
		}
	}

	@Override
	public final void onResult(Task task, boolean result) {
		if (getActivity() != null) {
			// As with responses, results arriving while detached are dropped.
			getActivity().runOnUiThread(new FragmentResultRunnable(this, task, result));
		}
	}
 
	/**
	 * @param str 提示文字
	 */
	public final void showToast(String str) {
		// Needs a host activity for the Toast context, so call this only while attached.
		Toast.makeText(getActivity(), str, Toast.LENGTH_SHORT).show();
	}

	protected final void showToast(int resId) {
		Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 弹出填写内容不全的提示对话框。
	 */
	protected final void showIncompleteTipsDialog() {
		CustomAlterDialog.createDailog(getActivity(), null, getResources().getString(StringIds.dialog_title), getResources().getString(R.string.incomplete_tips), getResources().getString(StringIds.ok), null, true);
	}

	/**
	 * 错误处理函数，依据响应中的错误代码以Toast提示用户，子类可重写此方法。<br/>
	 * @param task 相应的任务
	 * @param response 返回的响应对象
	 */
	protected void handleError(Task task, Response response) {
		// Same code set as BaseActivity: only 4002, 4004 and 4006 show the network toast.
		switch (response.getCode()) {
			case 4002:
			case 4004:
			case 4006:
				showToast(StringIds.net);
				break;

			default:
				break;
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// 验证宿主Activity是否实现了FragmentMessageListener接口，如果没实现则
		// 抛出一个ClassCastException
		try {
			// Rethrown with a message naming the offending activity, so the misconfiguration is
			// easy to find.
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
