package com.lanrevan.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started by PayController.startPayService so that the process keeps running while an SMS
 * payment waits for its verification.
 */
public class PayService extends Service {
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
