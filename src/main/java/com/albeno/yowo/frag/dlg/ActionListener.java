/*
 * Callback for the user's choice between gallery and camera.
 */
package com.albeno.yowo.frag.dlg;

public interface ActionListener {
	public void onGalleryChosen();

	public void onCameraChosen();
}
