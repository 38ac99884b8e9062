package cn.weldabex.lib;

public final class R {
}
