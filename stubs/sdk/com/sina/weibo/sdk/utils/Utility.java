// Stand-in for the Weibo SDK's com.sina.weibo.sdk.utils.Utility (no registry serves that package).
package com.sina.weibo.sdk.utils;

import java.util.UUID;

public class Utility {

    /** A new unique id for a shared object. */
    public static String generateGUID() {
        return UUID.randomUUID().toString();
    }
}
