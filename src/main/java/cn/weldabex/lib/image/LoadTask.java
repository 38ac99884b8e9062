/*
 * Runs one image load on a worker thread and reports back to the loader's main-thread handler. In
 * local mode the URL is a file path; the file is read, decoded and turned by its stored rotation
 * degree. Otherwise a disk copy named by the URL's MD5 hash is tried first, then the bytes come
 * from loadBytes and may be written back. decodeBitmap updates the shared CacheEntry, and the
 * finally step counts a failure when decoding never ran.
 */
package cn.weldabex.lib.image;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Message;
import android.text.TextUtils;

import cn.weldabex.lib.log.Logger;
import cn.weldabex.lib.logging.io.FileUtils;
import cn.weldabex.lib.util.ImageUtils;

import java.io.File;
import java.io.IOException;
import java.lang.ref.SoftReference;

final class LoadTask implements Runnable
{
	private final CacheEntry entry;
	private final String url;
	private final LoadOptions options;
	final BaseImageLoader loader;
	
	LoadTask(BaseImageLoader loader,CacheEntry entry,String url,LoadOptions options)
	{
    	this.loader=loader;
    	this.entry = entry;
    	this.url=url;
    	this.options = options;
    }
	public final void run()
	{
		try
		{
			byte[] loadData = null;
			if (this.options.loadMode==1)
			{
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)&&!TextUtils.isEmpty(url))
				{
					final File localFile = new File(url);
					if (localFile.exists())
					{
						loadData = FileUtils.readFile(localFile);
						final Bitmap bitmap = this.loader.decodeBitmap(loadData, url, options, entry);
						int digree = ImageUtils.readRotationDegree(url);
						if (digree>0&&bitmap!=null)
						{
							final Bitmap rotateBitmap = ImageUtils.rotate(digree, bitmap);
							if (rotateBitmap!=null)
							{
								entry.state = 2;
								entry.bitmapRef = new SoftReference<Bitmap>(rotateBitmap);
								// rotate may hand back the same bitmap, so only a distinct
								// original is recycled; recycling the cached one would break it.
								if (!rotateBitmap.equals(bitmap))
								{
									bitmap.recycle();
								}
							}
						}
						// No message is sent when storage is unmounted or the file is missing, so
						// this task does not revisit waiting views.
						sendImageLoadedMessage(loader,url);
					}
				}
			}
			else
			{
				final String localDir = loader.getCacheDir(options.imageType);
				final String localPath = new StringBuilder(String.valueOf(localDir)).append(loader.hashKey(url)).toString();
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)&&!TextUtils.isEmpty(localPath))
				{
					final File localFile = new File(localPath);
					if (localFile.exists())
					{
						loadData = FileUtils.readFile(localFile);				
						this.loader.decodeBitmap(loadData, url, options, entry);
						sendImageLoadedMessage(loader,url);
						// The early return still runs finally, where state is already 0 or 2, so
						// no second count happens.
						return;
					}
				}
				loadData = this.loader.loadBytes(url);
				final Bitmap bitmap = this.loader.decodeBitmap(loadData, url, options, entry);
				// Views are notified before the disk write, so they show the image without waiting
				// for file I/O.
				sendImageLoadedMessage(loader,url);
				if (loadData !=null&&!TextUtils.isEmpty(localPath))
				{
					// Mode 1 stores the downloaded bytes as they are, and mode 2 stores the bitmap
					// re-compressed; an existing file is left untouched.
					if (options.diskCacheMode!=0&&Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
					{					
						File cacheFile = new File(localPath);
						if (cacheFile.exists())
			            {   
			            	Logger.debug("BaseImageLoader","cacheFile exists:"+localPath+" loadUrl:"+url);
			            }
						else
						{
							File localFile = null;
							if (options.diskCacheMode==1)
				            {
				            	localFile = FileUtils.writeFile(loadData, localPath);
				            }
				            else if (options.diskCacheMode==2)
				            {
				            	localFile = FileUtils.writeFile(ImageUtils.compress(bitmap), localPath);
				            }
							if (localFile!=null&&localFile.exists())
							{
								loader.saveLocal(url,localPath,options.imageType);
							}
						}
					}
				}
			}
		}
		catch (IOException e)
		{
			Logger.errorWithException("BaseImageLoader", "get file cache exception",e);
		}
		catch (Exception e)
		{
			Logger.errorWithException("BaseImageLoader", "obtainUrlToLoad exception",e);
		}
		catch (OutOfMemoryError e)
		{
			Logger.errorWithException("BaseImageLoader", "obtainUrlToLoad OutOfMemoryError",e);
		}
		finally
		{
			// decodeBitmap leaves state 0 or 2, so state 1 here usually means decoding was never
			// reached, for example after an exception or with a missing local file.
			if (entry.state==1)
			{
				loader.countAttempt(url, entry);
			}
		}
    }
	/**
	 * Sends message 2 with the URL as obj; handleMessage binds it to the waiting views on the main
	 * thread.
	 */
	private static void sendImageLoadedMessage(BaseImageLoader loader,String loadUrl)
    {
		Logger.debug("BaseImageLoader","sendImageLoadedMessage loadUrl:"+loadUrl);
		final Message imageLoadedMessage = new Message();
        imageLoadedMessage.what = 2;
        imageLoadedMessage.obj = loadUrl;
        loader.handler.sendMessage(imageLoadedMessage);
    }
}
