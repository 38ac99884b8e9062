/*
 * Pairs an advert id with its version for compareIds.
 */
package cn.raltero.courtyard.module.model;

public final class IdVersion {
	public int id;
	public int version;
}
