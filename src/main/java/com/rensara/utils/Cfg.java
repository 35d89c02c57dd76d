package com.rensara.utils;

import java.io.InputStream;
import java.util.Properties;

public class Cfg {
    /** Registration proposes a random account name such as eg042137. */
    public static boolean enableRegRandomName = false;

    private static Properties settings;

    /** A value of egsdk.properties, the SDK's settings file. */
    public static synchronized String setting(String key) {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = Cfg.class.getResourceAsStream("/egsdk.properties")) {
                settings.load(in);
            } catch (Exception e) {
                LogUtils.d("EGSDK.Cfg", "no settings: " + e);
            }
        }
        return settings.getProperty(key);
    }
}
