package cn.weldabex.lib;

/**
 * Resource IDs of type 0x0B.
 */
public final class ResIds0B {

    /**
     * Each value equals its name read as hex: 0x7F0B0000 is 2131427328.
     */
    public static final int ID_7F0B0000 = 2131427328;
    public static final int ID_7F0B0001 = 2131427329;
    public static final int ID_7F0B0003 = 2131427331;

}
