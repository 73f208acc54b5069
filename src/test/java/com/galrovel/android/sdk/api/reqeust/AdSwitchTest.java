/*
 * Robolectric tests that start the game activity through GameHost and its test server, then check
 * the ad manager's start-up and teardown. They cover the location lookup before the signed config
 * request, a failed location, config results reported to the listener, connectivity broadcasts
 * that trigger loading, the log switch, and destroy clearing queued messages, receivers and
 * pending tasks.
 */
package com.galrovel.android.sdk.api.reqeust;

import static com.galrovel.pororo.sina.GameHost.await;
import static com.galrovel.pororo.sina.GameHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.galrovel.android.sdk.api.reqeust.control.NetworkReceiver;
import com.galrovel.android.sdk.api.reqeust.util.AppLogger;
import com.galrovel.pororo.sina.GameHost;
import com.galrovel.pororo.sina.UnityPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The ad switch config and the manager's teardown.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSwitchTest {

    @Rule
    public final GameHost host = new GameHost();

    /**
     * Builds the hex with BigInteger and %032x, a different route from SignUtils' byte loop; the
     * 32-digit width keeps leading zeros.
     */
    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }

    @Test
    public void signedConfigRequestBuildsTheLayers() throws Exception {
        final UnityPlayerActivity activity = host.start();
        await(() -> Ads.configLoaded(activity));
        GalrovelRequestManager manager = Ads.manager(activity);

        // The first request that reaches the server is the IP location, so the config request
        // waits for it.
        assertTrue(host.server.requests().get(0).startsWith("http://os.adswitch.example/iplocation.php"));
        // The signed text lists the fields in alphabetical order (channelid, eqid, gameid,
        // location, plmn, version) and then the key. The URL below sends them in another order
        // with sign last, so the signature does not follow the query order.
        String sign = md5("channelid=sina&eqid=0&gameid=10086&location=Beijing&plmn=46003&version=1.0&key=YOUR_SIGN_KEY");
        assertEquals("http://os.adswitch.example/mogo.php?eqid=0&gameid=10086&channelid=sina&version=1.0&plmn=46003"
                + "&location=Beijing&sign=" + sign, host.requests("mogo.php").get(0));
        // With the server's default switch answer, the loaded config builds both layers and both
        // timers.
        assertNotNull(manager.banner);
        assertNotNull(manager.interstitial);
        assertNotNull(manager.longTimer);
        assertNotNull(manager.showTimer);
        // Once the config is loaded, the interstitial asks for an ad by itself; exactly one type=2
        // request is expected.
        await(() -> host.requests("ad.php?type=2").size() == 1);
    }

    @Test
    public void failedLocationStillRequestsTheConfig() throws Exception {
        // setPlace with a null place makes the location lookup fail, yet the config request still
        // goes out, with an empty location value.
        host.server.setPlace("127.", null);
        final UnityPlayerActivity activity = host.start();
        await(() -> Ads.configLoaded(activity));
        assertTrue(host.requests("mogo.php").get(0).contains("&location=&sign="));
    }

    @Test
    public void configResultsReachTheListener() throws Exception {
        // A switch answer of all zeros with a message reaches the listener as result 2 carrying
        // that message, and no banner or long timer is built.
        host.server.setSwitch(0, 0, 0, 0, "maintenance");
        final UnityPlayerActivity activity = host.start();
        await(() -> Ads.configLoaded(activity));
        assertTrue(logged("mikoto", "result 2 error maintenance"));
        assertNull(Ads.banner(activity));
        assertNull(Ads.manager(activity).longTimer);
        // The first activity is destroyed so the next start gets a fresh manager.
        host.controller.pause().stop().destroy();

        // Pointing the HTTP proxy at port 1 makes the config connection fail. The listener hears
        // result 0 with the ConnectException text, and configLoaded stays false.
        System.setProperty("http.proxyPort", "1");
        final UnityPlayerActivity offline = host.start();
        await(() -> logged("mikoto", "result 0 error java.net.ConnectException"));
        assertFalse(Ads.configLoaded(offline));
    }

    @Test
    public void connectivityBroadcastPreparesUntilLoaded() throws Exception {
        // While offline at start, idling the main looper must not send any request at all.
        GameHost.setConnected(false);
        final UnityPlayerActivity activity = host.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.server.requests().isEmpty());

        GameHost.setConnected(true);
        Application app = GameHost.app();
        // A connectivity broadcast once online starts the location and config requests.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await(() -> Ads.configLoaded(activity));
        // A second broadcast after the config has loaded must not start another lookup, so there
        // is still one iplocation request.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, host.requests("iplocation.php").size());
    }

    @Test
    public void logModeSwitchesTheLogger() {
        UnityPlayerActivity activity = host.start();
        GalrovelRequestManager manager = Ads.manager(activity);
        // Only LOG_MODE_DEBUG turns the logger on; product mode and 0 both leave it off.
        manager.setLogMode(GalrovelRequestManager.LOG_MODE_PRODUCT);
        assertFalse(AppLogger.enabled);
        manager.setLogMode(0);
        assertFalse(AppLogger.enabled);
        manager.setLogMode(GalrovelRequestManager.LOG_MODE_DEBUG);
        assertTrue(AppLogger.enabled);
    }

    @Test
    public void destroyTearsTheManagerDown() throws Exception {
        final UnityPlayerActivity activity = host.start();
        await(() -> Ads.configLoaded(activity));
        GalrovelRequestManager manager = Ads.manager(activity);
        // A failure from each layer gives destroy queued work to clear.
        manager.advListener.onBannerPreparedFailed("test");
        manager.advListener.onInstertitialPreparedFailed("test");

        // The controller runs the activity through pause, stop and destroy, which tears the
        // manager down.
        host.controller.pause().stop().destroy();

        // Neither of the queued messages 530 and 529 survives destroy.
        assertFalse(manager.retryHandler.hasMessages(530));
        assertFalse(manager.retryHandler.hasMessages(529));
        // No NetworkReceiver is left registered with the application.
        for (ShadowApplication.Wrapper wrapper : shadowOf(GameHost.app()).getRegisteredReceivers()) {
            assertFalse(wrapper.broadcastReceiver instanceof NetworkReceiver);
        }
        // After destroy, getManager hands out a different manager; that one is destroyed here so
        // nothing stays registered for later tests.
        GalrovelRequestManager next = Ads.manager(activity);
        assertNotSame(manager, next);
        next.onDestroy();
    }

    @Test
    public void destroyStopsThePendingLocationAndConfigRequests() throws Exception {
        final List<Runnable> queued = new ArrayList<Runnable>();
        // AsyncTasks are collected in a list instead of being run, so the test decides when each
        // background step happens.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        // Pass 0 destroys before any task has run. Pass 1 first runs the first queued task, then
        // waits until a new task is queued and switchRequest is set, and only then destroys.
        for (int started = 0; started < 2; started++) {
            UnityPlayerActivity activity = host.start();
            GalrovelRequestManager manager = Ads.manager(activity);
            if (started == 1) {
                queued.remove(0).run();
                await(() -> queued.size() == 1);
                assertNotNull(manager.switchRequest);
            }
            host.controller.pause().stop().destroy();
            // Leftover tasks run after destroy, and their results must not mark the config as
            // loaded.
            while (!queued.isEmpty()) {
                queued.remove(0).run();
            }
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(manager.configLoaded);
        }
        // No config request reached the server in either pass.
        assertTrue(host.requests("mogo.php").isEmpty());
    }
}
