/*
 * Stand-in for the Sina account SDK: no sign-in service here; it logs, under the tag
 * "AccountManager", the set-up and each sign-in result that it is handed.
 */
package com.mgp.android.account;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

public class AccountManager
{
	private static final AccountManager instance = new AccountManager();

	public static AccountManager getInstance()
	{
		return instance;
	}

	public void init(Activity activity)
	{
		Log.i("AccountManager", "init " + activity.getClass().getSimpleName());
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data)
	{
		Log.i("AccountManager", "authorizeCallBack requestCode=" + requestCode + " resultCode=" + resultCode
				+ " data=" + data);
	}
}
