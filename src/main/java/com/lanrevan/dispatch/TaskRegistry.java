package com.lanrevan.dispatch;

import android.os.AsyncTask;

import com.lanrevan.data.Billing;
import com.lanrevan.data.PaySettings;
import com.lanrevan.interfaceClass.ClientExecutor;

import java.util.HashMap;
import java.util.Map;

public class TaskRegistry {
    private static AsyncTask currentTask;
    public static PaySettings settings = new PaySettings();

    public static int delayLimit = 500;
    public static boolean mobileMode = true;

    static final Map<Integer, ClientExecutor> executors = new HashMap<>();

    static {
        executors.put(0, new StandardExecutor());
        executors.put(1, new AocClientExecutor());
        executors.put(2, new StandardExecutor());
        executors.put(3, new PayTypeExecutor());
        executors.put(4, new PayTypeExecutor());
        executors.put(5, new CallExecutor());
    }

    public static int indexOfAmount(int amount, int direction, boolean isRoundUp) {
        if (amount < 0) {
            return -1;
        }
        int i;
        if (direction == -100) {
            // exact match, otherwise the last entry below the amount
            int result = 0;

            for (i = 0; i < PayController.priceTable.length; ++i) {
                if (amount > PayController.priceTable[i]) {
                    result = i;
                }

                if (amount == PayController.priceTable[i]) {
                    return i;
                }
            }

            if (PayController.priceTable[result] == 0) {
                return -1;
            } else {
                return result;
            }
        } else {
            // the halved amount is placed between two neighbouring entries
            amount /= 2;

            for (i = 0; i < PayController.priceTable.length - 1; ++i) {
                if (PayController.priceTable[i] != 0 && amount >= PayController.priceTable[i] && amount < PayController.priceTable[i + 1]) {
                    return amount != PayController.priceTable[i] && isRoundUp ? i + 1 : i;
                }
            }

            return -1;
        }
    }


    protected static AsyncTask getCurrentTask() {
        return currentTask != null && !currentTask.isCancelled() ? currentTask : null;
    }

    protected static boolean clearIfCurrent(AsyncTask dispatchTask) {
        if (isCurrent(dispatchTask)) {
            currentTask = null;
            return true;
        } else {
            return false;
        }
    }

    protected static void cancelCurrent() {
        if (currentTask != null) {
            if (!currentTask.isCancelled()) {
                currentTask.cancel(true);
            }

            currentTask = null;
        }
    }

    protected static boolean isCurrent(AsyncTask dispatchTask) {
        return dispatchTask == getCurrentTask();
    }

    public static void dispatchFirstQueued() {
        Billing billing = PayController.pendingBillings.firstElement();
        DispatchTask.startDispatch(billing, "");
        PayController.pendingBillings.remove(0);
    }

    protected static void setCurrent(AsyncTask dispatchTask) {
        cancelCurrent();
        currentTask = dispatchTask;
    }
}
