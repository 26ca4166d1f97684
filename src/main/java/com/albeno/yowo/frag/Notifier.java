package com.albeno.yowo.frag;

/**
 * Tells the host that the logged-out page's login button was pressed.
 */
public interface Notifier {
	public void onAction();
}
