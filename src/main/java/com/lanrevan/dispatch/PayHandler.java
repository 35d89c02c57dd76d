package com.lanrevan.dispatch;

import android.os.Handler;
import android.os.Message;

import com.lanrevan.data.Billing;
import com.lanrevan.data.PayRequest;
import com.lanrevan.sdk.util.ResourceUtil;

/**
 * Runs every payment step in message order on one thread. Actions: 0 new request, 2 verify, 3/4/9
 * finish, 5 start the next queued billing, 6 report without a dialog, 8 SMS status.
 */
class PayHandler extends Handler {
    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0: {
                    PayRequest p = (PayRequest) msg.obj;
                    PayController.dispatchRequest(msg.arg1, msg.arg2, p);
                    PayController.processing = true;
                    break;
                }
                // Actions 2, 3, 4 and 5 are dropped when no payment is in progress; 6, 8 and 9
                // always run.
                case 2:
                    if (PayController.isProcessing()) {
                        Billing b = (Billing) msg.obj;
                        ResourceUtil.verifyBilling(b, b.getTransactionId(), b.getCheckNum());
                    }
                    break;
                case 3:
                    if (PayController.isProcessing()) {
                        Billing b = (Billing) msg.obj;
                        // Clearing processing first means a later 3 or 4 for the same payment is
                        // dropped.
                        PayController.processing = false;
                        PayController.finishBilling(msg.arg1, b);
                    }
                    break;
                case 4:
                    if (PayController.isProcessing()) {
                        Billing b = (Billing) msg.obj;
                        PayController.processing = false;
                        PayController.finishBilling(msg.arg1, b);
                    }
                    break;
                case 5:
                    if (PayController.isProcessing())
                        TaskRegistry.dispatchFirstQueued();
                    break;
                case 6: {
                    Billing b = (Billing) msg.obj;
                    PayController.processing = false;
                    PayController.reportResult(msg.arg1, msg.arg2, b);
                    break;
                }
                case 8:
                    PayController.handleSmsResult((Billing) msg.obj);
                    break;
                case 9: {
                    Billing b = (Billing) msg.obj;
                    PayController.processing = false;
                    PayController.finishBilling(msg.arg1, b);
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            // Any exception ends the payment and is reported with the action as id and arg1 as
            // code.
            PayController.processing = false;
            PayController.reportError(msg.what, msg.arg1, e.toString());
        }
    }
}
