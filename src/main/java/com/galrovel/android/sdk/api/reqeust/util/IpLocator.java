/*
 * Fetches the location text with a plain GET through AdRequestControl, trims it, and answers on
 * the main thread with either the place or a failure that carries no detail.
 */
package com.galrovel.android.sdk.api.reqeust.util;

import android.content.Context;
import android.os.AsyncTask;

import com.galrovel.android.sdk.api.reqeust.control.AdRequestControl;

import java.io.IOException;

/**
 * IP定位: asks the IP-location service for the device's place off the main thread and answers
 * on the main thread. After stop() no answer comes.
 */
public final class IpLocator
{
	static final String LOCATION_URL = "http://os.adswitch.example/iplocation.php";

	private final LocationCallback callback;

	private AsyncTask<Void, Void, String> task;

	public IpLocator(Context context, LocationCallback callback)
	{
		this.callback = callback;
	}

	public void start()
	{
		// Each start builds a new task and drops the reference to the previous one, so stop can
		// cancel only the latest.
		task = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				try {
					return AdRequestControl.read(AdRequestControl.open(LOCATION_URL));
				} catch (IOException e) {
					AppLogger.info("GalrovelIpLocator", "ip location failed " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String place) {
				// Network errors, non-200 answers and blank bodies all end in onFailed. A reply of
				// "  Beijing\n" is reported as "Beijing".
				if (place == null || place.trim().length() == 0) {
					callback.onFailed();
				} else {
					callback.onLocated(place.trim());
				}
			}
		};
		task.execute();
	}

	public void stop()
	{
		if (task != null) {
			task.cancel(true);
		}
	}
}
