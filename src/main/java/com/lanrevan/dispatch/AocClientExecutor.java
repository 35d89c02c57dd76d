package com.lanrevan.dispatch;

import com.lanrevan.data.Billing;
import com.lanrevan.data.ErrorMessages;
import com.lanrevan.data.PayDefaults;
import com.lanrevan.data.PriceNode;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.ClientHelper;
import com.lanrevan.sdk.exception.LanreVanException;
import com.lanrevan.sdk.util.HttpUtil;
import com.lanrevan.sdk.util.SignUtil;
import com.lanrevan.sdk.util.SmsSender;

import java.util.HashMap;
import java.util.Map;

class AocClientExecutor implements ClientExecutor {
    private static final String tag = "ClientAOC";

    @Override
    public void InitSDK(Billing billing) {

    }

    @Override
    public void onMobileActive(Billing billing) throws LanreVanException {
        if (TaskRegistry.mobileMode) {
            sendMobileCharge(billing);
        } else {
            verifyPreContent(billing);
        }
    }

    @Override
    public void onWifiActive(Billing billing) throws LanreVanException {
        verifyPreContent(billing);
    }

    private void sendMobileCharge(Billing billing) {
        if (!Client.m_hashChargeList.containsKey(billing.getPrice() + "")) {
            PayController.sendBillingResult(4, 405, 0, "PRICE IS ERROR! " + billing.getPrice(), billing);
            return;
        }
        if (PayController.isProcessing() && billing.getShowUI()) {
            PayController.setLoading(billing.getActivity(), true, ErrorMessages.getMessage((byte) 11));
        }
        String url = PayDefaults.getAocUrl();
        String transactionId = billing.getTransactionId();
        String referenceId = billing.getReference().createReferenceId(transactionId);
        String msisdn = billing.getDesMsisdn();
        String deviceId = Client.getUid();
        int smsId = billing.getSmsId();
        PriceNode priceNode = Client.m_hashChargeList.get(billing.getPrice() + "");
        String destNum = priceNode.getUpNum();
        String encrypt = SignUtil.sign(referenceId, transactionId, msisdn, deviceId, String.valueOf(smsId));
        Map<String, Object> map = new HashMap<>();
        map.put("referenceId", referenceId);
        map.put("transactionId", transactionId);
        map.put("msisdn", msisdn);
        map.put("deviceId", deviceId);
        map.put("smsId", smsId);
        map.put("dest", destNum);
        map.put("encrypt", encrypt);
        try {
            HttpUtil.sendGetParams(url, map);
        } catch (Exception e) {
            PayController.sendBillingResult(4, 405, 0, e.getMessage(), billing);
            return;
        }
        if (!PayController.isProcessing()) {
            return;
        }
        if (billing.getCheckNum() < 1) {
            PayController.sendBillingResult(3, 200, 0, ErrorMessages.getMessage((byte) 18), billing);
            return;
        }
        PayController.sendMessage(2, 407, 0, billing);
    }

    private void verifyPreContent(Billing billing) throws LanreVanException {
        String content = ClientHelper.getPreContent(billing.getPrice());
        boolean isSend = SmsSender.sendSms(billing, content);
        if (isSend) {
            PayController.sendMessage(2, 407, 0, billing);
        } else {
            PayController.sendMessage(4, 407, 0, billing);
        }
    }
}
