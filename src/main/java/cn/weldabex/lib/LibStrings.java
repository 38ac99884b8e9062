/*
 * Gives two StringIds entries upper-case names; each holds the same resource id.
 */
package cn.weldabex.lib;

/**
 * 同 {@link StringIds}，旧的常量名
 */
public final class LibStrings {
	public static final int DIALOG_TITLE = StringIds.dialog_title;
	public static final int DIALOG_OK = StringIds.ok;
}
