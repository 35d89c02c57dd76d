package com.lanrevan.interfaceClass;

import com.lanrevan.data.Billing;
import com.lanrevan.sdk.exception.LanreVanException;

/**
 * Runs one billing of its pay type; DispatchTask picks the method by the active network.
 */
public interface ClientExecutor {
    void InitSDK(Billing billing);

    void onMobileActive(Billing billing) throws LanreVanException;

    void onWifiActive(Billing billing) throws LanreVanException;
}
