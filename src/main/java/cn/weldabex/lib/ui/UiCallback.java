package cn.weldabex.lib.ui;

/**
 * 标记界面回调的接口，无成员。
 */
public interface UiCallback {

}
