/*
 * Holds two process-wide static fields: a Marker and a raw-typed HashMap.
 */
package com.albeno.yowo.util;

import java.util.HashMap;
import java.util.Map;

public class GlobalHolder{

    public static Marker sharedListener;
    public static Map sharedCache = new HashMap();
}
