/*
 * Drives the interstitial through its whole cycle on an activity started by GameHost. Each test
 * first waits in loaded() for the ad config and the first interstitial HTML. It then fires the
 * WebView's page callbacks through Pages and checks the dialog, the messages under log tag mikoto
 * and the ad.php?type=2 requests the server saw. A show only works once the page has finished, and
 * closing requests the next page. Destroying the activity requests nothing more, and a failed
 * fetch or load leaves message 529 queued on retryHandler.
 */
package com.galrovel.android.sdk.api.reqeust;

import static com.galrovel.pororo.sina.GameHost.await;
import static com.galrovel.pororo.sina.GameHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import com.galrovel.android.sdk.api.reqeust.layer.InterstitialLayer;
import com.galrovel.android.sdk.api.reqeust.layer.Pages;
import com.galrovel.android.sdk.api.reqeust.listener.GalrovelResultListener;
import com.galrovel.pororo.sina.GameHost;
import com.galrovel.pororo.sina.UnityPlayerActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Proxy;
import java.time.Duration;

/**
 * The interstitial.
 */
@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Rule
    public final GameHost host = new GameHost();

    private UnityPlayerActivity activity;

    private GalrovelRequestManager manager;

    /**
     * Starts the activity and blocks until the config is loaded and the interstitial's WebView
     * holds HTML. It also fills activity and manager, which the tests use afterwards, so it must
     * run first.
     */
    private InterstitialLayer loaded() throws Exception {
        activity = host.start();
        await(() -> Ads.configLoaded(activity) && Pages.loaded(Ads.interstitial(activity)) != null);
        manager = Ads.manager(activity);
        return manager.interstitial;
    }

    @Test
    public void interstitialShowsClosesAndPreparesTheNext() throws Exception {
        InterstitialLayer layer = loaded();
        WebView page = Pages.webView(layer);
        // Once the page has finished, the WebView is child 0 of its container and an ImageView is
        // child 1; clicking that ImageView below is what closes the dialog.
        Pages.finish(layer);
        ViewGroup container = (ViewGroup) page.getParent();
        assertSame(page, container.getChildAt(0));
        assertTrue(container.getChildAt(1) instanceof ImageView);
        assertTrue(logged("mikoto", "instertitial  prepared"));

        manager.showInstertitial(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(logged("mikoto", "instertitial on show"));
        // The ad HTML defines show(), and the layer calls it as a javascript: URL when the dialog
        // opens.
        assertEquals("javascript:show()", shadowOf(page).getLastLoadedUrl());

        container.getChildAt(1).performClick();
        // Runs whatever the click posted to the main looper before the dialog state is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(logged("mikoto", "instertitial closed"));
        // The first type=2 request came from start-up, so a second one shows that the next
        // interstitial was requested after the close.
        await(() -> host.requests("ad.php?type=2&").size() == 2);
    }

    @Test
    public void showFromThePreparedCallbackShowsTheDialog() throws Exception {
        InterstitialLayer layer = loaded();
        // A dynamic proxy implements the listener so that only onInstertitialPrepared needs
        // handling; every call returns null, which suits void methods.
        manager.setResultListener((GalrovelResultListener) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {GalrovelResultListener.class}, (proxy, method, args) -> {
                    if (method.getName().equals("onInstertitialPrepared")) {
                        manager.showInstertitial(activity);
                    }
                    return null;
                }));
        // The dialog is already showing right after finish, so a show requested from inside the
        // prepared callback is honoured.
        Pages.finish(layer);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void destroyWhileShowingSendsNoNewRequest() throws Exception {
        InterstitialLayer layer = loaded();
        WebView page = Pages.webView(layer);
        Pages.finish(layer);
        manager.showInstertitial(activity);
        host.controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // The layer keeps the same WebView and the count stays at one, so no next interstitial is
        // prepared after destroy.
        assertSame(page, Pages.webView(layer));
        assertEquals(1, host.requests("ad.php?type=2&").size());
    }

    @Test
    public void nothingShowsBeforeThePageFinished() throws Exception {
        loaded();
        manager.showInstertitial(activity);
        // getLatestDialog is null when no dialog was ever created, hence the null check before
        // isShowing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(logged("mikoto", "instertitial on show"));
    }

    @Test
    public void failuresReportAndQueueOneRetry() throws Exception {
        // Without fill, ad.php answers an empty body, which the manager reports as null ad data.
        host.server.setAdFill(false);
        activity = host.start();
        await(() -> logged("mikoto", "instertitial prepared failed return null adv data"));
        manager = Ads.manager(activity);
        assertTrue(manager.retryHandler.hasMessages(529));

        host.server.setAdFill(true);
        // Advances the paused main looper's clock by ten seconds, which is enough for the queued
        // retry to fire and request again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> host.requests("ad.php?type=2&").size() == 2 && Pages.loaded(manager.interstitial) != null);
        // An error before finish makes the load fail: the WebView is left detached and another
        // retry is queued.
        Pages.error(manager.interstitial);
        Pages.finish(manager.interstitial);
        assertTrue(logged("mikoto", "instertitial prepared failed load error"));
        assertNull(Pages.webView(manager.interstitial).getParent());
        assertTrue(manager.retryHandler.hasMessages(529));
    }
}
