/*
 * Loads images by URL into ImageViews. displayImage shows a cached bitmap at once, or it puts up
 * the placeholder, records the view as pending and starts a LoadTask on a shared five-thread pool.
 * The task decodes through decodeBitmap and posts the URL to the main-thread handler.
 * handleMessage then binds the result to every pending view still asking for that URL and queues a
 * retry pass for any views left over. Entries move through states 0 (needs loading), 1 (in flight)
 * and 2 (finished), and a URL that fails three times finishes without a bitmap.
 */
package cn.weldabex.lib.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.widget.ImageView;

import cn.weldabex.lib.log.Logger;

import java.lang.ref.SoftReference;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * the image loader
 */
public abstract class BaseImageLoader implements Handler.Callback {

	private final Map<String, CacheEntry> memoryCache_;
	private final MessageDigest md5Digest_;
	/**
	 * Bound to the main looper, so handleMessage and every view update after a load run on the UI
	 * thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper(),this);
	/**
	 * Each waiting view is mapped to the latest URL and options it asked for, so rebinding a view
	 * replaces its request.
	 */
	private final ConcurrentHashMap<ImageView, PendingRequest> pendingViews_;
	private boolean paused_;
	private final ConcurrentHashMap<String, Integer> loadAttempts_ ;
	private final LoadOptions defaultOptions_;
	private static Executor executor = Executors.newFixedThreadPool(5);
	/**
	 * True while a message 1 is queued, so at most one retry pass waits at a time.
	 */
	private boolean messagePending_;
	
	public BaseImageLoader()
	{
		this(new LoadOptions());
	}

	public BaseImageLoader(LoadOptions defaultOptions)
	{
		this.pendingViews_ = new ConcurrentHashMap<ImageView, PendingRequest>();
		this.loadAttempts_ = new ConcurrentHashMap<String, Integer>();
		this.memoryCache_ = Collections.synchronizedMap(new LruMemoryCache(this));
		if (defaultOptions == null)
		{
			this.defaultOptions_ = new LoadOptions();
		}
		else
		{
			this.defaultOptions_ = defaultOptions;
		}

		try
		{
			this.md5Digest_ = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			throw new RuntimeException("No MD5 algorithm.");
		}
	}
	
	public boolean handleMessage(Message msg) {
		switch (msg.what)
		{
			// Retry pass: clearing the flag first lets later calls queue again. startLoad submits
			// only entries in state 0, so views that share a URL start one fetch.
			case 1:
				this.messagePending_ = false;
				if (!this.paused_)
				{
					for (PendingRequest pendingRequest : this.pendingViews_
							.values()) {
						this.startLoad(pendingRequest.url, pendingRequest.options);
					}
				}

				break;
			// A load finished for msg.obj. Only views whose current request is still that URL are
			// bound and dropped, so a view rebound meanwhile keeps its newer request.
			case 2:
				final String loadUrl = String.valueOf(msg.obj);
				Logger.debug("BaseImageLoader","processLoadedImages loadUrl:"+loadUrl);
				Iterator<?> six = this.pendingViews_.keySet().iterator();
				while (six.hasNext())
				{
					ImageView ivLoad = (ImageView) six.next();					
					PendingRequest request = this.pendingViews_.get(ivLoad);
					// A false result keeps the view pending, either because decoding failed with
					// retries left or because the bitmap was already reclaimed.
					if (loadUrl.equals(request.url)&&this.loadCachedImage(ivLoad, request.url,request.options))
					{
						six.remove();
					}
				}
				if (!this.pendingViews_.isEmpty())
				{
					this.scheduleProcessing();
				}
				break;
		}
		return true;
	}
	
	public final void displayImage(ImageView view,String url)
	{		
		this.displayImage(view, url, (LoadOptions)null);
	}
	
	public final void clearCache()
	{
		this.paused_ = true;
		this.pendingViews_.clear();
		this.loadAttempts_.clear();
		this.memoryCache_.clear();
	}

	public final void release()
	{
		this.clearCache();
	}
    
	public final void pause()
	{
		this.paused_ = true;
	}
	
