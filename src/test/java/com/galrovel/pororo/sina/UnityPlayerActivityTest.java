/*
 * Checks what UnityPlayerActivity does on start and on activity results: the SDK setup it logs,
 * the notice state it passes to Unity, the price flag taken from the SIM operator, the config
 * parsing in sinaSDK and the forwarding of results. Static fields of sinaSDK, UnityPlayerActivity
 * and AnnouncentConfig outlive a test. Tests therefore reset what they assert, and tearDown puts
 * the notice state back to 0. The looping tests start and destroy one activity per row, with the
 * network off.
 */
package com.galrovel.pororo.sina;

import static com.galrovel.pororo.sina.GameHost.await;
import static com.galrovel.pororo.sina.GameHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.example.zplay.AnnouncentConfig;
import com.galrovel.U3dhelper.sinaSDK;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {

    @Rule
    public final GameHost host = new GameHost();

    @After
    public void tearDown() {
        AnnouncentConfig.setNoticeState(0);
    }

    @Test
    public void startSetsUpTheGame() throws Exception {
        // Clears static values left by earlier tests so that the asserts below prove start sets
        // them.
        sinaSDK.channelID = null;
        UnityPlayerActivity.minPricePoint = false;
        UnityPlayerActivity.versionName = "";

        UnityPlayerActivity activity = host.start();

        assertTrue(logged("AccountManager", "init UnityPlayerActivity"));
        assertTrue(logged("Unity", "GalrovelSDK.U3dGameNoticeCallBack(0)"));
        assertEquals("sina", sinaSDK.channelID);
        assertTrue(logged("TCAgent", "init appId=YOUR_TALKINGDATA_APP_ID channel=sina"));
        // GameHost gives the SIM operator "46003", for which start sets minPricePoint.
        assertTrue(UnityPlayerActivity.minPricePoint);
        assertEquals("1.0", UnityPlayerActivity.versionName);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 1 of the content view is the strip that banners go in, pinned to the bottom
        // centre.
        FrameLayout strip = (FrameLayout) content.getChildAt(1);
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) strip.getLayoutParams()).gravity);
        await(() -> host.server.requests().size() >= 2);
        // Requests are kept oldest first, and the second one made after start is the ad switch
        // call to mogo.php.
        assertTrue(host.server.requests().get(1).startsWith("http://os.adswitch.example/mogo.php?"));
    }

    @Test
    public void noticeStateIsMappedForUnity() {
        GameHost.setConnected(false);
        // Each state maps to what Unity receives: 1 and 2 send 1, 0 sends 0, and 3 and -1 send 2.
        int[] states = { 1, 2, 0, 3, -1 };
        String[] sent = { "1", "1", "0", "2", "2" };
        for (int i = 0; i < states.length; i++) {
            AnnouncentConfig.setNoticeState(states[i]);
            host.start();
            List<ShadowLog.LogItem> unity = ShadowLog.getLogsForTag("Unity");
            // Only the latest Unity message counts, because the log still holds the messages of
            // earlier starts in this loop.
            assertEquals("state " + states[i], "GalrovelSDK.U3dGameNoticeCallBack(" + sent[i] + ")",
                    unity.get(unity.size() - 1).msg);
            // Destroying each activity before the next start keeps one live activity at a time.
            host.controller.pause().stop().destroy();
        }
    }

    @Test
    public void simOperatorSetsMinPricePoint() {
        GameHost.setConnected(false);
        String[] operators = { "46000", "46005", "46001", "46002", "46001", "" };
        // The flag is read after each start: "46005" and the first "46001" expect true, and every
        // other row expects false, including the second "46001" and the empty operator.
        boolean[] minPrice = { false, true, true, false, false, false };
        for (int i = 0; i < operators.length; i++) {
            GameHost.setSimOperator(operators[i]);
            host.start();
            assertEquals("operator " + operators[i], minPrice[i], UnityPlayerActivity.minPricePoint);
            host.controller.pause().stop().destroy();
        }
    }

    @Test
    public void configThatCannotBeParsedFails() {
        // Preset so the test can see that a failed parse leaves the channel untouched.
        sinaSDK.channelID = "sina";
        String[] configs = { "<GalrovelConfig><channelID>", "<GalrovelConfig></GalrovelConfig>", "not xml" };
        for (String config : configs) {
            // Starts at -1 so that a missing callback fails the assert instead of passing; pullxml
            // must call back before it returns.
            final int[] finished = { -1 };
            sinaSDK.pullxml(new ByteArrayInputStream(config.getBytes(StandardCharsets.UTF_8)),
                    issuccess -> finished[0] = issuccess);
            assertEquals(config, 0, finished[0]);
            assertEquals("sina", sinaSDK.channelID);
        }
    }

    @Test
    public void everySignInResultGoesToTheAccountSdk() {
        UnityPlayerActivity activity = host.start();
        Intent data = new Intent("sign-in");
        // Both requests reach the account SDK's authorize callback with the codes as passed:
        // RESULT_OK is -1 and RESULT_CANCELED is 0, and null data is logged as null.
        activity.onActivityResult(7, Activity.RESULT_OK, data);
        activity.onActivityResult(8, Activity.RESULT_CANCELED, null);
        assertTrue(logged("AccountManager", "authorizeCallBack requestCode=7 resultCode=-1 data=" + data));
        assertTrue(logged("AccountManager", "authorizeCallBack requestCode=8 resultCode=0 data=null"));
    }
}
