/*
 * Access-ordered URL-to-entry map that evicts the least recently used entry once it holds more
 * than 30.
 */
package cn.weldabex.lib.image;

import java.util.LinkedHashMap;
import java.util.Map;

final class LruMemoryCache extends LinkedHashMap<String, CacheEntry> {
	final BaseImageLoader loader;

	LruMemoryCache(BaseImageLoader that)
	{
		super(15, 0.75F, true);
		this.loader = that;
	}

	protected final boolean removeEldestEntry(Map.Entry<String, CacheEntry> eldest) {
		return this.size() > 30;
	}
}
