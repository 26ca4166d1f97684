package com.albeno.common.plist;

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

	private <T> T get(String key, Class<T> type) throws PListException {
		Object value = entries.get(key);
		if (!type.isInstance(value)) {
			throw new PListException(key + " is not a " + type.getSimpleName());
		}
		return type.cast(value);
	}
}
