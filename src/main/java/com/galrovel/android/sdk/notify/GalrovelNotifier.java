/*
 * Fetches the push content over HTTP into a file in the app's private files directory and posts it
 * as a notification. startWork chains the steps. downloadContent writes the file on a background
 * thread and reports on the main thread. hasNotification checks that the file is not empty.
 * showNotification parses the file as JSON and posts it. The file is the only state shared between
 * the steps. Every post uses the same notification ID, so a new post replaces the one already
 * shown.
 */
package com.galrovel.android.sdk.notify;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.galrovel.android.sdk.api.reqeust.control.AdRequestControl;
import com.sina.mgp.sdk.controller.INotification;
import com.sina.mgp.sdk.controller.listener.NotificationListener;

import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Game push: fetches the push server's current content, {"title": …, "content": …}, and posts
 * it as a status-bar notification.
 */
public final class GalrovelNotifier implements INotification {

    static final String CONTENT_URL = "http://os.adswitch.example/push.php";

    static final String CHANNEL_ID = "galrovel_push";

    /**
     * A fixed ID means a later notify replaces the earlier notification instead of adding another.
     */
    static final int NOTIFICATION_ID = 1;

    private final Context context;

    GalrovelNotifier(Context context) {
        this.context = context;
    }

    public static void startWork(final Context context) {
        // The notifier keeps the application context, so getContentPath does not depend on the
        // caller's context. The caller's own context is still what hasNotification and
        // showNotification receive.
        final GalrovelNotifier notifier = new GalrovelNotifier(context.getApplicationContext());
        notifier.downloadContent(new NotificationListener() {
            @Override
            public void onDownloaded(boolean success) {
                // The notification is posted only after a successful download that left a
                // non-empty file.
                if (success && notifier.hasNotification(context)) {
                    notifier.showNotification(context);
                }
            }
        });
    }

    @Override
    public boolean hasNotification(Context context) {
        // File.length() returns 0 for a file that does not exist, so a missing file and an empty
        // file both mean there is nothing to show.
        return new File(getContentPath()).length() > 0;
    }

    /**
     * The content is written to getContentPath() only when the whole download succeeded.
     */
    @Override
    public void downloadContent(final NotificationListener listener) {
        new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void... params) {
                try {
                    // A non-200 answer throws before the file is opened, so an earlier file is
                    // left untouched.
                    String content = AdRequestControl.read(AdRequestControl.open(CONTENT_URL));
                    // Opening the stream truncates the file, and each successful download rewrites
                    // it completely.
                    OutputStream out = new FileOutputStream(getContentPath());
                    out.write(content.getBytes(StandardCharsets.UTF_8));
                    out.close();
                    return true;
                } catch (IOException e) {
                    Log.w("GalrovelNotifier", "push content failed " + e);
                    return false;
                }
            }

            @Override
            protected void onPostExecute(Boolean success) {
                // Runs on the main thread; false covers both network errors and file errors.
                listener.onDownloaded(success);
            }
        }.execute();
    }

    @Override
    public void showNotification(Context context) {
        try {
            InputStream in = new FileInputStream(getContentPath());
            // optString below gives "" for a missing key, so content without a title still posts.
            JSONObject content = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            in.close();
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel that already exists with this ID only updates its name, so every
            // show can make this call.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "Game push",
                    NotificationManager.IMPORTANCE_DEFAULT));
            // A small icon is required for posting, so the platform's built-in info icon is used.
            Notification notification = new Notification.Builder(context, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.ic_dialog_info)
                    .setContentTitle(content.optString("title"))
                    .setContentText(content.optString("content"))
                    .build();
            manager.notify(NOTIFICATION_ID, notification);
        } catch (Exception e) {
            // A missing file, malformed JSON or any posting error is logged, and nothing is
            // posted.
            Log.w("GalrovelNotifier", "push content unreadable " + e);
        }
    }

    @Override
    public String getContentPath() {
        return new File(context.getFilesDir(), "galrovel_push.json").getPath();
    }
}
