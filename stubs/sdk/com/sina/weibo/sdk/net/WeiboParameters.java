// Stand-in for the Weibo SDK's com.sina.weibo.sdk.net.WeiboParameters (no registry serves that package).
package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;
import java.util.Map;

/** The parameters of a Weibo open API request. */
public class WeiboParameters {
    private final Map<String, String> params = new LinkedHashMap<>();

    public WeiboParameters(String appKey) {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }
}
