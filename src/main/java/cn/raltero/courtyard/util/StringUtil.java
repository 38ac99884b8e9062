/*
 * Treats null, empty and whitespace-only strings as blank, using String.trim.
 */
package cn.raltero.courtyard.util;

public final class StringUtil {
    
    public static boolean isBlank(String str) {
        
        return str == null || str.trim().length() == 0;
    }
}
