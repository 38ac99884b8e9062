/*
 * Output of AdvertProcessor.compareIds: the ids to fetch, or null, plus a deletion flag.
 */
package cn.raltero.courtyard.module.model;

public final class IdSyncResult {
	public String ids = null;
	public boolean hasDeleted = false;
}
