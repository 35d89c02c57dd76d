package com.lanrevan.dispatch;

import android.app.AlertDialog;
import android.graphics.Color;
import android.widget.TextView;

import com.lanrevan.data.Billing;
import com.lanrevan.data.ErrorMessages;

/**
 * Shows the result dialog only when built with loading true while no progress is active. Otherwise
 * it just closes the progress dialog.
 */
class ResultDialogRunnable implements Runnable {

    private final boolean loading;
    private final String message;
    private final Billing billing;
    private final String title;

    ResultDialogRunnable(boolean loading, String message, Billing billing, String title) {
        this.loading = loading;
        this.message = message;
        this.billing = billing;
        this.title = title;
    }

    @Override
    public void run() {
        if (loading) {
            if (PayController.loading) {
                PayController.progressDialog.setMessage(message);
                PayController.progressDialog.show();
            } else {
                PayController.progressDialog.dismiss();
                // The message appears as white text in the dialog body, and the OK button only
                // dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(billing
                        .getActivity());
                builder.setTitle(title);
                TextView messageView = new TextView(
                        billing.getActivity());
                messageView.setText(message);
                messageView.setTextColor(Color.WHITE);
                builder.setView(messageView);

                builder.setPositiveButton(ErrorMessages
                                .get((byte) 0),
                        new DismissClickListener(this)
                );
                builder.create().show();
            }
        } else {
            PayController.progressDialog.dismiss();
        }
    }
}
