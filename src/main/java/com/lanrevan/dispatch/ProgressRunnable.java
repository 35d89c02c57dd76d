package com.lanrevan.dispatch;

class ProgressRunnable implements Runnable{

    private final String message;

    ProgressRunnable(String message) {
        this.message = message;
    }

    @Override
    public void run() {
        // Reads the shared flag at run time, not the value from when the runnable was posted.
        if (PayController.loading) {
            PayController.progressDialog.setMessage(message);
            PayController.progressDialog.show();
        } else {
            PayController.progressDialog.dismiss();
        }
    }
}
