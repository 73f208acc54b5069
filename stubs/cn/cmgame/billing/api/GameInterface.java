/*
 * Stand-in for the China Mobile game billing SDK. No payment is made: every charge is answered
 * unpaid (code 2, failure) unless a test's own call to setAnswer sets another code; a charge
 * before initializeApp fails too.
 */
package cn.cmgame.billing.api;

import android.app.Activity;

public class GameInterface
{
	public interface IPayCallback
	{
		void onResult(int resultcode, String billingIndex, Object obj);
	}

	private static boolean initialised;

	private static int answer = 2;

	public static void initializeApp(Activity activity)
	{
		initialised = true;
	}

	/** for tests only: the code that the next charges answer */
	public static void setAnswer(int resultcode)
	{
		answer = resultcode;
	}

	public static void doBilling(Activity activity, String billingIndex, IPayCallback callback)
	{
		callback.onResult(initialised ? answer : 2, billingIndex, null);
	}
}
