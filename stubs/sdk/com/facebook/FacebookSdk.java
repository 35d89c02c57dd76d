/*
 * Stand-in for the Facebook SDK, written from the calls com.rensara.sdk.third.fbv4.Fb makes: there
 * is no app id or server to set up; initialising only keeps the application context.
 */
package com.facebook;

import android.content.Context;
import android.util.Log;

public final class FacebookSdk {
    private static Context applicationContext;

    public static void sdkInitialize(Context context) {
        applicationContext = context.getApplicationContext();
        Log.d("FacebookSdk", "stand-in initialised for " + applicationContext.getPackageName());
    }
}
