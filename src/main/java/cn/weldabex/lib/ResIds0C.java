package cn.weldabex.lib;

/**
 * Resource IDs of type 0x0C.
 */
public final class ResIds0C {

    /**
     * Each value equals its name read as hex: 0x7F0C0000 is 2131492864.
     */
    public static final int ID_7F0C0000 = 2131492864;
    public static final int ID_7F0C0001 = 2131492865;
    public static final int ID_7F0C0002 = 2131492866;

}
