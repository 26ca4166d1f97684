/*
 * Declares a callback with one method that takes no arguments and signals a refresh.
 */
package com.albeno.yowo.frag.dlg;

public interface RefreshListener2{
    public void onRefresh();
}