	public final void resume()
	{
		this.paused_ = false;
		if (!this.pendingViews_.isEmpty())
		{
			this.scheduleProcessing();
			return;
		}
	}
	public void displayImage(ImageView view,String url,LoadOptions options)
	{
		if (options == null)
		{
			options = this.defaultOptions_;
		}
		// An empty URL shows the placeholder and cancels the view's pending request, so an older
		// load cannot land on it.
		if (TextUtils.isEmpty(url))
		{
			setImage(view, null, options.placeholderResId,options.imageType);
			this.pendingViews_.remove(view);
		}
		else
		{
			CacheEntry cacheUrl = memoryCache_.get(url);
			// A finished entry is shown at once: its bitmap if still reachable, or the placeholder
			// for a URL that was given up on.
			if (cacheUrl!=null&&cacheUrl.state == 2&&this.loadCachedImage(view, url, options))
			{
				this.pendingViews_.remove(view);
			}
			else
			{
				setImage(view, null, options.placeholderResId,options.imageType);
				if (this.pendingViews_.containsKey(view))
				{
					PendingRequest pendingRequest = this.pendingViews_.get(view);
					pendingRequest.url=url;
					pendingRequest.options = options;
				}
				else
				{
					this.pendingViews_.put(view, new PendingRequest(url, options));
				}
				// Deferrable requests wait while paused; the view stays pending, so the pass after
				// resume starts the load.
				if (!options.deferWhilePaused||!paused_)
				{
					this.startLoad(url, options);
				}
			}
		}
	}
	
	/** Shows the cached bitmap (or the placeholder); returns false when the image still has to be loaded. */
	private boolean loadCachedImage(ImageView view, String url, LoadOptions options)
	{
		CacheEntry cacheUrl = memoryCache_.get(url);
		if (cacheUrl==null)
		{
			cacheUrl = new CacheEntry();
			memoryCache_.put(url, cacheUrl);
			cacheUrl.state = 0;
		}
		final CacheEntry cacheEntry = cacheUrl;
		if (cacheEntry.state == 2)
        {
			// A finished entry without a reference is one countAttempt gave up on, so the
			// placeholder counts as done.
			if (cacheEntry.bitmapRef==null)
			{	
				setImage(view,null,options.placeholderResId,options.imageType);
				return true;
			}
			final Bitmap bitmap = (Bitmap)cacheEntry.bitmapRef.get();
            if (bitmap!=null)
            {
            	setImage(view,bitmap,options.placeholderResId,options.imageType);
            	return true;
            }
            // The garbage collector cleared the soft reference; falling through resets the entry
            // to 0 so it loads again.
            cacheEntry.bitmapRef=null;
        }
		Logger.debug("BaseImageLoader","loadCachedImage NEEDED:"+url);
		setImage(view, null, options.placeholderResId,options.imageType);
	    cacheEntry.state = 0;
		return false;
	}
	
	/** Records a failed load; after two retries the entry is marked done so it is not loaded again. */
	final void countAttempt(String url,CacheEntry cacheEntry)
	{
		// Trace: the first failure stores 1 and the second stores 2, both leaving state 0 for a
		// retry. On the third the count is already 2, so the entry is finished with no bitmap.
		if (this.loadAttempts_.containsKey(url))
        {
			int state = this.loadAttempts_.get(url);
			if (state >= 2)
            {
				cacheEntry.state = 2;
            }
            else
            {
            	cacheEntry.state = 0;
            	this.loadAttempts_.put(url, state + 1);
            }
        }
		else
		{
			cacheEntry.state = 0;
			this.loadAttempts_.put(url, 1);
		}
	}
	
	private void startLoad(String url,LoadOptions options)
	{
		CacheEntry cacheUrl = memoryCache_.get(url);
		if (cacheUrl==null)
		{
			cacheUrl = new CacheEntry();
			memoryCache_.put(url, cacheUrl);
			cacheUrl.state = 0;
			Logger.debug("BaseImageLoader","postLoadImage NEEDED:"+url);
		}
		if (cacheUrl.state == 0)
		{			
			LoadTask loadTask = new LoadTask(this,cacheUrl,url,options);
			cacheUrl.state = 1;
			executor.execute(loadTask);
		}
	}
	
