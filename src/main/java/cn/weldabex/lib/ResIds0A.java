package cn.weldabex.lib;

/**
 * Resource IDs of type 0x0A.
 */
public final class ResIds0A {

    /**
     * Each value equals its name read as hex: 0x7F0A0004 is 2131361796.
     */
    public static final int ID_7F0A0004 = 2131361796;
    public static final int ID_7F0A0003 = 2131361795;
    public static final int ID_7F0A0002 = 2131361794;

}
