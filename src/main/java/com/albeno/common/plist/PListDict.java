package com.albeno.common.plist;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A plist dictionary: keys in their order, each holding a string, a boolean or a dictionary.
 */
public class PListDict {

	private final Map<String, Object> entries;

	public PListDict(Map<String, Object> entries) {
		this.entries = new LinkedHashMap<String, Object>(entries);
	}

	public String[] getDictKeyArray() {
		return entries.keySet().toArray(new String[0]);
	}

	public boolean has(String key) {
		return entries.containsKey(key);
	}

	public PListDict getPListDict(String key) throws PListException {
		return get(key, PListDict.class);
	}

	public String getString(String key) throws PListException {
		return get(key, String.class);
	}

	public boolean getBool(String key) throws PListException {
		return get(key, Boolean.class);
	}

	/**
	 * Reads an XML plist file whose root is a dictionary (an effect's plist, as the native renderer
	 * hands it to TextureUtil): dict, string, true and false are kept, other values as their text.
	 */
	public static PListDict read(String path) throws PListException {
		try {
			InputStream in = new FileInputStream(path);
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, null);
				while (parser.next() != XmlPullParser.START_TAG || !"dict".equals(parser.getName())) {
					if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
						throw new PListException(path + " has no dict");
					}
				}
				return readDict(parser);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			throw new PListException(path + ": " + e);
		} catch (XmlPullParserException e) {
			throw new PListException(path + ": " + e);
		}
	}

	/** Reads the entries up to the end tag of the dict the parser stands on. */
	private static PListDict readDict(XmlPullParser parser) throws IOException, XmlPullParserException {
		Map<String, Object> entries = new LinkedHashMap<String, Object>();
		String key = null;
		while (parser.nextTag() == XmlPullParser.START_TAG) {
			String tag = parser.getName();
			if ("key".equals(tag)) {
				key = parser.nextText();
			} else if ("dict".equals(tag)) {
				entries.put(key, readDict(parser));
			} else if ("true".equals(tag) || "false".equals(tag)) {
				entries.put(key, Boolean.valueOf(tag));
				parser.nextTag();
			} else {
				entries.put(key, parser.nextText());
			}
		}
		return new PListDict(entries);
	}

	private <T> T get(String key, Class<T> type) throws PListException {
		Object value = entries.get(key);
		if (!type.isInstance(value)) {
			throw new PListException(key + " is not a " + type.getSimpleName());
		}
		return type.cast(value);
	}
}
