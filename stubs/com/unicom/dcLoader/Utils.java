/*
 * Stand-in for the Unicom Wo Store billing SDK. No payment is made: every charge is answered
 * unpaid (flag 2, failure) unless a test's own call to setAnswer sets another flag; a charge
 * before init fails too.
 */
package com.unicom.dcLoader;

import android.app.Activity;

public class Utils
{
	public interface UnipayPayResultListener
	{
		void PayResult(String paycode, int flag2, int flag, String error);
	}

	private static final Utils instance = new Utils();

	private boolean initialised;

	private int answer = 2;

	public static Utils getInstances()
	{
		return instance;
	}

	public void init(Activity activity)
	{
		initialised = true;
	}

	/** for tests only: the flag that the next charges answer */
	public void setAnswer(int flag)
	{
		answer = flag;
	}

	public void pay(Activity activity, String paycode, UnipayPayResultListener listener)
	{
		int flag = initialised ? answer : 2;
		listener.PayResult(paycode, flag, flag, flag == 2 ? "not paid" : "");
	}
}
