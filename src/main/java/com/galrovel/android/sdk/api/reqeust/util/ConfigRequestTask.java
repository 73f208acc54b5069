/*
 * Runs one GET on a background thread through AdRequestControl's toUrl, open and read. The caller
 * chooses caching and redirect handling. The outcome goes to ResultCallback on the main thread.
 */
package com.galrovel.android.sdk.api.reqeust.util;

import android.content.Context;
import android.os.AsyncTask;

import com.galrovel.android.sdk.api.reqeust.control.AdRequestControl;

import java.net.HttpURLConnection;
import java.util.Map;

/**
 * 配置请求: requests the map's "url" with the map's other entries as query fields, and hands the
 * body, or the error, to the callback on the main thread.
 */
public final class ConfigRequestTask extends AsyncTask<Map, Void, String>
{
	private final ResultCallback callback;

	/** HttpURLConnection's own settings for this request */
	private final boolean useCaches, followRedirects;

	/**
	 * Written in doInBackground and read in onPostExecute. AsyncTask runs these in that order, so
	 * the main thread sees the stored text.
	 */
	private String errorMsg;

	public ConfigRequestTask(Context context, ResultCallback callback, boolean useCaches, boolean followRedirects)
	{
		this.callback = callback;
		this.useCaches = useCaches;
		this.followRedirects = followRedirects;
	}

	@Override
	protected String doInBackground(Map... params)
	{
		// Only params[0] is used; any further maps passed to execute are ignored.
		try {
			HttpURLConnection connection = AdRequestControl.open(AdRequestControl.toUrl(params[0]));
			connection.setUseCaches(useCaches);
			connection.setInstanceFollowRedirects(followRedirects);
			return AdRequestControl.read(connection);
		} catch (Exception e) {
			// Every exception, including a missing "url" entry, is kept as its toString, for
			// example "java.net.ConnectException: …", which AdSwitchTest looks for in the reported
			// error.
			errorMsg = e.toString();
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result)
	{
		// The error is passed only with a null body; an empty body counts as a result, not an
		// error.
		callback.onResult(result, result == null ? errorMsg : null);
	}
}
