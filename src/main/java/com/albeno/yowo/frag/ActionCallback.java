/*
 * Declares one no-argument method, onRefresh, for implementers to run when a refresh is requested.
 */
package com.albeno.yowo.frag;

public interface ActionCallback {

    public void onRefresh();
    
}
