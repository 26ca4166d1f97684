package com.albeno.common.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * Names for files and cache entries, and the e-mail check of the account screens.
 */
public class IdGenerator {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static long lastId = 0;

	/**
	 * A new name from the current time, yyyyMMddHHmmssSSS; each call gets a later one.
	 */
	public static synchronized String generateId() {
		long now = Math.max(System.currentTimeMillis(), lastId + 1);
		lastId = now;
		return new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date(now));
	}

	/**
	 * A new name that starts with the given prefix.
	 */
	public static String generateId(String prefix) {
		return prefix + "_" + generateId();
	}

	/**
	 * The cache key of a URL: the hex MD5 of it, so that one URL always maps to one file name.
	 */
	public static String generate(String url) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(url).getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			return String.valueOf(String.valueOf(url).hashCode());
		} catch (java.io.UnsupportedEncodingException e) {
			return String.valueOf(String.valueOf(url).hashCode());
		}
	}

	public static boolean isValidEmail(String email) {
		return email != null && EMAIL.matcher(email.trim()).matches();
	}
}
