// Stand-in for the QQ SDK's com.tencent.open.utils.ThreadManager (no registry serves that package).
package com.tencent.open.utils;

import android.os.Handler;
import android.os.Looper;

public class ThreadManager {
    /** A handler on the main thread. */
    public static Handler getMainHandler() {
        return new Handler(Looper.getMainLooper());
    }
}
