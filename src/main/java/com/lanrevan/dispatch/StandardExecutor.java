package com.lanrevan.dispatch;

import com.lanrevan.data.Billing;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.pay.ClientHelper;
import com.lanrevan.sdk.exception.LanreVanException;
import com.lanrevan.sdk.util.SmsSender;

class StandardExecutor implements ClientExecutor {
    private static final String tag = "ClientStandard";

    @Override
    public void InitSDK(Billing billing) {

    }

    @Override
    public void onMobileActive(Billing billing) throws LanreVanException {
        processStandard(billing);
    }

    @Override
    public void onWifiActive(Billing billing) throws LanreVanException {
        processStandard(billing);
    }

    private void processStandard(Billing billing) throws LanreVanException {
        String preContent = ClientHelper.getPreContent(billing.getPrice());
        boolean isSend = SmsSender.sendSms(billing, preContent);
        if (isSend) {
            PayController.sendMessage(2, 407, 0, billing);
        } else {
            PayController.sendMessage(4, 407, 0, billing);
        }
    }
}
