/*
 * Requests one ad per layer. sendRequest combines the layer's AdConfig with the game and channel
 * IDs from the manifest into an ordered parameter map, turns the map into a query URL and fetches
 * it on an AsyncTask. The listener receives the body, or null, on the main thread. The static
 * helpers buildRequestMap, toUrl, open and read form the HTTP path that ConfigRequestTask,
 * IpLocator and GalrovelNotifier also use. The remaining statics read device, manifest and JSON
 * values with empty or zero defaults instead of null.
 */
package com.galrovel.android.sdk.api.reqeust.control;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import com.galrovel.android.sdk.api.reqeust.layer.config.AdConfig;
import com.galrovel.android.sdk.api.reqeust.listener.GalrovelLayerRequestListener;
import com.galrovel.android.sdk.api.reqeust.util.AppLogger;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 广告请求控制: one per layer, it asks the ad server for one ad of the layer's type. Its statics
 * are the SDK's device, manifest, JSON and HTTP helpers.
 */
public final class AdRequestControl
{
	static final String AD_URL = "http://os.adswitch.example/ad.php";

	/** buildRequestMap's entry for the URL; every other entry is a request field */
	public static final String URL_KEY = "url";

	private final Context context;

	private final GalrovelLayerRequestListener listener;

	private final AdConfig config;

	/**
	 * This is the task from the latest sendRequest; it is null before the first call, and each
	 * call replaces it.
	 */
	private AsyncTask<Void, Void, String> request;

	public AdRequestControl(Context context, GalrovelLayerRequestListener listener, AdConfig config)
	{
		this.context = context;
		this.listener = listener;
		this.config = config;
	}

	/**
	 * Type "1" asks for a banner of the banner size, "2" for an interstitial of the screen size.
	 * The HTML, or null on failure, reaches requestAPIResult on the main thread.
	 */
	public void sendRequest()
	{
		// Any type other than "1" is sent with the interstitial size, which is the screen size in
		// pixels.
		boolean banner = "1".equals(config.type);
		// The field order here is the query order, because buildRequestMap keeps insertion order.
		// For example, a banner request goes out as
		// type=1&width=320&height=50&ua=…&gameid=…&channelid=…. Missing meta-data is sent as an
		// empty value, not left out.
		final Map<String, String> params = buildRequestMap(AD_URL,
				new String[] { "type", "width", "height", "ua", "gameid", "channelid" },
				new String[] { config.type,
						String.valueOf(banner ? config.bannerWidth : config.interstitialWidth),
						String.valueOf(banner ? config.bannerHeight : config.interstitialHeight),
						config.userAgent, getGameId(context), getChannelId(context) });
		request = new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... unused) {
				try {
					// A non-200 status, a timeout and a network error all become null here instead
					// of an exception, so the listener sees every failure the same way.
					return read(open(toUrl(params)));
				} catch (IOException e) {
					AppLogger.info("GalrovelAdRequest", "ad request failed " + e);
					return null;
				}
			}

			@Override
			protected void onPostExecute(String html) {
				listener.requestAPIResult(html);
			}
		};
		request.execute();
	}

	/**
	 * A cancelled request gives no result.
	 */
	public void cancelRequest()
	{
		if (request != null) {
			// Passing true also interrupts the worker thread while it is blocked in the HTTP read.
			request.cancel(true);
		}
	}

	public static boolean isNetworkConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing connectivity service and having no active network both count as not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static String getGameId(Context context)
	{
		// Read from the application's manifest <meta-data>; an absent entry gives the empty
		// string.
		return getMetaData(context, "GALROVEL_GAME_ID");
	}

	public static String getChannelId(Context context)
	{
		return getMetaData(context, "GALROVEL_CHANNEL_ID");
	}

	private static String getMetaData(Context context, String name)
	{
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// String.valueOf also covers values the manifest parsed as numbers. For example, a
			// game id written as 10086 comes back as an Integer and is sent as "10086".
			if (info.metaData != null && info.metaData.get(name) != null) {
				return String.valueOf(info.metaData.get(name));
			}
		} catch (PackageManager.NameNotFoundException e) {
			AppLogger.info("GalrovelAdRequest", "no meta-data " + name);
		}
		// A missing key, a null bundle and an unknown package all end here, so callers get "" and
		// never null.
		return "";
	}

	public static String getVersionName(PackageManager pm, String packageName)
	{
		try {
			String versionName = pm.getPackageInfo(packageName, 0).versionName;
			// A package can have a null versionName, so it is turned into "" like a missing
			// package.
			return versionName == null ? "" : versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/**
	 * The url under URL_KEY, then each field with its value, in order.
	 */
	public static Map<String, String> buildRequestMap(String url, String[] fields, String[] values)
	{
		// LinkedHashMap keeps insertion order, which fixes the order of the fields that toUrl
		// writes. values must be at least as long as fields. A repeated field keeps its first
		// position but takes the later value.
		Map<String, String> map = new LinkedHashMap<String, String>();
		// The URL_KEY name is reserved: a field with that name would replace the base URL.
		map.put(URL_KEY, url);
		for (int i = 0; i < fields.length; i++) {
			map.put(fields[i], values[i]);
		}
		return map;
	}

	/**
	 * buildRequestMap's url with the other entries as its URL-encoded query.
	 */
	public static String toUrl(Map<?, ?> params) throws UnsupportedEncodingException
	{
		// Worked example: {url: U, type: "2", ua: "a b"} becomes U?type=2&ua=a+b. Values are
		// encoded with URLEncoder, which turns a space into '+', and keys are written unencoded.
		// With no other entries, the result is the bare URL.
		StringBuilder url = new StringBuilder(String.valueOf(params.get(URL_KEY)));
		char separator = '?';
		for (Map.Entry<?, ?> entry : params.entrySet()) {
			if (!URL_KEY.equals(entry.getKey())) {
				url.append(separator).append(entry.getKey()).append('=')
						.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
				separator = '&';
			}
		}
		return url.toString();
	}

	public static HttpURLConnection open(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Both limits are 10 seconds. When either runs out, the call throws an IOException (a
		// SocketTimeoutException), which callers treat like any other network failure.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		return connection;
	}

	/**
	 * The body of a 200 answer; any other status is an IOException.
	 */
	public static String read(HttpURLConnection connection) throws IOException
	{
		try {
			// getResponseCode sends the request and waits for the status line; a redirect that is
			// not followed also lands here as a non-200 status.
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + connection.getResponseCode());
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// Bytes are collected first and decoded as UTF-8 only at the end, so a multi-byte
			// character split across two 4096-byte reads still decodes correctly.
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} finally {
			// The connection is released on every path, including the non-200 exception.
			connection.disconnect();
		}
	}

	public static String optString(JSONObject json, String name)
	{
		// A missing key gives "" instead of the JSON default, so callers can compare the result
		// without a null check.
		return json.optString(name, "");
	}

	public static int optInt(JSONObject json, String name)
	{
		// A missing or non-numeric key gives 0.
		return json.optInt(name, 0);
	}

	/**
	 * Banner size in dp: the standard 320 x 50.
	 */
	public static int[] getMogoBannerSize(Context context)
	{
		// The size is fixed; the context is not read.
		return new int[] { 320, 50 };
	}

	/**
	 * Screen width and height in pixels.
	 */
	public static int[] getScreenSize(Context context)
	{
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new int[] { metrics.widthPixels, metrics.heightPixels };
	}

	public static int dpToPx(Context context, int dp)
	{
		// Adding 0.5 before truncating rounds to the nearest pixel. For example, 33 dp at density
		// 1.5 is 49.5, which becomes 50 instead of 49.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
