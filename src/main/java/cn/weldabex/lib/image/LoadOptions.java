package cn.weldabex.lib.image;

import cn.weldabex.lib.LibConfig;

public final class LoadOptions {
	/**Default Image placeholder resource id */
	int placeholderResId;
	/**
	 * disk cache mode: 0 no disk cache, 1 write the raw bytes, 2 write the re-encoded bitmap
	 */
	int diskCacheMode;
	/** decodeMode mode 0 raw mode 1 sample mode */
	int decodeMode;
	/** Whether defer while it is paused */
	boolean deferWhilePaused;
	/** Image loader mode 0 from server 1 from local */
	int loadMode;
	/**sample width or height*/
	int reqHeight;
	int reqWidth;
	ImageType imageType;
	
	/**new normal LoadOptions*/
	public LoadOptions()
	{
		// This constructor leaves imageType null, loadMode 0 and deferWhilePaused false.
		this.placeholderResId=LibConfig.defaultImageResId;
		this.diskCacheMode=0;
		this.decodeMode = 0;
	}
	
	/**new sampled LoadOptions*/
	public LoadOptions(int placeholderResId,int reqHeight,int reqWidth,ImageType imageType)
	{
		// Height comes before width in the parameters. Both must be positive, because decodeMode 1
		// divides by them.
		this.placeholderResId=placeholderResId;		
		this.reqHeight=reqHeight;
		this.reqWidth=reqWidth;
		this.diskCacheMode=1;
		this.decodeMode = 1;
		this.imageType=imageType;	
		this.deferWhilePaused=true;
		this.loadMode = 0;
	}

	/**new network LoadOptions*/
	public LoadOptions(int placeholderResId,int diskCacheMode,ImageType imageType,boolean deferWhilePaused)
	{
		this.placeholderResId=placeholderResId;
		this.diskCacheMode=diskCacheMode;
		this.decodeMode = 0;
		this.imageType=imageType;	
		this.deferWhilePaused=deferWhilePaused;
		this.loadMode = 0;
	}
}
