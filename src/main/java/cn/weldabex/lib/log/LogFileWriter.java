/*
 * Writes timestamped log lines for Logger through one shared instance whose entry points are
 * synchronized on it, so lines from different threads never interleave. prepare must run before
 * write produces anything: until it opens the file, and again after a write error closes the
 * writer, write returns without output.
 */
package cn.weldabex.lib.log;

import android.util.Log;

import cn.weldabex.lib.logging.io.FileUtils;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Appends log entries to Logger.LOG_FILE. When the file passes MAX_SIZE it is renamed to
 * run_<time>.log and a new one is started; only the newest MAX_BACKUPS renamed files are kept.
 */
final class LogFileWriter extends LogFileHolder {

	private static final long MAX_SIZE = 1024 * 1024;
	private static final int MAX_BACKUPS = 5;

	private static LogFileWriter instance;

	private Writer writer;
	private final SimpleDateFormat timeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

	static synchronized LogFileWriter getInstance() {
		if (instance == null) {
			instance = new LogFileWriter();
		}
		return instance;
	}

	/**
	 * Also false once the log file has been deleted while the writer is still open.
	 */
	synchronized boolean isReady() {
		return writer != null && file != null && file.exists();
	}

	/**
	 * Creates the log directory and opens the log file for appending.
	 */
	synchronized void prepare() {
		// Closes any writer still open, so calling prepare twice does not leave a stream behind.
		close();
		File dir = new File(Logger.LOG_DIR);
		if (!dir.exists() && !dir.mkdirs()) {
			Log.w("LogFileWriter", "cannot create " + Logger.LOG_DIR);
			return;
		}
		// Reached only when the directory exists; if mkdirs fails, the writer stays null, so write
		// does nothing and isReady reports false.
		file = new File(Logger.LOG_FILE);
		open();
	}

	synchronized void write(String level, String tag, String msg) {
		if (writer == null) {
			return;
		}
		try {
			// Each entry is one line: a millisecond timestamp, then level/tag: message; a message
			// that contains newlines spans several lines.
			writer.write(new StringBuilder().append(timeFormat.format(new Date())).append(' ')
					.append(level).append('/').append(tag).append(": ").append(msg).append('\n').toString());
			// Flushing after every entry keeps the file length current for the size check below
			// and leaves nothing buffered if the process dies.
			writer.flush();
		} catch (IOException e) {
			Log.w("LogFileWriter", "write failed", e);
			close();
			return;
		}
		// The check runs after writing, so the file can grow slightly past MAX_SIZE (1 MiB) before
		// it is rolled over.
		if (file.length() > MAX_SIZE) {
			rollOver();
		}
	}

	private void open() {
		try {
			writer = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8"));
		} catch (IOException e) {
			Log.w("LogFileWriter", "cannot open " + file, e);
			writer = null;
		}
	}

	private void close() {
		if (writer != null) {
			try {
				writer.close();
			} catch (IOException e) {
				Log.w("LogFileWriter", "close failed", e);
			}
			writer = null;
		}
	}

	private void rollOver() {
		close();
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		// The time stamp goes before the extension, in yyyyMMddHHmmssSSS form, so a file named
		// x.log becomes x_<time>.log.
		File backup = new File(file.getParentFile(), name.substring(0, dot) + "_"
				+ new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date()) + name.substring(dot));
		file.renameTo(backup);
		// The same File object now names a fresh, empty file at the original path, since renameTo
		// moved the old contents away.
		open();
		File[] backups = file.getParentFile().listFiles(new LogFileFilter(this));
		if (backups != null && backups.length > MAX_BACKUPS) {
			Arrays.sort(backups, new FileNameComparator(this));
			// Deletes from the front of the sorted array and keeps the last MAX_BACKUPS entries;
			// with 7 matches, indexes 0 and 1 are removed.
			for (int i = 0; i < backups.length - MAX_BACKUPS; i++) {
				FileUtils.forceDeleteFile(backups[i]);
			}
		}
	}
}
