/*
 * Static logging front end for logcat and a file. Exception variants append the stack trace after
 * a newline. Levels at or above minLevel go to logcat, and also to the shared LogFileWriter when
 * external storage is mounted; the writer is prepared first if it is not ready. Each call returns
 * logcat's println result, or 0 when the level is filtered out.
 */
package cn.weldabex.lib.log;

import android.os.Environment;
import android.util.Log;
import cn.weldabex.lib.logging.io.StorageUtils;

public final class Logger {

	private static int minLevel = android.util.Log.VERBOSE;

	/**
	 * Evaluated once at class load; LOG_FILE is this directory plus run.log.
	 */
	public static final String LOG_DIR = new StringBuilder().append(
			Environment.getExternalStorageDirectory().getPath()).append(
			"/uHome/").toString();
	public static final String LOG_FILE = new StringBuilder()
			.append(LOG_DIR).append("run.log").toString();

	public static int verbose(String tag, String msg) {
		return writeLog(android.util.Log.VERBOSE, tag, msg);
	}

	public static int debug(String tag, String msg) {
		return writeLog(android.util.Log.DEBUG, tag, msg);
	}

	public static int debug(String tag, String msg, Throwable e) {
		return debugWithException(tag, msg, e);
	}

	public static int debugWithException(String tag, String msg, Throwable e) {
		return writeLog(android.util.Log.DEBUG, tag,
				new StringBuilder().append(msg).append('\n').append(
						Log.getStackTraceString(e)).toString());
	}

	public static int info(String tag, String msg) {
		return writeLog(android.util.Log.INFO, tag, msg);
	}

	public static int error(String tag, String msg) {
		return writeLog(android.util.Log.ERROR, tag, msg);
	}

	public static int error(String tag, String msg, Throwable e) {
		return errorWithException(tag, msg, e);
	}

	public static int errorWithException(String tag, String msg, Throwable e) {
		return writeLog(android.util.Log.ERROR, tag,
				new StringBuilder().append(msg).append('\n').append(
						Log.getStackTraceString(e)).toString());
	}

	private static int writeLog(int logLevel, String tag, String msg) {
		// VERBOSE is the lowest standard level, so at the default minLevel every call passes.
		if (logLevel >= minLevel) {
			int ret = Log.println(logLevel, tag, msg);
			// Logcat output has already been written, so without mounted storage only the file
			// write is skipped.
			if (!StorageUtils.isStorageMounted()) {
				Log.w("Logger",
						"SD Card is unavailable.");
				return ret;
			}

			LogFileWriter futil = LogFileWriter.getInstance();
			if (!futil.isReady()) {
				prepareLogFile();
			}

			// Levels outside the five cases, such as Log.ASSERT, keep the "D" label.
			String logLevelStr = "D";
			switch (logLevel) {
			case android.util.Log.VERBOSE:
				logLevelStr = "V";
				break;
			case android.util.Log.DEBUG:
				logLevelStr = "D";
				break;
			case android.util.Log.INFO:
				logLevelStr = "I";
				break;
			case android.util.Log.WARN:
				logLevelStr = "W";
				break;
			case android.util.Log.ERROR:
				logLevelStr = "E";
				break;
			default:
				break;
			}
			futil.write(logLevelStr, tag, msg);
			return ret;
		}
		
		return 0;
	}

	/**
	 * Static synchronized, so preparations requested by concurrent threads run one at a time.
	 */
	private synchronized static void prepareLogFile() {
		LogFileWriter futil = LogFileWriter.getInstance();
		futil.prepare();
	}
}
