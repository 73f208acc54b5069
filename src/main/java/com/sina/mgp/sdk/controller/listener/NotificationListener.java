package com.sina.mgp.sdk.controller.listener;

/**
 * INotification.downloadContent's answer, on the main thread.
 */
public interface NotificationListener {

    /**
     * @param success whether the content now stands at getContentPath()
     */
    void onDownloaded(boolean success);
}
