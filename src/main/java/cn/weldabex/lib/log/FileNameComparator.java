/*
 * Orders File objects by name alone, ignoring case, so a sort puts "Run_2.log" before "run_3.log".
 */
package cn.weldabex.lib.log;

import java.io.File;
import java.util.Comparator;

final class FileNameComparator implements Comparator {
	final LogFileHolder holder;

	FileNameComparator(LogFileHolder holder) {
		this.holder = holder;
	}

	public final int compare(Object obj, Object obj1) {
		obj = (File) obj;
		obj1 = (File) obj1;
		return String.CASE_INSENSITIVE_ORDER.compare(((File) obj).getName(),
				((File) obj1).getName());
	}
}
