/*
 * Reads the application's display density. getScreenScale divides it by 3, so a density of 3.0
 * gives 1.0 and 1.5 gives 0.5.
 */
package com.albeno.common.gl;

import com.albeno.common.AlbenoApplication;

/**
 * @Title Gles2Util.java
 * @Description gles2的工具类
 */

public class Gles2Util {

    private Gles2Util() {
    }

    public static float getScreenDensity() {
        return AlbenoApplication.getInstance().getResources().getDisplayMetrics().density;
    }

    public static float getScreenScale() {
        return AlbenoApplication.getInstance().getResources().getDisplayMetrics().density / 3.f;
    }
}
