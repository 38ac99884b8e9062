package cn.weldabex.lib.ui;

/**
 * Fragment与Activity通信的接口，所有拥有Fragment的Activity都需要实现这个接口
 */
public interface FragmentMessageListener {

}
