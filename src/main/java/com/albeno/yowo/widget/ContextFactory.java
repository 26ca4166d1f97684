/*
 * Creates the OpenGL ES context for a GLSurfaceView, asking for client version 2 while the static
 * useGles2 flag is true and version 1 otherwise, and destroys the context when the view asks.
 */
package com.albeno.yowo.widget;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * 创建context，独立出来
 */
public class ContextFactory implements GLSurfaceView.EGLContextFactory {
	private static boolean useGles2 = true;
	private static int contextClientVersionKey = 12440;

	@Override
	public EGLContext createContext(EGL10 egl10, EGLDisplay eglDisplay, EGLConfig eglConfig) {
		if (useGles2) {
			// The attribute list is one key/value pair closed by EGL_NONE; EGL_NO_CONTEXT means
			// the new context shares objects with no other.
			int contextAttrs[] = new int[]{contextClientVersionKey, 2, EGL10.EGL_NONE};
			EGLContext mGLContext = egl10.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttrs);
			return mGLContext;
		} else {
			int contextAttrs[] = new int[]{contextClientVersionKey, 1, EGL10.EGL_NONE};
			EGLContext mGLContext = egl10.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT, contextAttrs);
			return mGLContext;
		}
	}

	@Override
	public void destroyContext(EGL10 egl10, EGLDisplay eglDisplay, EGLContext eglContext) {
		egl10.eglDestroyContext(eglDisplay, eglContext);
	}
}
