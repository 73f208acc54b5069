/*
 * Stand-in for the announcement (game notice) SDK: answers initSDK with the notice state that the
 * start or a test sets; by default there is no notice (0).
 */
package com.example.zplay;

import android.content.Context;

public class AnnouncentConfig
{
	public interface InitCallBack
	{
		void ShowState(int showstate);

		void State(int isshow);
	}

	private static int noticeState = 0;

	public static void setNoticeState(int state)
	{
		noticeState = state;
	}

	public static void initSDK(Context context, InitCallBack callBack)
	{
		callBack.State(noticeState);
	}
}
