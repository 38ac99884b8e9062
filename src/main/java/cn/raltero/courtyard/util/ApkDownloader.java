/*
 * Runs the download on a new thread and streams the URL into a file named from the version code,
 * so code 12 gives uhome_12.apk in dir. On success it opens the system installer for that file.
 * Any exception, whether during the download or the launch, is logged and reported to the handler.
 */
package cn.raltero.courtyard.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import cn.weldabex.lib.log.Logger;
import cn.raltero.courtyard.module.model.OptionItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * 下载新版本安装包(OptionItem.icon为下载地址)到dir，完成后打开安装界面；
 * 失败时向handler发送消息1。
 */
public final class ApkDownloader {

	public static void download(final OptionItem versionInfo, final File dir, final Context context,
			final Handler handler) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				File apk = new File(dir, "uhome_" + versionInfo.code + ".apk");
				InputStream in = null;
				OutputStream out = null;
				try {
					in = new URL(versionInfo.icon).openStream();
					out = new FileOutputStream(apk);
					byte[] buffer = new byte[8192];
					int count;
					// Copies in 8 KB chunks until read returns -1 at the end of the stream.
					while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
					}
					// Closed before the installer starts so every byte is flushed. Setting it to
					// null stops the finally block from closing it a second time.
					out.close();
					out = null;
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
					// The context may not be an Activity, and launching from a non-Activity
					// context needs a new task.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				} catch (Exception e) {
					Logger.errorWithException("ApkDownloader", "download", e);
					handler.sendEmptyMessage(1);
				} finally {
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
					}
				}
			}
		}).start();
	}
}
