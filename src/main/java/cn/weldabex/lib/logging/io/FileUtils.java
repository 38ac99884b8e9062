package cn.weldabex.lib.logging.io;

import cn.weldabex.lib.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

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

	/**
	 * Reads the whole file into memory.
	 * 
	 * @param file the file to read
	 * @return the file's bytes
	 */
	public static byte[] readFile(File file) throws IOException {
		FileInputStream is = new FileInputStream(file);
		try {
			ByteArrayOutputStream os = new ByteArrayOutputStream((int) file.length());
			byte[] buffer = new byte[1024];
			for (int read = is.read(buffer); read != -1; read = is.read(buffer)) {
				os.write(buffer, 0, read);
			}
			return os.toByteArray();
		} finally {
			is.close();
		}
	}

	/**
	 * Writes the bytes to the path, creating the missing directories first.
	 * 
	 * @param data the bytes to write; null writes nothing
	 * @param path the file path
	 * @return the written file, or null when there was nothing to write
	 */
	public static File writeFile(byte[] data, String path) throws IOException {
		if (data == null) {
			return null;
		}
		File file = new File(path);
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		FileOutputStream os = new FileOutputStream(file);
		try {
			os.write(data);
		} finally {
			os.close();
		}
		return file;
	}
}
