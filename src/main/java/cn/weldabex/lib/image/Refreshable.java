/*
 * Declares one no-argument refresh callback.
 */
package cn.weldabex.lib.image;

public interface Refreshable
{   
    public void refresh();
}
