package com.albeno.common.plist;

/**
 * A plist entry is missing or has another type than the one asked for.
 */
public class PListException extends Exception {

	public PListException(String message) {
		super(message);
	}
}
