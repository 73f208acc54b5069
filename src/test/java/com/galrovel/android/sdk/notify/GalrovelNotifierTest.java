/*
 * Tests that LoadGamePush fetches the push content from push.php, posts it as a notification and
 * keeps the content file. It also tests that a failed fetch posts nothing, even when an older
 * content file exists. The device starts disconnected, yet the push request still reaches the
 * server.
 */
package com.galrovel.android.sdk.notify;

import static com.galrovel.pororo.sina.GameHost.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.galrovel.pororo.sina.GameHost;
import com.galrovel.pororo.sina.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The game push.
 */
@RunWith(RobolectricTestRunner.class)
public class GalrovelNotifierTest {

    @Rule
    public final GameHost host = new GameHost();

    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        GameHost.setConnected(false);
        host.start();
        notifications = (NotificationManager) GameHost.app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Test
    public void pushContentIsPostedAsANotification() throws Exception {
        host.server.setNotice("Pororo", "New stages are open!");
        UnityPlayerActivity.LoadGamePush();
        // The notification arrives asynchronously, so the test polls the main looper until it
        // appears.
        await(() -> shadowOf(notifications).size() == 1);

        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Pororo", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("New stages are open!", notification.extras.getString(Notification.EXTRA_TEXT));
        // The fetched content was also saved at the notifier's content path.
        assertTrue(new File(new GalrovelNotifier(GameHost.app()).getContentPath()).length() > 0);
    }

    @Test
    public void failedDownloadPostsNothing() throws Exception {
        host.server.setNotice(null, null);
        String contentPath = new GalrovelNotifier(GameHost.app()).getContentPath();
        // An older content file is written first, so the test also shows that stale content is not
        // posted when the fetch fails.
        Files.write(Paths.get(contentPath), "{\"title\":\"old\"}".getBytes(StandardCharsets.UTF_8));
        UnityPlayerActivity.LoadGamePush();
        // An exact match works because the push request carries no query string.
        await(() -> host.server.requests().contains("http://os.adswitch.example/push.php"));
        // Seeing the request does not mean its 404 was handled; the short wait and the idle let
        // any posting run before the count.
        Thread.sleep(100);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, shadowOf(notifications).size());
    }
}
