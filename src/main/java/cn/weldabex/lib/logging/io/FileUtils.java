package cn.weldabex.lib.logging.io;

import cn.weldabex.lib.log.Logger;

import java.io.File;

public final class FileUtils {

	/**
	 * Deletes the file, retrying up to ten times with a short wait between
	 * attempts.
	 * 
	 * @param file the file to delete
	 * @return true if the file was deleted
	 */
	public static boolean forceDeleteFile(File file) {
		boolean deleted = false;
		int maxTry = 10;
		int tryCount = 0;
		// At most ten attempts, about 200 ms apart, so a file that won't delete costs roughly two
		// seconds.
		while (!deleted && tryCount++ < maxTry) {
			deleted = file.delete();
			if (!deleted) {
				try {
					synchronized (file) {
						file.wait(200);
					}
				} catch (InterruptedException e) {
					// After an interrupt the loop goes on to the next attempt.
					Logger.errorWithException("FileUtil.forceDeleteFile", "",
							e);
				}
			}
		}

		// tryCount is 1 on first-try success but 11 when all ten attempts fail, because the final
		// check still increments it.
		Logger.verbose("FileUtil.forceDeleteFile", new StringBuilder().append(
				"tryCount = ").append(tryCount).toString());
		return deleted;
	}
}
