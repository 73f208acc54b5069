/*
 * Starts the activity offline and calls each pay launcher, collecting every GalrovelPayCallback
 * call as one "result|channelId|payCode|amount|orderId|message" string. The billing SDK classes
 * answer with a code set through their static setAnswer. The tests change that code, and tearDown
 * puts it back to 2, the default unpaid answer, so later tests start from it. last() turns the
 * newest callback into the value to assert.
 */
package com.galrovel.android.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.cmgame.billing.api.GameInterface;

import com.galrovel.android.sdk.pay.mobile.MobilePayLauncher;
import com.galrovel.android.sdk.pay.unicom.UnicomPayLauncher;
import com.galrovel.pororo.sina.GameHost;
import com.galrovel.pororo.sina.UnityPlayerActivity;
import com.unicom.dcLoader.Utils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Unicom and China Mobile billing.
 */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

    @Rule
    public final GameHost host = new GameHost();

    private UnityPlayerActivity activity;

    private final List<String> results = new ArrayList<String>();

    /**
     * The fields are joined in a different order from the callback's parameters, and the expected
     * prefixes below follow this joined order.
     */
    private final GalrovelPayCallback callback = (result, message, payCode, channelId, amount, orderId) -> results
            .add(result + "|" + channelId + "|" + payCode + "|" + amount + "|" + orderId + "|" + message);

    @Before
    public void setUp() throws Exception {
        GameHost.setConnected(false);
        activity = host.start();
    }

    @After
    public void tearDown() {
        Utils.getInstances().setAnswer(2);
        GameInterface.setAnswer(2);
    }

    private String last() {
        // Callbacks may be posted to the main thread, so the looper runs before reading. The entry
        // is removed so that each call is read once, and null means no callback came at all.
        shadowOf(Looper.getMainLooper()).idle();
        return results.isEmpty() ? null : results.remove(results.size() - 1);
    }

    @Test
    public void unicomPayReachesTheCallback() {
        UnicomPayLauncher.startPay(activity, "6", "order-1", "001", callback);
        String unpaid = last();
        // The default answer gives result 0 with channel 7 for this launcher, and the message
        // carries the pay code detail.
        assertTrue(unpaid, unpaid.startsWith("0|7|001|6|order-1|"));
        assertTrue(unpaid, unpaid.contains("paycode=90001001"));

        // SDK answer 1 is reported as result 1 and answer 3 as result 2; for example, answer 3 on
        // order-2 gives "2|7|002|12|order-2|".
        int[] answers = { 1, 3 };
        String[] reported = { "1|7|002|12|order-2|", "2|7|002|12|order-2|" };
        for (int i = 0; i < answers.length; i++) {
            Utils.getInstances().setAnswer(answers[i]);
            UnicomPayLauncher.startPay(activity, "12", "order-2", "002", callback);
            assertTrue(last().startsWith(reported[i]));
        }
        Utils.getInstances().setAnswer(4);
        UnicomPayLauncher.startPay(activity, "12", "order-2", "002", callback);
        // Answer 4 produces no callback, so last() finds nothing.
        assertEquals(null, last());
    }

    @Test
    public void mobilePayReachesTheCallback() {
        MobilePayLauncher.startPay(activity, "6", "order-1", "001", callback);
        String unpaid = last();
        // This launcher reports channel 6, and its message ends with the SDK's raw result code.
        assertTrue(unpaid, unpaid.startsWith("0|6|001|6|order-1|"));
        assertTrue(unpaid, unpaid.endsWith(",resultcode=2"));

        int[] answers = { 1, 3 };
        String[] reported = { "1|6|003|30|order-3|", "2|6|003|30|order-3|" };
        for (int i = 0; i < answers.length; i++) {
            GameInterface.setAnswer(answers[i]);
            MobilePayLauncher.startPay(activity, "30", "order-3", "003", callback);
            assertTrue(last().startsWith(reported[i]));
        }
        GameInterface.setAnswer(4);
        MobilePayLauncher.startPay(activity, "30", "order-3", "003", callback);
        assertEquals(null, last());
    }
}
