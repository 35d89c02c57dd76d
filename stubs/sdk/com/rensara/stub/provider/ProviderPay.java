package com.rensara.stub.provider;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Fortumo, MOL and Mimopay payment SDKs, which are not reachable here: it takes
 * a payment for an order and answers on the main thread, as those SDKs do, that it was not paid.
 * No money moves here, so no payment succeeds.
 */
public class ProviderPay {

    public interface Listener {
        void onResult(boolean paid, String message);
    }

    /** Asks provider to charge amount for the order orderId; listener hears the answer. */
    public static void pay(Activity activity, String provider, String orderId, int amount, Listener listener) {
        final String message;
        if (activity == null || orderId == null || orderId.length() == 0) {
            message = provider + ": no order to pay";
        } else if (amount <= 0) {
            message = provider + ": no amount to charge for order " + orderId;
        } else {
            message = provider + ": order " + orderId + " (" + amount + ") not paid";
        }
        new Handler(Looper.getMainLooper()).post(() -> listener.onResult(false, message));
    }
}
