/*
 * Called by ShakeDetector each time it reports a shake.
 */
package com.albeno.yowo.util;

public interface ShakeListener {
    public void onShake();
}
