package cn.weldabex.lib.log;

import java.io.File;

/**
 * Holds the current log file; LogFileFilter and FileNameComparator read it.
 */
abstract class LogFileHolder {
	File file;
}
