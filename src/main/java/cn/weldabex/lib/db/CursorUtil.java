package cn.weldabex.lib.db;

import cn.weldabex.lib.util.CursorUtils;

/**
 * CursorUtils的别名
 */
public final class CursorUtil extends CursorUtils {
}
