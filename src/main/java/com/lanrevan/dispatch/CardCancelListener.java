package com.lanrevan.dispatch;

import android.app.AlertDialog;
import android.view.View;

import com.lanrevan.data.Billing;
import com.lanrevan.data.ErrorMessages;
import com.lanrevan.data.PayRequest;

class CardCancelListener implements View.OnClickListener{
    private final PayRequest request;
    private final AlertDialog dialog;

    CardCancelListener(PayRequest request, AlertDialog dialog) {
        this.request = request;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Action 6 clears processing and reports 603, which reaches the app as code 400. No result
        // dialog is shown.
        PayController.sendBillingResult(
                6, 603, 0,
                ErrorMessages.get((byte) 25),
                new Billing(request));
        dialog.cancel();
    }
}
