package com.rensara.utils;

import android.content.Context;

/** The SDK's saved settings (one SharedPreferences file). */
public class EGPreference {
    public static final String EG_PREF_ACCOUNT = "eg_account";
    public static final String EG_PREF_PWD = "eg_pwd";
    public static final String EG_PREF_LOGIN_DIRECTLY = "eg_login_directly";
    public static final String EG_PREF_LAST_LOGIN_TYPE = "eg_last_login_type";
    private static final String FILE = "egsdk";

    public static void saveString(Context context, String key, String value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void saveInt(Context context, String key, int value) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }

    public static int getInt(Context context, String key, int def) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getInt(key, def);
    }
}
