package com.albeno.yowo.frag;

/**
 * The logged-out follow page's login button: shows the login dialog.
 */
class RecommendCallbackAdapter implements Notifier {

	final RecommendVideoFragment fragment;

	RecommendCallbackAdapter(RecommendVideoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAction() {
		fragment.showLoginDialog();
	}
}
