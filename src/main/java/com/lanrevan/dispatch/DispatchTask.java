package com.lanrevan.dispatch;

import android.app.Activity;
import android.os.AsyncTask;

import com.lanrevan.data.Billing;
import com.lanrevan.data.ErrorMessages;
import com.lanrevan.interfaceClass.ClientExecutor;
import com.lanrevan.sdk.exception.LanreVanException;
import com.lanrevan.sdk.log.Trace;
import com.lanrevan.sdk.util.NetworkUtil;

class DispatchTask extends AsyncTask {
    private DispatchTask() {
    }

    protected static AsyncTask startDispatch(Billing billing, String ignored) {
        DispatchTask dispatchTask = new DispatchTask();

        if (TaskRegistry.executors.containsKey(billing.getPayType())) {
            dispatchTask.execute(TaskRegistry.executors.get(billing.getPayType()), billing);
        } else {
            dispatchTask.execute(TaskRegistry.executors.get(0), billing);
        }

        return dispatchTask;
    }

    protected void onPreExecute() {
    }

    protected String runExecutor(Object... objects) {
        ClientExecutor executor = (ClientExecutor) objects[0];
        Billing billing = (Billing) objects[1];
        int action = 4;

        if (billing.getPayType() == 5) {
            action = 6;
        }

        try {
            Activity activity = billing.getActivity();

            if (NetworkUtil.isMobileConnected(activity)) {
                executor.onMobileActive(billing);
            } else if (NetworkUtil.isWifiConnected(activity)) {
                executor.onWifiActive(billing);
            } else {
                PayController.sendBillingResult(action, 501, 0,
                        ErrorMessages.getMessage((byte) 20), billing);
                Trace.e("网络错误");
            }
        } catch (LanreVanException e) {
            PayController.sendBillingResult(action, e.getCode(), 0, e.getMessage(), billing);
            Trace.e(e.getMessage());
        } catch (Exception e) {
            PayController.sendBillingResult(action, 501, 0, e.getMessage(), billing);
            Trace.e(e.getMessage());
        }
        return null;
    }

    protected void onResult(String result) {
    }

    @Override
    protected Object doInBackground(Object... objects) {
        return runExecutor(objects);
    }

    @Override
    protected void onPostExecute(Object result) {
        onResult((String) result);
    }
}
