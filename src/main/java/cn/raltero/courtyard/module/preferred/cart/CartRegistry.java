/*
 * Static, process-wide list of CartListener objects that broadcasts cart state changes.
 * notifyFirstState maps true to onShow and false to onHide; notifySecondState maps true to
 * onEditStart and false to onEditEnd. Listeners are called in registration order, and null entries
 * are skipped.
 */
package cn.raltero.courtyard.module.preferred.cart;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 购物车监听器管理
 */
public final class CartRegistry{

    /**
     * Raw list holding CartListener entries; the notify methods cast each element back to
     * CartListener.
     */
    private static List listeners = new ArrayList();

    /**
     * Drops every registration, so listeners must register again to receive later notifications.
     */
    public static void clearListeners () {
        listeners.clear();
    }

    /** 注册监听器(防止重复添加) */
    public static void addListener (final CartListener listener) {
        synchronized (listeners) {
            // The duplicate check uses equals through List.contains, so registering the same
            // listener twice keeps one entry, which is notified once per event.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public static void notifyFirstState (boolean state) {
        if (state) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                CartListener listener = (CartListener) iterator.next();
                if (listener != null) {
                    listener.onShow();
                }
            }
        }
        else {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                CartListener listener = (CartListener) iterator.next();
                if (listener != null) {
                    listener.onHide();
                }
            }
        }
    }

    public static void notifySecondState (boolean state) {
        if (state) {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                CartListener listener = (CartListener) iterator.next();
                if (listener != null) {
                    listener.onEditStart();
                }
            }
        }
        else {
            for (Iterator iterator = listeners.iterator(); iterator.hasNext();) {
                CartListener listener = (CartListener) iterator.next();
                if (listener != null) {
                    listener.onEditEnd();
                }
            }
        }
    }
}
