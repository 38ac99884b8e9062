/*
 * Mutable record with an int status, an int kind and a message; NotificationAdapter.getItem casts
 * list elements to this type.
 */
package cn.raltero.courtyard.module.my.notification.adapter;

/**
 * 社区通知条目
 * 
 */
public final class NotificationItem {

    public int status;
    public int kind;
    public String message;
}
