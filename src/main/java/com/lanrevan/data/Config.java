package com.lanrevan.data;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, read once from lanrevan.properties on the class path.
 */
public class Config {
    private static Properties settings;

    private static synchronized String get(String key) {
        if (settings == null) {
            settings = new Properties();
            try (InputStream in = Config.class.getResourceAsStream("/lanrevan.properties")) {
                settings.load(in);
            } catch (Exception e) {
                // no settings file: every value reads as null
            }
        }
        return settings.getProperty(key);
    }

    /** The billing server's base URL, used until a saved one is loaded. */
    public static String getCacheIp() {
        return get("server");
    }

    /** The key requests are signed with. */
    public static String getAppKey() {
        return get("appKey");
    }
}
