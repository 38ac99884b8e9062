/*
 * Fetches image bytes over HTTP and keeps disk copies in one directory on external storage.
 * LoadTask calls loadBytes when no cached file exists, and joins the getCacheDir result with the
 * URL's MD5 file name. Both image types share the same directory.
 */
package cn.weldabex.lib.image;

import android.os.Environment;
import android.widget.ImageView;

import cn.weldabex.lib.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class DefaultImageLoader extends BaseImageLoader {
	
    /**
     * Ends in a slash so the hashed file name can be appended directly; it is resolved once when
     * the class loads.
     */
    private static final String cacheDirectory = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())) .append("/uHome/ImageCache/").toString();
   
    public DefaultImageLoader(){}
    public DefaultImageLoader(LoadOptions defaultOptions){super(defaultOptions);}
    
	@Override
	protected final void saveLocal(String url,String localPath, ImageType imageType)
	{	
		Logger.debug("DefaultImageLoader","saveImageLocalUrl loadUrl:"+url+" localPath:"+localPath);
		switch (imageType)
        {
        	case AVATAR_IMG:
        	case OTHERS_IMG:
            	break;            		
        }
	}
	@Override
	protected final byte[] loadBytes(String url)
	{
		Logger.debug("DefaultImageLoader","loadServerImage loadUrl:"+url);
		HttpURLConnection connection = null;
		ByteArrayOutputStream os = null;
		InputStream is = null;
		try
		{
			connection = (HttpURLConnection)new URL(new String(url.getBytes("UTF-8"))).openConnection();
			// A stalled server holds one of the five shared workers for up to 20 seconds to
			// connect and 20 seconds per read.
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(20000);
			os = new ByteArrayOutputStream();
			is= connection.getInputStream();
			final byte data[] = new byte[1024];
			// Copies the body in 1 KB chunks until read returns -1, then returns the whole array.
			int count = is.read(data);
			while (count != -1)
			{
				os.write(data, 0, count);
				count = is.read(data);
			}
			return os.toByteArray();
		}
		catch (MalformedURLException e)
		{
			// Every failure is logged and falls through to return null, which decodeBitmap counts
			// as a failed attempt.
			Logger.errorWithException("DefaultImageLoader",e.toString(),e);
		}
		catch (IOException e)
		{
			Logger.errorWithException("DefaultImageLoader",e.toString(),e);
		}
		catch (Exception e)
		{
			Logger.errorWithException("DefaultImageLoader",e.toString(),e);
		}
		finally
		{
			if (is!=null)
			{
				try
				{
					is.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					Logger.error("DefaultImageLoader","is.close() exception:"+e.toString());
				}
			}
			if (os!=null)
			{
				try
				{
					os.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					Logger.error("DefaultImageLoader","os.close() exception:"+e.toString());
				}
			}
			if (connection!=null)
			{
				connection.disconnect();	
			}
			 
		}
		return null;
	}	
	@Override
	protected final String getCacheDir(ImageType imageType)
	{
		String ret = null;
		switch (imageType)
		{
			case AVATAR_IMG:
				ret = cacheDirectory;
				final File AvatarDir = new File(cacheDirectory);
				// The fallback to the storage root happens only when the directory and its parent
				// are both missing and creating the parent fails. Otherwise the shared cache
				// directory is returned.
				if (!AvatarDir.exists()&&AvatarDir.getParentFile()!=null&&!AvatarDir.getParentFile().exists()&&!AvatarDir.getParentFile().mkdirs())
				{
					ret = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/").toString();
				}
				break;
			case OTHERS_IMG:
				ret = cacheDirectory;
				final File OthersDir = new File(cacheDirectory);
				if (!OthersDir.exists()&&OthersDir.getParentFile()!=null&&!OthersDir.getParentFile().exists()&&!OthersDir.getParentFile().mkdirs())
				{
					ret = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/").toString();
				}
				break;
			default:
				ret = new StringBuilder(String.valueOf(Environment.getExternalStorageDirectory().getPath())).append("/").toString();
				break;
		}		
		return ret;
	}
	@Override
	public final void displayImage(ImageView view,String url,LoadOptions options)
	{		
		super.displayImage(view, url, options);
	}
}
