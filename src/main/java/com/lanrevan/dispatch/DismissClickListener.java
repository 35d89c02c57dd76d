package com.lanrevan.dispatch;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final ResultDialogRunnable resultDialog;

    DismissClickListener(ResultDialogRunnable resultDialog) {
        this.resultDialog = resultDialog;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Closes the result dialog; nothing further is reported.
        dialog.dismiss();
    }
}
