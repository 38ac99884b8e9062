package cn.weldabex.lib.logging.io;

import android.os.Environment;

public final class StorageUtils {

	/**
	 * @return true if the external storage is mounted, otherwise return false
	 */
	public static boolean isStorageMounted() {
		String status = Environment.getExternalStorageState();
		// Read-only mounts count as not mounted here.
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		}

		return false;
	}
}
