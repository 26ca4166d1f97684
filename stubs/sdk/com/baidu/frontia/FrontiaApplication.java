// Stand-in for the Baidu push SDK's com.baidu.frontia.FrontiaApplication (no registry serves that package).
package com.baidu.frontia;

import android.app.Application;
import android.content.Context;

public class FrontiaApplication extends Application {

    /** Sets up the push SDK for an app that does not extend this class; the stand-in needs nothing. */
    public static void initFrontiaApplication(Context context) {
    }
}
