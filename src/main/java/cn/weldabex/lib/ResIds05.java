package cn.weldabex.lib;

/**
 * Resource IDs of type 0x05.
 */
public final class ResIds05 {

    /**
     * The value equals its name read as hex: 0x7F050000 is 2131034112.
     */
    public static final int ID_7F050000 = 2131034112;

}
