package com.lanrevan.pay;

import com.lanrevan.dispatch.PayController;

public class ClientHelper {
    /** The start of a payment SMS: the price, then the server's separator. */
    public static String getPreContent(int price) {
        return price + PayController.configToken;
    }

    /** Milliseconds between the SMS of a split payment. */
    public static int timeDelayed() {
        return 2000;
    }

    /** The current time in hours, as saved with the cached server URLs. */
    public static int generateSystemTime() {
        return (int) (System.currentTimeMillis() / 3600000L);
    }
}
