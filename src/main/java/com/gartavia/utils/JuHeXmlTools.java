package com.gartavia.utils;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads settings from an xml file in the app's assets.
 */
public class JuHeXmlTools {
	private static final String TAG = "youxin";

	/**
	 * @param context  any context of the app
	 * @param fileName the file's name under assets
	 * @param key      the name of the element
	 * @return the text of the first element named key, "" when there is none or the file can't be read
	 */
	public static String readXmlMsg(Context context, String fileName, String key) {
		InputStream in = null;
		try {
			in = context.getAssets().open(fileName);
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(in, "UTF-8");
			int event = parser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// Only the first element with this name counts; later ones with the same name are
				// ignored.
				if (event == XmlPullParser.START_TAG && key.equals(parser.getName())) {
					String text = parser.nextText();
					// nextText moves the parser past the end tag; whitespace around the text is
					// trimmed.
					return text == null ? "" : text.trim();
				}
				event = parser.next();
			}
		} catch (Exception e) {
			// Any failure, a missing file or bad xml alike, ends as "" below, so callers cannot
			// tell it from an empty element.
			Log.e(TAG, "readXmlMsg " + fileName + " " + key + ": " + e);
		} finally {
			// This finally also runs after the early return inside the loop.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					Log.e(TAG, "readXmlMsg close: " + e);
				}
			}
		}
		return "";
	}
}
