/*
 * Declares a notification contract: check for content using a Context, download content and report
 * it through a NotificationListener, show it, and expose a content path string.
 */
package com.sina.mgp.sdk.controller;

import android.content.Context;

import com.sina.mgp.sdk.controller.listener.NotificationListener;

public interface INotification {

    /**
     * 判断是否包含通知内容
     * @return 是否有通知内容
     */
    boolean hasNotification(Context context);

    /**
     * 请求当前通知内容
     */
    void downloadContent(NotificationListener listener);

    /**
     * 显示当前Content
     */
    void showNotification(Context context);

    /**
     * Returns the content path as a String; the interface sets no rule on its format or on when it
     * is valid.
     */
    String getContentPath();
}
