package cn.raltero.courtyard;

import cn.weldabex.lib.async.Response;
import cn.weldabex.lib.async.Task;
import cn.weldabex.lib.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A bare screen of the lib: sends what a test asks and keeps each result its hook receives.
 */
public class TestScreen extends BaseActivity {
	public final List<Task> tasks = new ArrayList<Task>();
	public final List<Response> responses = new ArrayList<Response>();

	@Override
	protected void onTaskResult(Task task, Response response) {
		tasks.add(task);
		responses.add(response);
	}
}