	final String hashKey(String loadUrl)
	{
		synchronized (this.md5Digest_)
        {
        	this.md5Digest_.update(loadUrl.getBytes());
            byte[] digestBytes = this.md5Digest_.digest();
            StringBuilder stringBuilder = new StringBuilder();
            int slideSize = digestBytes.length;
            for (int i = 0; i < slideSize; ++i)
            {
            	byte digestByte = digestBytes[i];
                // Each byte becomes two lowercase hex digits, high nibble first; &15 drops the
                // sign bits, so byte -85 gives 10 and 11, written "ab".
                stringBuilder.append(Integer.toHexString(digestByte >> 4&15));
                stringBuilder.append(Integer.toHexString(digestByte&15));
            }
            return stringBuilder.toString();
		}
    }
	
	final Bitmap decodeBitmap(byte[] loadData,String loadUrl,LoadOptions options,CacheEntry cacheUrl)
	{
		Bitmap bitmap = null;
		if (loadData!=null)
		{
			try
			{
				if (options.decodeMode==0)
				{
					bitmap = BitmapFactory.decodeByteArray(loadData, 0, loadData.length, null);
				}
				else if (options.decodeMode==1)
				{	
					// First decode with inJustDecodeBounds=true to check dimensions
					final int reqWidth = options.reqWidth;
				    final int reqHeight = options.reqHeight;
				    final BitmapFactory.Options opts = new BitmapFactory.Options();
			        opts.inJustDecodeBounds = true;
			        BitmapFactory.decodeByteArray(loadData, 0, loadData.length, opts);
			        // Calculate inSampleSize
			        opts.inJustDecodeBounds = false;
			        final int width = opts.outWidth;
			        final int height = opts.outHeight;
			        int heightRatio = 1;
			        int widthRatio = 1;
			        // Each ratio is the ceiling of actual over requested size, or 1 if that side
			        // already fits, and the larger ratio wins so both sides fit. Example: 1200x600
			        // with 400x400 requested gives ratios 3 and ceil(1.5)=2, so inSampleSize is 3.
			        // A requested size of 0 makes the division infinite, and the cast yields
			        // Integer.MAX_VALUE.
			        if (height > reqHeight) {
			            heightRatio = (int) Math.ceil((float)height / (float)reqHeight);
			        }
			        if (width > reqWidth) {
			            widthRatio = (int) Math.ceil((float)width / (float)reqWidth);
			        }
				    opts.inSampleSize = heightRatio > widthRatio ? heightRatio : widthRatio;
				    bitmap = BitmapFactory.decodeByteArray(loadData, 0, loadData.length, opts);
				}
			}
			catch (OutOfMemoryError e)
			{
				e.printStackTrace();
				Logger.error("BaseImageLoader","cacheBitmap OutOfMemoryError");
			}
		}
		
		// The bitmap is held only softly, so memory pressure can reclaim it and loadCachedImage
		// then reloads it.
		if (bitmap!=null)
		{
			cacheUrl.state = 2;
			cacheUrl.bitmapRef = new SoftReference<Bitmap>(bitmap);
		}
		else
		{
			this.countAttempt(loadUrl, cacheUrl);
			Logger.debug("BaseImageLoader", "cacheImage bitmap is null:"+loadUrl);
		}
		return bitmap;
	}
	
	private void scheduleProcessing()
    {
        if (!this.messagePending_)
        {
        	this.messagePending_ = true;
        	this.handler.sendEmptyMessage(1);
        }
    }
	
	protected abstract byte[] loadBytes(String url);
	
	protected abstract void saveLocal(String url,String localPath, ImageType imageType);
	
	/**
	 * LoadTask appends the hashed file name straight onto the result, so it should end in a
	 * separator.
	 */
	protected abstract String getCacheDir(ImageType imageType);

	private static void setImage(ImageView imageView,Bitmap bitmap,int replaceDefaultResId,ImageType imageType)
	{
		if (bitmap == null)
		{
			imageView.setImageResource(replaceDefaultResId);
		}
		else
		{
			imageView.setImageBitmap(bitmap);
		}
	}
}
