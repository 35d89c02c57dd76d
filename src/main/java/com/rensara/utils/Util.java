package com.rensara.utils;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Locale;

public class Util {
    /** The SIM's country as an upper-case ISO code (MY, TH, ...), else the locale's. */
    public static String GetCountryZipCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String iso = tm == null ? null : tm.getSimCountryIso();
        if (iso == null || iso.length() == 0) {
            iso = Locale.getDefault().getCountry();
        }
        return iso.toUpperCase(Locale.US);
    }

    public static String GetLanguage(Context context) {
        return context.getResources().getConfiguration().locale.getLanguage();
    }

    public static String getLocalInfo() {
        return Build.MODEL;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String urlEncodeUtf8(String s) {
        try {
            return URLEncoder.encode(s == null ? "" : s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }

    /**
     * Checks a new account: name of 4-20 letters, digits or _ starting with a letter, password of
     * 6-20 characters without spaces. Returns the message to show, or null when both are fine.
     */
    public static String checkNamePwd(Context context, String name, String pwd) {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{3,19}")) {
            return context.getString(context.getResources().getIdentifier(
                    "eg_string_user_name_invalid", "string", context.getPackageName()), 4, 20);
        }
        if (pwd == null || !pwd.matches("\\S{6,20}")) {
            return context.getString(context.getResources().getIdentifier(
                    "eg_string_user_pwd_invalid", "string", context.getPackageName()), 6, 20);
        }
        return null;
    }

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"))) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
