/*
 * Asks EGL for a config matching an attribute list with 4x multisampling and, if none matches, for
 * the same list without it. It throws if neither list matches.
 */
package com.albeno.yowo.widget;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks an OpenGL ES 2 config with 8-bit RGB and a depth buffer, recordable so VideoRecorder can
 * share the context: with 4x multisampling where the device has it, otherwise without.
 */
public class MultisampleConfigChooser implements GLSurfaceView.EGLConfigChooser {

	/**
	 * EGL10 has no constants for these attributes, so their values are declared here.
	 */
	private static final int EGL_OPENGL_ES2_BIT = 4;
	private static final int EGL_RECORDABLE_ANDROID = 0x3142;

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] multisample = {
				EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
				EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
				EGL_RECORDABLE_ANDROID, 1,
				EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 4, EGL10.EGL_NONE};
		EGLConfig config = choose(egl, display, multisample);
		if (config == null) {
			int[] plain = {
					EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8,
					EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
					EGL_RECORDABLE_ANDROID, 1, EGL10.EGL_NONE};
			// Used on devices that offer no multisampled config with these attributes.
			config = choose(egl, display, plain);
		}
		if (config == null) {
			throw new IllegalArgumentException("No OpenGL ES 2 config");
		}
		return config;
	}

	private EGLConfig choose(EGL10 egl, EGLDisplay display, int[] attribs) {
		int[] count = new int[1];
		EGLConfig[] configs = new EGLConfig[1];
		// Only the first match is taken. A true return with a count of 0 means no config matched.
		if (egl.eglChooseConfig(display, attribs, configs, 1, count) && count[0] > 0) {
			return configs[0];
		}
		return null;
	}
}
