/*
 * Holds four integer ID constants that other code reads. The class has no behavior.
 */
package cn.weldabex.lib;

/**
 * Resource IDs of type 0x04.
 */
public final class ResIds04 {

    public static final int ID_7F040009 = 2130968585;
    public static final int ID_7F04000A = 2130968586;
    public static final int ID_7F04000B = 2130968587;
    public static final int ID_7F04000C = 2130968588;

}
