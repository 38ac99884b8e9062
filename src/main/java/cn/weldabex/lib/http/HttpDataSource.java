/*
 * Declares int-keyed lookups that return text, alternate text, headers or an HttpEntity.
 */
package cn.weldabex.lib.http;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public interface HttpDataSource {

	String getText(int i, Object obj);

	Header[] getHeaders(int i);

	String getAltText(int i, Object obj);

	HttpEntity getEntity(int i, Object obj);
}
