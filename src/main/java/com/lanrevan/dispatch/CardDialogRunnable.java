package com.lanrevan.dispatch;

import com.lanrevan.data.PayRequest;

class CardDialogRunnable implements Runnable{
    private final PayRequest request;

    CardDialogRunnable(PayRequest request) {
        this.request = request;
    }

    @Override
    public void run() {
        // Runs on the UI thread, where the card dialog must be built.
        PayController.showCardDialog(request);
    }
}
