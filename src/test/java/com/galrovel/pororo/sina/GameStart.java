/*
 * Runs the game start end to end as one test and prints the results instead of asserting them. The
 * config and first interstitial load, a game push becomes a notification, and a banner page is
 * finished and placed in the bottom strip. The interstitial is then shown and closed, and the
 * activity goes through pause, resume and destroy. GameHost is built by hand here rather than as a
 * rule, so the explicit host.stop() at the end is what stops the server and clears the proxy
 * settings.
 */
package com.galrovel.pororo.sina;

import static com.galrovel.pororo.sina.GameHost.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.view.ViewGroup;

import com.galrovel.android.sdk.api.reqeust.Ads;
import com.galrovel.android.sdk.api.reqeust.GalrovelRequestManager;
import com.galrovel.android.sdk.api.reqeust.layer.Pages;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the host's part, Android with the Unity engine under it, and no more. It
 * starts the stand-in server, gives the device a SIM and a network, builds UnityPlayerActivity
 * through resume, makes the game's calls and the WebView engine's page-finished callbacks, then
 * pauses, resumes and destroys the activity, printing the log.
 * Run: mvn -q test -Dtest=GameStart
 */
@RunWith(RobolectricTestRunner.class)
public class GameStart {

    @Test
    public void run() throws Exception {
        // Echoes every Android log line to standard output so the run's log can be read.
        ShadowLog.stream = System.out;
        GameHost host = new GameHost();
        host.server.setNotice("Pororo", "New stages are open!");
        final UnityPlayerActivity activity = host.start();
        await(() -> Ads.configLoaded(activity) && Pages.loaded(Ads.interstitial(activity)) != null);
        GalrovelRequestManager manager = Ads.manager(activity);

        UnityPlayerActivity.LoadGamePush();
        final NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(notifications).size() > 0);
        System.out.println("game start: push posted: "
                + shadowOf(notifications).getAllNotifications().get(0).extras.getString("android.title"));

        manager.preparedBannerView();
        await(() -> Pages.loaded(Ads.banner(activity)) != null);
        Pages.finish(Ads.banner(activity));
        // The strip is the content view's child 1, so true means the banner WebView's container
        // sits directly inside that strip.
        System.out.println("game start: banner in the strip: "
                + (Pages.webView(Ads.banner(activity)).getParent().getParent()
                        == ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(1)));

        Pages.finish(Ads.interstitial(activity));
        manager.showInstertitial(activity);
        System.out.println("game start: interstitial dialog showing: " + ShadowDialog.getLatestDialog().isShowing());
        ViewGroup container = (ViewGroup) Pages.webView(Ads.interstitial(activity)).getParent();
        // Child 1 of the interstitial's container is the close view, and clicking it dismisses the
        // dialog.
        container.getChildAt(1).performClick();
        await(() -> Pages.loaded(Ads.interstitial(activity)) != null);

        // A pause and resume with the ads loaded run before the final destroy.
        host.controller.pause().resume();
        host.controller.pause().stop().destroy();
        // The controller is already destroyed by this point, so stop() only shuts the server down.
        host.stop();
        System.out.println("game start: done");
    }
}
