/*
 * Saves and restores the current EGL display, draw and read surfaces, context and a 16-float
 * matrix. save copies the matrix and captures the current EGL bindings. restore makes those
 * bindings current again, throwing if eglMakeCurrent fails, and copies the matrix back. A call
 * counter drives frame skipping.
 */
package com.albeno.yowo.util;

import android.opengl.EGL14;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;

/**
 * EGLContext快照
 *
 * 保存当前的EGL状态及矩阵 之后可恢复上次记录的状态信息
 */
public class EglSnapshot {

    private EGLDisplay display;
    private EGLSurface drawSurface;
    private EGLSurface readSurface;
    private EGLContext context;
    public float[] matrix = new float[16];
    private final float[] savedMatrix = new float[16];
    private int counter;

    public void save() {
        System.arraycopy(this.matrix, 0, this.savedMatrix, 0, this.matrix.length);
        this.display = EGL14.eglGetCurrentDisplay();
        this.drawSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        this.readSurface = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        this.context = EGL14.eglGetCurrentContext();
    }

    /**
     * 按帧率模式跳帧 判断当前帧是否需要渲染
     */
    public boolean shouldRenderFrame(int mode) {
        this.counter+=1;
        switch (mode) {
            case 24:
                // Mode 24 renders 2 of every 5 calls, on counters 2, 5, 7, 10 and so on (remainder
                // 2 or 0).
                int j = counter % 5;
                return (j == 0)||(j == 2);
            case 30:
                // Mode 30 renders every second call; any other mode renders every call.
                return (counter & 0x1) == 0;
        }
        return true;
    }

    public void restore() {
        if (!EGL14.eglMakeCurrent(this.display, this.drawSurface, this.readSurface, this.context)) {
            throw new RuntimeException("eglMakeCurrent failed");
        }
        System.arraycopy(this.savedMatrix, 0, this.matrix, 0, this.matrix.length);
    }

    public void resetCounter(){
        counter = 0;
    }

    public void clearScreen() {
        // Only sets the clear color to opaque black; no clear is issued here.
        GLES20.glClearColor(0.0F,0.0F,0.0F,1.0F);
    }
}
