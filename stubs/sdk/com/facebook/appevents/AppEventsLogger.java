/*
 * Stand-in for the Facebook SDK, written from the calls com.rensara.sdk.third.fbv4.Fb makes: app
 * events (purchases, app activation) are only logged, never sent.
 */
package com.facebook.appevents;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

public class AppEventsLogger {
    private static final String TAG = "AppEventsLogger";
    private final String app;

    private AppEventsLogger(String app) {
        this.app = app;
    }

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger(context.getPackageName());
    }

    public void logPurchase(BigDecimal purchaseAmount, Currency currency) {
        Log.d(TAG, app + " purchase " + purchaseAmount.toPlainString() + " " + currency.getCurrencyCode());
    }

    public static void activateApp(Context context) {
        Log.d(TAG, context.getPackageName() + " activated");
    }

    public static void deactivateApp(Context context) {
        Log.d(TAG, context.getPackageName() + " deactivated");
    }
}
