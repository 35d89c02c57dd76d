package com.rensara.pay.plugin;

/**
 * Android-generated constants; the permission string must match the manifest declaration.
 */
public final class Manifest {
    public static final class permission {
        public static final String PAYMENT_BROADCAST_PERMISSION_WARPLANE = "com.rensara.pay.plugin.PAYMENT_BROADCAST_PERMISSION_WARPLANE";
    }
}
