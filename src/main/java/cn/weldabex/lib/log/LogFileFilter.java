/*
 * Accepts names containing the holder file's base name plus an underscore.
 */
package cn.weldabex.lib.log;

import java.io.File;
import java.io.FilenameFilter;

final class LogFileFilter implements FilenameFilter {
	final LogFileHolder holder;

	LogFileFilter(LogFileHolder logfileholder) {
		holder = logfileholder;
	}

	public final boolean accept(File file, String s) {
		String name = holder.file.getName();
		// For "run.log" the last dot gives ".log", yielding "run_", so "run_1.log" matches. A name
		// without a dot makes substring(-1) throw.
		name = name.replace(name.substring(name.lastIndexOf(".")), "_");
		return s.contains(name);
	}
}
