/*
 * Encodes bytes as standard Base64 with "=" padding, and appends a space after every 15
 * four-character groups, that is after every 60 output characters.
 */
package com.albeno.common.util;

public class Base64 {

	public final static String encode(byte[] b) {
		int length = b.length;
		// The initial capacity is only a sizing hint; StringBuffer grows past it as needed.
		StringBuffer stringBuffer = new StringBuffer(b.length * 3 / 2);
		char[] alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/"
				.toCharArray();
		int i = 0;
		int currentAppendCharIndex = 0;
		// Each pass packs three bytes into a 24-bit int and emits four 6-bit indices. For example,
		// the bytes 'M','a','n' give indices 19, 22, 5 and 46, which encode as "TWFu".
		while (i <= length - 3) {
			int j = ((b[i] & 0xFF) << 16) | ((b[i + 1] & 0xFF) << 8)
					| (b[i + 2] & 0xFF);
			stringBuffer.append(alphabet[((j >> 18) & 63)]);
			stringBuffer.append(alphabet[((j >> 12) & 63)]);
			stringBuffer.append(alphabet[((j >> 6) & 63)]);
			stringBuffer.append(alphabet[(j & 63)]);

			i += 3;
			currentAppendCharIndex++;
			if (currentAppendCharIndex >= 15) {
				stringBuffer.append(" ");
				currentAppendCharIndex = 0;
			}
		}
		// Two leftover bytes give three characters plus one "="; one leftover byte gives two
		// characters plus "==". An empty array gives "".
		if (i == 0 + length - 2) {
			int j = ((b[i] & 0xFF) << 16) | ((b[(i + 1)] & 0xFF) << 8);
			stringBuffer.append(alphabet[((j >> 18) & 63)]);
			stringBuffer.append(alphabet[((j >> 12) & 63)]);
			stringBuffer.append(alphabet[((j >> 6) & 63)]);
			stringBuffer.append("=");
		} else if (i == 0 + length - 1) {
			int j = (b[i] & 0xFF) << 16;
			stringBuffer.append(alphabet[((j >> 18) & 63)]);
			stringBuffer.append(alphabet[((j >> 12) & 63)]);
			stringBuffer.append("==");
		}
		return stringBuffer.toString();
	}
}
