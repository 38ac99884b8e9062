package cn.weldabex.lib.util;

/**
 * ToastUtils的别名
 */
public final class ToastUtil extends ToastUtils {
}
