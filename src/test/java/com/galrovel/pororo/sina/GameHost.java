/*
 * Sets up a device and a local HTTP server for each test. The constructor starts StandInServer,
 * fixes its answers, sets a SIM operator and a connected Wi-Fi network; start() builds
 * UnityPlayerActivity through the full launch lifecycle; after() tears both down. As a JUnit rule
 * it is created with each test instance, so the server and its proxy properties exist before any
 * @Before runs. Tests may change the network or SIM before they call start(). The static helpers
 * poll the main looper and read Robolectric's log.
 */
package com.galrovel.pororo.sina;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.galrovel.standin.StandInServer;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part for the start and the tests: the stand-in server, a device with a SIM and a
 * network, and UnityPlayerActivity built as Android builds it.
 */
public final class GameHost extends ExternalResource {

    public final StandInServer server;

    public ActivityController<UnityPlayerActivity> controller;

    public GameHost() {
        try {
            server = StandInServer.start();
            // Callers whose address starts with "127." get this place from iplocation.php, and all
            // other callers get 404.
            server.setPlace("127.", "Beijing");
            server.setSwitch(1, 1, 30, 10, "");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        setSimOperator("46003");
        setConnected(true);
    }

    public UnityPlayerActivity start() {
        // setup() runs create, start, resume and visible, so the activity is ready for calls as
        // after a real launch.
        controller = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        return controller.get();
    }

    /** as a test's rule: stops after the test */
    @Override
    protected void after() {
        stop();
    }

    /** destroys the activity where it still stands, and stops the server */
    public void stop() {
        // Skips activities that a test already destroyed, so destroy is never called twice; the
        // server stops either way and its proxy properties are cleared.
        if (controller != null && !controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        server.stop();
    }

    /** the stand-in server's requests under http://os.adswitch.example/ that start with the path */
    public List<String> requests(String path) {
        List<String> found = new ArrayList<String>();
        // Requests arrive through the HTTP proxy, so their recorded URIs are absolute. A path such
        // as "ad.php?type=2&" therefore matches only when type is the first query parameter.
        for (String uri : server.requests()) {
            if (uri.startsWith("http://os.adswitch.example/" + path)) {
                found.add(uri);
            }
        }
        return found;
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void setSimOperator(String operator) {
        shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(operator);
    }

    public static void setConnected(boolean connected) {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                        : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    /** runs the main looper until the condition holds, for ten seconds at most */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The limit is wall-clock time rather than the looper's clock, because the network replies
        // come on other threads.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Idling first means a condition that already holds returns after one pass; fail
            // throws, which ends the loop on timeout.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Sleeps so that background threads can progress between checks.
            Thread.sleep(10);
        }
    }

    public static boolean logged(String tag, String text) {
        // Matches a substring of any message under the tag, so a partial text is enough.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }
}
