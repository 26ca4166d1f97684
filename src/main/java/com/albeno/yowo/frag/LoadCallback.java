/*
 * Pairs a start notification and an end notification around a load, for an implementer to react
 * to.
 */
package com.albeno.yowo.frag;

public interface LoadCallback {
    public void onLoadStart();
    
    public void onLoadEnd();
    
}
