/*
 * A two-method callback contract: one method takes a success result string, the other an error
 * message string.
 */
package com.albeno.yowo.server;

public interface ResultCallback {
    void onSuccess(String result);
    void onFailure(String error);
}
