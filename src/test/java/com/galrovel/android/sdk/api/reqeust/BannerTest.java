/*
 * Robolectric tests of the banner. Each test starts the activity and waits for the config before
 * asking for a banner, then drives the banner's WebView through the Pages helpers to finish or
 * fail its load. They cover the request fields and placement, the hide and reload timers, failures
 * with their retry and pause, and how a tapped link leaves the app.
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

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.galrovel.android.sdk.api.reqeust.layer.BannerLayer;
import com.galrovel.android.sdk.api.reqeust.layer.Pages;
import com.galrovel.pororo.sina.GameHost;
import com.galrovel.pororo.sina.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.net.URLEncoder;
import java.time.Duration;

/**
 * The banner.
 */
@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    @Rule
    public final GameHost host = new GameHost();

    private UnityPlayerActivity activity;

    private GalrovelRequestManager manager;

    @Before
    public void setUp() throws Exception {
        activity = host.start();
        // A banner can be requested only once the config has loaded, so every test starts from
        // that point.
        await(() -> Ads.configLoaded(activity));
        manager = Ads.manager(activity);
    }

    /** the banner's next page, loaded and finished */
    private WebView nextBanner(int request) throws Exception {
        final BannerLayer banner = manager.banner;
        await(() -> host.requests("ad.php?type=1&").size() == request && Pages.loaded(banner) != null);
        WebView page = Pages.webView(banner);
        Pages.finish(banner);
        return page;
    }

    @Test
    public void preparedBannerStandsInTheStrip() throws Exception {
        manager.preparedBannerView();
        WebView page = nextBanner(1);

        // The request carries the WebView's own user agent, URL-encoded, together with the 320 x
        // 50 dp size from getMogoBannerSize.
        String ua = URLEncoder.encode(page.getSettings().getUserAgentString(), "UTF-8");
        assertTrue(host.server.requests().contains("http://os.adswitch.example/ad.php?type=1&width=320&height=50&ua="
                + ua + "&gameid=10086&channelid=sina"));
        assertTrue(Pages.loaded(manager.banner).contains("width:320px;height:50px"));
        // The page sits in a wrapper view inside bannerLayout, two parents up.
        assertSame(manager.bannerLayout, ((View) page.getParent()).getParent());
        assertTrue(logged("mikoto", "banner prepared"));
        assertEquals(View.VISIBLE, manager.bannerLayout.getVisibility());
    }

    @Test
    public void timersHideAndReloadTheBanner() throws Exception {
        manager.preparedBannerView();
        nextBanner(1);
        // idleFor advances the main looper's clock. After 31 seconds the strip is hidden and
        // bannerHidden is set.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertEquals(View.INVISIBLE, manager.bannerLayout.getVisibility());
        assertTrue(manager.bannerHidden);

        // Eleven more seconds, 42 in all since the first showing, bring the second ad request, and
        // the banner shows again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
        nextBanner(2);
        assertEquals(View.VISIBLE, manager.bannerLayout.getVisibility());

        // After closeBanner, the same 42-second cycle still loads a third ad, but the strip stays
        // invisible until showBanner.
        manager.closeBanner();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(42));
        nextBanner(3);
        assertEquals(View.INVISIBLE, manager.bannerLayout.getVisibility());
        manager.showBanner();
        assertEquals(View.VISIBLE, manager.bannerLayout.getVisibility());
    }

    @Test
    public void failuresReportAndQueueOneRetry() throws Exception {
        // With no ad from the server, the listener hears "return null adv data" and message 530 is
        // queued.
        host.server.setAdFill(false);
        manager.preparedBannerView();
        await(() -> logged("mikoto", "banner prepared failed return null adv data"));
        assertTrue(manager.retryHandler.hasMessages(530));

        host.server.setAdFill(true);
        // Ten seconds later the queued message leads to a second request, this time with an ad.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        await(() -> host.requests("ad.php?type=1&").size() == 2 && Pages.loaded(manager.banner) != null);
        // A WebView error followed by finish reports "load error", takes the page out of its
        // parent and queues 530 again.
        Pages.error(manager.banner);
        Pages.finish(manager.banner);
        assertTrue(logged("mikoto", "banner prepared failed load error"));
        assertNull(Pages.webView(manager.banner).getParent());
        assertTrue(manager.retryHandler.hasMessages(530));

        ShadowLog.clear();
        // After onPause the queued retry still reports a failure, but no third request reaches the
        // server.
        manager.onPause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(logged("mikoto", "banner prepared failed return null adv data"));
        assertEquals(2, host.requests("ad.php?type=1&").size());
    }

    @Test
    public void tappedLinkOpensOutside() throws Exception {
        manager.preparedBannerView();
        WebView page = nextBanner(1);
        String link = "http://os.adswitch.example/click.php?type=1";
        // The client takes over every link; while no app can open it, nothing is started.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertNull(shadowOf(GameHost.app()).getNextStartedActivity());

        // Registering a browser for the link makes the next tap start an ACTION_VIEW intent with
        // the same URL, and the banner is not marked closed.
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(GameHost.app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse(link)), browser);
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link);
        Intent opened = shadowOf(GameHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(link, opened.getDataString());
        assertFalse(manager.bannerClosed);
    }
}
