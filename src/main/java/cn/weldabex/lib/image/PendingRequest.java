/*
 * Holds the URL and options a waiting view wants, updated when the view is rebound.
 */
package cn.weldabex.lib.image;

final class PendingRequest
{
	String url;
	LoadOptions options;
	
	public PendingRequest(String url, LoadOptions options)
	{
		this.url=url;
		this.options = options;
	}
}
