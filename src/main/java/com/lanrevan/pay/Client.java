package com.lanrevan.pay;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.lanrevan.data.Config;
import com.lanrevan.data.PriceNode;

import java.util.HashMap;

/**
 * The device and the charge list the billing server gave: price (as text) to PriceNode.
 */
public class Client {
    public static HashMap<String, PriceNode> m_hashChargeList = new HashMap<>();
    private static Context context;

    static void init(Context c) {
        context = c.getApplicationContext();
    }

    public static String getUid() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /** The phone's IMEI where the SDK may read it, else getUid(). */
    public static String getIMEI() {
        try {
            String imei = telephony().getDeviceId();
            if (imei != null) {
                return imei;
            }
        } catch (SecurityException e) {
            // not granted: fall back to the device id
        }
        return getUid();
    }

    public static String getEncrypt() {
        return Config.getAppKey();
    }

    /** The SIM's operator code (MCC and MNC). */
    public static String getOperator() {
        return telephony().getSimOperator();
    }

    private static TelephonyManager telephony() {
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
