package com.lanrevan.sdk.util;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.lanrevan.data.Billing;
import com.lanrevan.data.ErrorMessages;
import com.lanrevan.data.PayDefaults;
import com.lanrevan.dispatch.PayController;
import com.lanrevan.dispatch.ResponseParser;

import java.util.HashMap;
import java.util.Map;

public class ResourceUtil {
    /** The SIM slot a MediaTek phone sends from. */
    public static int simId = 0;

    public static int getResId(Context context, String type, String name) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }

    public static boolean isMediatek() {
        return Build.HARDWARE != null && Build.HARDWARE.toLowerCase().startsWith("mt");
    }

    /**
     * Asks the billing server for the status of transactionId off the main thread. A pay type 4
     * SMS that is not the last posts the status to action 8; otherwise 200 finishes the payment
     * (action 3) and anything else fails it (action 4).
     */
    public static void verifyBilling(final Billing billing, final String transactionId, final int checkNum) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                Map args = new HashMap();
                args.put("transactionId", transactionId);
                args.put("checkNum", checkNum);
                int status;
                try {
                    status = ResponseParser.parseResponse(
                            HttpUtil.sendGetParams(PayDefaults.getStatusUrl(), args).getResponse()).getInt("status");
                } catch (Exception e) {
                    PayController.sendBillingResult(4, 501, 0, String.valueOf(e.getMessage()), billing);
                    return null;
                }
                if (billing.getPayType() == 4 && !billing.getResult()) {
                    PayController.sendBillingResult(8, status, 0, String.valueOf(status), billing);
                } else if (status == 200) {
                    PayController.sendBillingResult(3, 200, 0, ErrorMessages.get((byte) 18), billing);
                } else {
                    PayController.sendBillingResult(4, status, 0, ErrorMessages.get((byte) 15), billing);
                }
                return null;
            }
        }.execute();
    }
}
