/*
 * Holds computeRemaining's result; remainingMinutes is reduced to hours or days once text is set.
 */
package cn.raltero.courtyard.module.preferred.groupbuy.adapter;

final class RemainTime {
	public int elapsedMinutes;
	public long remainingMinutes;
	public String text;
}
