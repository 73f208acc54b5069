/*
 * Holds the Sina edition's start-up steps. init hands the activity to the account SDK. pullxml
 * fills the static channelID from a config stream and tells PullCallBack whether that worked.
 * channelID is written only on success, so after Finsh(0) it keeps its earlier value, or null if
 * it was never set.
 */
package com.galrovel.U3dhelper;

import android.app.Activity;
import android.util.Xml;

import com.mgp.android.account.AccountManager;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;

/**
 * The Sina edition's set-up: the account SDK and the channel from assets/GalrovelConfig.xml.
 */
public class sinaSDK
{
	public static String channelID;

	public interface PullCallBack
	{
		/**
		 * @param issuccess 1 when channelID was read, 0 when it could not be
		 */
		void Finsh(int issuccess);
	}

	public static void init(Activity activity)
	{
		AccountManager.getInstance().init(activity);
	}

	/**
	 * Pull-parses {@code <channelID>…</channelID>} out of the config.
	 */
	public static void pullxml(InputStream in, PullCallBack callBack)
	{
		String channel = null;
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			// Walks every event up to the end of the document, so if the tag appears more than
			// once, the last value wins.
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event == XmlPullParser.START_TAG && "channelID".equals(parser.getName())) {
					channel = parser.nextText().trim();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			channel = null;
		}
		// A missing tag, a parse error and a blank value all end here with Finsh(0).
		if (channel == null || channel.length() == 0) {
			callBack.Finsh(0);
		} else {
			channelID = channel;
			callBack.Finsh(1);
		}
	}
}
