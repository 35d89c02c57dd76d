package com.lanrevan.dispatch;

import com.lanrevan.data.Billing;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.pay.ClientHelper;
import com.lanrevan.sdk.exception.LanreVanException;
import com.lanrevan.sdk.util.SmsSender;

class PayTypeExecutor implements ClientExecutor {
    @Override
    public void InitSDK(Billing billing) {

    }

    @Override
    public void onMobileActive(Billing billing) throws LanreVanException {
        switch (billing.getPayType()) {
            case 3:
            case 4:
                dispatchPay(billing);
                break;
        }
    }

    @Override
    public void onWifiActive(Billing billing) throws LanreVanException {
        switch (billing.getPayType()) {
            case 3:
            case 4:
                dispatchPay(billing);
        }
    }

    public void dispatchPay(Billing billing) throws LanreVanException {
        String preContent = ClientHelper.getPreContent(billing.getPrice());
        boolean isSend = SmsSender.sendSmsImei(billing, preContent);


        if (isSend) {
            switch (billing.getPayType()) {
                case 3: {
                    if (billing.isFinalSms()) {
                        billing.setTransactionId(billing.getOrderTID());
                        billing.isGetResult(true);
                        PayController.sendMessage(2, 0, 0, billing);
                    } else {
                        PayController.sendMessageDelayed(5, 0, 0, billing, ClientHelper.timeDelayed());
                    }
                }
                break;
                case 4: {
                    if (billing.isFinalSms()) {
                        billing.setTransactionId(billing.getOrderTID());
                        billing.isGetResult(true);
                        PayController.sendMessage(2, 0, 0, billing);
                    } else {
                        PayController.sendMessage(2, 0, 0, billing);
                    }
                }
                break;

            }
        } else {
            PayController.sendMessage(4, 407, 0, billing);
        }

    }
}
