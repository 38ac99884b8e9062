/*
 * Holds four integer ID constants that other code reads. The class has no behavior.
 */
package cn.weldabex.lib;

/**
 * Resource IDs of type 0x01.
 */
public final class ResIds01 {

    public static final int ID_7F010023 = 2130772003;
    public static final int ID_7F010024 = 2130772004;
    public static final int ID_7F010027 = 2130772007;
    public static final int ID_7F010026 = 2130772006;

}
