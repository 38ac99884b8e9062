package cn.raltero.courtyard;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.raltero.courtyard.db.CommonPrefs;
import cn.raltero.courtyard.db.StatisticsPrefs;
import cn.raltero.courtyard.db.UHomePrefs;
import cn.raltero.courtyard.db.UserPrefs;

/**
 * Opens the screens the app's Intents name, as Android would; clears the prefs singletons between tests.
 */
public final class Screens {

	private Screens() {
	}

	/** The activity the manifest resolves the Intent to, created through to resumed and visible. */
	public static Activity open(Intent intent) throws Exception {
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		if (info == null) {
			throw new AssertionError("no activity in the manifest for " + intent);
		}
		Class type = Class.forName(info.activityInfo.name);
		return (Activity) Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Each test gets a new Application: the prefs singletons must not keep the last one's files. */
	public static void resetPrefs() throws Exception {
		Class[] types = { CommonPrefs.class, UserPrefs.class, UHomePrefs.class, StatisticsPrefs.class };
		for (int i = 0; i < types.length; i++) {
			Field field = types[i].getDeclaredField("instance");
			field.setAccessible(true);
			field.set(null, null);
		}
	}

	/** The text of a TextView below this view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	public static String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	/** A tap on a list row, as the list reports it. */
	public static void click(AdapterView list, int position) {
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/** A finger dragging a view from one height to another. */
	public static void drag(View view, int from, int to) {
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		int[] ys = { from, (from + to) / 2, to, to };
		for (int i = 0; i < actions.length; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, ys[i], 0));
		}
	}
}
