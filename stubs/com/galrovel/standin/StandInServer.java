/*
 * Stand-in for the maker's servers under the placeholder host os.adswitch.example: the ad switch
 * (mogo.php), the IP-location service (iplocation.php), the ad server (ad.php) and the game push
 * server (push.php). One JDK HttpServer on 127.0.0.1, which the JVM's http.proxyHost/http.proxyPort
 * point at, so that the code keeps its own URLs. Its answers come from the state that the start or
 * a test sets.
 */
package com.galrovel.standin;

import com.galrovel.android.sdk.api.reqeust.util.SignUtils;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public final class StandInServer
{
	/** the key that the client appends to the string it signs */
	static final String SIGN_KEY = "YOUR_SIGN_KEY";

	private final HttpServer server;

	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	private final Map<String, String> places = Collections.synchronizedMap(new TreeMap<String, String>());

	private volatile JSONObject switchConfig = new JSONObject();

	private volatile boolean adFill = true;

	private volatile JSONObject notice;

	private StandInServer() throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				answer(exchange, 500, e.toString());
			}
		});
	}

	/**
	 * Starts the server and points the JVM's HTTP proxy at it.
	 */
	public static StandInServer start() throws IOException
	{
		StandInServer standIn = new StandInServer();
		standIn.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(standIn.server.getAddress().getPort()));
		return standIn;
	}

	public void stop()
	{
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		server.stop(0);
	}

	/** the switch config that mogo.php answers to a well-signed request */
	public void setSwitch(int banner, int chaping, int longtime, int showtime, String result) throws JSONException
	{
		switchConfig = new JSONObject().put("banner", banner).put("chaping", chaping).put("longtime", longtime)
				.put("showtime", showtime).put("result", result);
	}

	/** the place of the callers whose address starts with the prefix; others are not found */
	public void setPlace(String addressPrefix, String place)
	{
		places.put(addressPrefix, place);
	}

	/** false: ad.php answers no ad (an empty body) */
	public void setAdFill(boolean fill)
	{
		adFill = fill;
	}

	/** the push content; null: push.php answers 404 */
	public void setNotice(String title, String content) throws JSONException
	{
		notice = title == null ? null : new JSONObject().put("title", title).put("content", content);
	}

	/** the request URIs seen so far, oldest first */
	public List<String> requests()
	{
		return new ArrayList<String>(requests);
	}

	private void handle(HttpExchange exchange) throws IOException
	{
		String uri = exchange.getRequestURI().toString();
		requests.add(uri);
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		String path = exchange.getRequestURI().getPath();
		if (path.equals("/mogo.php")) {
			answer(exchange, 200, signOf(query).equals(query.get("sign")) ? switchConfig.toString()
					: "{\"result\":\"sign error\"}");
		} else if (path.equals("/iplocation.php")) {
			String address = exchange.getRemoteAddress().getAddress().getHostAddress();
			String place = null;
			synchronized (places) {
				for (Map.Entry<String, String> entry : places.entrySet()) {
					if (address.startsWith(entry.getKey())) {
						place = entry.getValue();
					}
				}
			}
			answer(exchange, place == null ? 404 : 200, place == null ? "" : place);
		} else if (path.equals("/ad.php")) {
			answer(exchange, 200, adFill ? adHtml(query) : "");
		} else if (path.equals("/push.php")) {
			answer(exchange, notice == null ? 404 : 200, notice == null ? "" : notice.toString());
		} else {
			answer(exchange, 404, "");
		}
	}

	/** the client's signature: the sorted "name=value&" entries but sign, then the key */
	private static String signOf(Map<String, String> query)
	{
		StringBuilder source = new StringBuilder();
		for (Map.Entry<String, String> entry : query.entrySet()) {
			if (!entry.getKey().equals("sign")) {
				source.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
			}
		}
		return SignUtils.sign(source.append("key=").append(SIGN_KEY).toString());
	}

	private static String adHtml(Map<String, String> query)
	{
		return "<html><body style=\"margin:0\"><a href=\"http://os.adswitch.example/click.php?type="
				+ query.get("type") + "\"><div style=\"width:" + query.get("width") + "px;height:"
				+ query.get("height") + "px;background:#ffd400;color:#000;text-align:center\">AD</div></a>"
				+ "<script>function show(){}</script></body></html>";
	}

	/** sorted by name, which orders the "name=value" strings as the client sorts them */
	private static Map<String, String> parseQuery(String rawQuery) throws IOException
	{
		Map<String, String> query = new TreeMap<String, String>();
		if (rawQuery != null) {
			for (String pair : rawQuery.split("&")) {
				int eq = pair.indexOf('=');
				query.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return query;
	}

	private static void answer(HttpExchange exchange, int status, String body) throws IOException
	{
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		System.out.println("stand-in server: " + exchange.getRequestURI() + " -> " + status);
		exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
