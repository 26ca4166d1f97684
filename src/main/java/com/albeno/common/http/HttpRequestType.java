/*
 * Enumerates the three HTTP methods that NetworkClient.request can send.
 */
package com.albeno.common.http;

public enum  HttpRequestType {
    HTTP_REQUEST_TYPE_GET, 
    HTTP_REQUEST_TYPE_POST,
    HTTP_REQUEST_TYPE_DELETE
}
