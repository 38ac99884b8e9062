package cn.raltero.courtyard;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.Callable;

import standin.Server;

/**
 * Starts the server stand-in (stubs/server) once per test JVM; tests change its data through standin.Server.
 */
public final class TestServer {

	private TestServer() {
	}

	public static void start() {
		Server.start();
	}

	/**
	 * Runs the main looper until the condition holds: the engine's tasks run on worker threads and post their
	 * results back to the main thread.
	 */
	public static void idleUntil(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting on the main looper");
			}
			Thread.sleep(20);
		}
	}
}
