package com.lanrevan.data;

import com.lanrevan.dispatch.PayController;

/**
 * The billing server's addresses, below the API URL that PayController loaded.
 */
public class PayDefaults {
    public static String getAocUrl() {
        return PayController.apiUrl + "/aoc";
    }

    public static String getCallUrl() {
        return PayController.apiUrl + "/call";
    }

    public static String getConfigUrl() {
        return PayController.apiUrl + "/config";
    }

    public static String getStatusUrl() {
        return PayController.apiUrl + "/status";
    }

    public static String defaultStatUrl() {
        return Config.getCacheIp() + "/stat";
    }
}
