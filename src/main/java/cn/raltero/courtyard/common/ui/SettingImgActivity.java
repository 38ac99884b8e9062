/*
 * Gets one image for the caller, either from the camera or from the gallery, and returns it as a
 * local file path. In mode 1002, onCreate creates the target file first and asks the camera to
 * write into it. In mode 1001, it opens the gallery, and onActivityResult copies the picked
 * content into a new file. Any other mode, a non-OK result, or a failed copy ends the activity
 * with RESULT_CANCELED. The mode value is reused as the request code, so onActivityResult can tell
 * the two flows apart by that number alone.
 */
package cn.raltero.courtyard.common.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;

import cn.weldabex.lib.log.Logger;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 选取图片(action SETTING_IMG)：模式(extra MODE)1002拍照，1001从相册选取。
 * 图片存为应用图片目录下的文件，以RESULT_OK返回其路径(extra IMAGE_PATH)；取消时返回RESULT_CANCELED。
 */
public class SettingImgActivity extends Activity {

	private static final String TAG = "SettingImgActivity";

	/**
	 * Set only in camera mode, before the capture starts, and read back when the camera returns
	 * with RESULT_OK.
	 */
	private File photoFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int mode = getIntent().getIntExtra("cn.raltero.courtyard.extra.MODE", 0);
		if (mode == 1002) {
			// The file is created up front because the camera writes straight to EXTRA_OUTPUT, and
			// its path is the result sent back.
			photoFile = newImageFile();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
			startActivityForResult(intent, 1002);
		}
		else if (mode == 1001) {
			startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 1001);
		}
		else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String path = null;
		if (resultCode == RESULT_OK) {
			if (requestCode == 1002) {
				// The camera reports success without giving a path, so the path of the file
				// created in onCreate is the result.
				path = photoFile.getPath();
			}
			else if (requestCode == 1001 && data != null && data.getData() != null) {
				// copy returns null when reading or writing fails, and the null check below then
				// turns that into RESULT_CANCELED.
				path = copy(data.getData());
			}
		}
		if (path == null) {
			setResult(RESULT_CANCELED);
		}
		else {
			setResult(RESULT_OK, new Intent().putExtra("cn.raltero.courtyard.extra.IMAGE_PATH", path));
		}
		finish();
	}

	/** 相册中的图片复制到应用图片目录，失败时为null */
	private String copy(Uri uri) {
		File file = newImageFile();
		InputStream in = null;
		OutputStream out = null;
		try {
			in = getContentResolver().openInputStream(uri);
			out = new FileOutputStream(file);
			byte[] buffer = new byte[8192];
			// Copies 8 KB chunks until read returns -1 at end of stream.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			// Closing inside the try means errors raised while flushing on close are also caught
			// and turned into a null result; the finally block then closes both streams a second
			// time, ignoring any error.
			out.close();
			in.close();
			return file.getPath();
		}
		catch (IOException e) {
			Logger.errorWithException(TAG, "copy", e);
			return null;
		}
		finally {
			closeQuietly(out);
			closeQuietly(in);
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			}
			catch (IOException ignored) {
			}
		}
	}

	private static File newImageFile() {
		// The directory is created on each call if it is missing. File names are the current time
		// in milliseconds, so two calls within the same millisecond give the same name.
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/uHome/ImageCache/");
		dir.mkdirs();
		return new File(dir, System.currentTimeMillis() + ".jpg");
	}
}
