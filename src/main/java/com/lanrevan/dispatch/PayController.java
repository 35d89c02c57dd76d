package com.lanrevan.dispatch;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanrevan.data.Billing;
import com.lanrevan.data.Config;
import com.lanrevan.data.ErrorMessages;
import com.lanrevan.data.PayDefaults;
import com.lanrevan.data.PayRequest;
import com.lanrevan.interfaceClass.BlueMessage;
import com.lanrevan.pay.LanreVan;
import com.lanrevan.pay.Client;
import com.lanrevan.pay.ClientHelper;
import com.lanrevan.sdk.util.ResourceUtil;
import com.lanrevan.service.PayService;

import java.util.HashMap;
import java.util.Objects;
import java.util.Vector;

/**
 * Everything here is static and shared by all payments in the process. PayHandler messages and
 * UI-thread listeners both change the queue and the order map.
 */
public class PayController {
    private static final String TAG = "LanreVan";
    static ProgressDialog progressDialog;
    static boolean loading = false;
    static boolean processing = false;
    public static boolean enabled = true;
    public static String apiUrl = null;
    public static String statUrl = null;
    public static int savedTime = 0;
    public static String configToken = null;
    static Vector<Billing> pendingBillings = new Vector<>();
    static HashMap<String, PayRequest> ordersByTid = new HashMap<>();
    public static int[] priceTable = null;
    public static int smsRetryCount = 0;
    public static Handler resultHandler = null;
    public static Activity currentActivity = null;

    /**
     * Handler() binds to the Looper of the thread that first loads this class. That thread must
     * have a Looper, or class initialisation fails.
     */
    private static Handler handler = new PayHandler();

    static final String STAT_URL_KEY = "LanreVan_statUrl";
    static final String API_URL_KEY = "LanreVan_apiUrl";
    static final String VERSION_TIME_KEY = "LanreVan_verionTime";

    /**
     * Returns the table price at the index TaskRegistry finds for priceIndex, or 0 when it finds
     * none. priceTable must be set before any match is used.
     */
    public static int getPriceAt(int priceIndex) {
        int index = TaskRegistry.indexOfAmount(priceIndex, -100, false);
        int result = 0;
        if (index != -1) {
            result = priceTable[index];
        }
        return result;
    }

    /**
     * Returns the price of the registered order for tid. Returns defaultPrice when tid was never
     * registered or was already removed by a result.
     */
    public static int getPriceOf(String tid, int defaultPrice) {
        if (ordersByTid.containsKey(tid)) {
            return ordersByTid.get(tid).getPrice();
        }
        return defaultPrice;
    }

    /**
     * Sorts priceTable ascending in place, so {30, 10, 20} becomes {10, 20, 30}. An empty table is
     * left as is; a null table throws. Cost is quadratic in the table length.
     */
    public static void sortPriceTable() {
        if (priceTable.length > 0) {
            for (int i = 0; i < priceTable.length - 1; i++) {
                for (int j = i + 1; j < priceTable.length; j++) {
                    if (priceTable[i] > priceTable[j]) {
                        int temp = priceTable[i];
                        priceTable[i] = priceTable[j];
                        priceTable[j] = temp;
                    }
                }
            }
        }
    }

    /**
     * Queues an action for PayHandler. what selects the action, and obj is cast there to the type
     * that action expects: PayRequest for 0, Billing for 2, 3, 4, 6, 8 and 9.
     */
    public static void sendMessage(int action, int arg1, int arg2, Object obj) {
        Message message = handler.obtainMessage(action, arg1, arg2);
        message.obj = obj;
        handler.sendMessage(message);
    }

    /**
     * Same as sendMessage, but handled after delayMillis.
     */
    public static void sendMessageDelayed(int action, int arg1, int arg2, Object obj, int delayMillis) {
        Message message = handler.obtainMessage(action, arg1, arg2);
        message.obj = obj;
        handler.sendMessageDelayed(message, delayMillis);
    }

    /**
     * Posts the PayHandler action (3, 4, 6 or 8) for bill. code goes to arg1 and channel to arg2.
     * bill.desc is overwritten with msg before posting.
     */
    public static void sendBillingResult(int action, int code, int channel, String msg, Billing bill) {
        bill.desc = msg;
        Message message = handler.obtainMessage(action, code, channel);
        message.obj = bill;
        handler.sendMessage(message);
    }

    /**
     * Loads the cached stat URL, API URL and their saved time.
     */
    public static void loadConfig(Activity activity) {
        try {
            SharedPreferences load = activity.getSharedPreferences(TAG, 0);
            statUrl = load.getString(STAT_URL_KEY, PayDefaults.defaultStatUrl());
            apiUrl = load.getString(API_URL_KEY, Config.getCacheIp());
            savedTime = load.getInt(VERSION_TIME_KEY, 0);

            // cached values that are too old fall back to the defaults
            int time = ClientHelper.generateSystemTime();
            // A saved time more than 500 away from generateSystemTime() discards the cache. A
            // missing save reads as 0, so it is discarded whenever the current value exceeds 500.
            if (Math.abs(savedTime - time) > 500) {
                savedTime = 0;
                statUrl = PayDefaults.defaultStatUrl();
                apiUrl = Config.getCacheIp();
            }
        } catch (Exception e) {
            // On any failure both URLs become null, and showProgress then does nothing.
            statUrl = null;
            apiUrl = null;
        }

    }

    /**
     * Writes nothing itself: it hands sUrl and aUrl to PrefsWriter on the UI thread. This happens
     * only when the loaded stat URL has at least three characters.
     */
    public static void showProgress(Activity activity, String sUrl, String aUrl) {
        if (statUrl != null) {
            if (statUrl.length() >= 3)
                activity.runOnUiThread(new PrefsWriter(activity, sUrl, aUrl));
        }
    }

    /**
     * The flag is stored before posting, and ProgressRunnable reads it when it runs, so with
     * several pending calls the last flag decides. initProgress must have run first.
     */
    public static void setLoading(Activity activity, boolean isloading, String msg) {
        loading = isloading;
        Runnable r = new ProgressRunnable(msg);
        activity.runOnUiThread(r);
    }

    /**
     * Failures to start PayService are swallowed; the caller gets no signal.
     */
    public static void startPayService(Context activity) {
        try {
            Intent intent = new Intent(activity, PayService.class);
            activity.startService(intent);
        } catch (Exception e) {
        }
    }

    /**
     * loading is assigned before the runnable is posted, since runOnUiThread runs it at once when
     * already on the UI thread. The runnable is built to show the result dialog, which it does
     * once no progress is active.
     */
    private static void showResultDialog(Billing bill, int code, boolean isloading, String title, String msg) {
        loading = isloading;
        Runnable r = new ResultDialogRunnable(true, msg, bill, title);
        bill.getActivity().runOnUiThread(r);
    }

    /**
     * First registration wins: a duplicate tid returns false and keeps the existing order.
     */
    public static boolean putOrder(String tid, PayRequest p) {
        if (!ordersByTid.containsKey(tid)) {
            ordersByTid.put(tid, p);
            return true;
        }
        return false;
    }

    /**
     * Reports a result to the app's resultHandler without showing a dialog. Code 202 is swallowed,
     * and nothing is sent when no resultHandler is set.
     */
    static void reportResult(int resultCode, int orderAmount,
                             Billing bill) {
        if (resultCode == 202) {
            return;
        }
        if (resultHandler == null) {
            return;
        }
        // The order is dropped here, so the reported price is orderAmount, not a lookup.
        if (ordersByTid.containsKey(bill.getOrderTID())) {
            ordersByTid.remove(bill.getOrderTID());
        }
        dropQueued(bill.getOrderTID());
        int operator = bill.getOperator();
        // Maps the result to the app's message code: 200 -> 100, 603 -> 400, anything else -> 200.
        int billResult = resultCode == 200 ? 100 : resultCode == 603 ? 400 : 200;
        Log.d(TAG, operator + " result:code" + resultCode + ", msg:" + bill.desc);

        if (LanreVan.getShowCardLoading()) {
            setLoading(bill.getActivity(), false,
                    ErrorMessages.get((byte) 6));
        }

        // arg1 carries the operator and arg2 the raw result code.
        Message msg = resultHandler.obtainMessage(billResult, operator, resultCode);

        BlueMessage business = new BlueMessage();
        business.setCode(resultCode);
        business.setTransactionId(bill.getTransactionId());
        business.setPropsName(bill.getPropsName());
        business.setPrice(String.valueOf(orderAmount));
        business.setDesc(bill.desc);

        msg.obj = business;
        resultHandler.sendMessage(msg);
    }

    /**
     * Builds the SMS billings, queues them in pendingBillings, then posts action 5 to start the
     * first. A price that cannot be matched posts a 405 failure and returns without queueing or
     * showing progress.
     */
    private static void createBillings(int type, int operator, PayRequest p) {
        switch (operator) {
            // One billing at the table price matching the request, with id suffix "S0".
            // handleSmsResult later chains further billings from it.
            case 2:
                Billing firstBill = new Billing(p);
                firstBill.setTransactionId(firstBill.getTransactionId() + "S" + 0);
                firstBill.setPaytype(4);
                firstBill.setProcessFlag(1);
                int priceIndex = TaskRegistry.indexOfAmount(firstBill.getPrice(), -100, false);
                if (priceIndex == -1) {
                    sendBillingResult(4, 405, 0, "PRICE IS ERROR! " + p.getPrice(), firstBill);
                    return;
                }

                firstBill.setPriceIndex(priceIndex);
                firstBill.setPrice(priceTable[priceIndex]);
                firstBill.setProcessFlag(1);
                // Flag 2 is the same flag the last split part and price index 0 receive. A price
                // equal to delayLimit always gets it.
                if (firstBill.getPrice() == TaskRegistry.delayLimit) {
                    firstBill.setProcessFlag(2);
                }

                firstBill.setOrderTID(p.getTransactionId());
                pendingBillings.add(firstBill);
                break;

            // Splits the price into the parts returned by pricePart, one billing per part, with id
            // suffixes S0, S1 and so on. A 0 for index 0 is a price error.
            case 1: {
                Billing mainbill = new Billing(p);
                mainbill.setPaytype(3);
                int part = TaskRegistry.settings.pricePart(mainbill.getPrice(), 0);
                if (part == 0) {
                    sendBillingResult(4, 405, 0, "PRICE IS ERROR! " + p.getPrice(), mainbill);
                    return;
                }

                int price = mainbill.getPrice();
                mainbill.setPrice(part);
                mainbill.setProcessFlag(0);
                if (mainbill.getPrice() == TaskRegistry.delayLimit) {
                    mainbill.setProcessFlag(2);
                }

                mainbill.setPaytype(3);
                mainbill.setTransactionId(mainbill.getOrderTID() + "S" + 0);
                mainbill.setOrderTID(p.getTransactionId());
                pendingBillings.add(mainbill);
                int priceLeft = price - part;

                // split the rest of the price into further parts until none is left
                int i = 0;
                // The loop ends only when pricePart returns 0. Example: price 80 with parts 50 and
                // 30 gives S0=50 and S1=30, and pricePart must then return 0 for index 2.
                do {
                    part = TaskRegistry.settings.pricePart(priceLeft, ++i);
                    if (part != 0) {
                        Billing bill = new Billing(p);
                        bill.setPrice(part);
                        priceLeft -= part;
                        bill.setTransactionId(bill.getOrderTID() + "S" + i);
                        bill.setOrderTID(p.getTransactionId());
                        bill.setPaytype(3);
                        bill.setProcessFlag(0);
                        pendingBillings.add(bill);
                    }
                } while (part != 0);

                // The last queued part gets flag 2; when there are no extra parts, that is the
                // main billing.
                mainbill = pendingBillings.lastElement();
                mainbill.setProcessFlag(2);
                break;
            }
            default:
                break;
        }

        if (p.getShowUI()) {
            setLoading(p.getActivity(), true, ErrorMessages.get((byte) 10));
        }

        // Action 5 ignores obj and starts the first queued billing.
        sendMessage(5, 0, 0, "");
    }

    /**
     * Reports a failure not tied to a billing. The transaction id is "0000A" followed by id (the
     * handler action), and the price is "0". A missing resultHandler throws here and is only
     * logged.
     */
    static void reportError(int id, int code, String msg) {
        if (code == 202) {
            return;
        }

        try {
            int billResult = code == 200 ? 100 : code == 603 ? 400 : 200;
            Client.getOperator();
            Message message = resultHandler.obtainMessage(billResult, 0, code);

            BlueMessage business = new BlueMessage();
            business.setCode(code);
            business.setTransactionId("0000A" + id);
            business.setPropsName("");
            business.setPrice("0");
            business.setDesc(msg);

            message.obj = business;
            resultHandler.sendMessage(message);

        } catch (Exception e) {
            Log.e(TAG, "error");
            e.printStackTrace();
        }
    }

    /**
     * Shows the result dialog when the request wants UI, then reports to the billing's own
     * handler, or to resultHandler when it has none. Code 202 ends here with no report, and with
     * no handler at all nothing is sent.
     */
    static void finishBilling(int resultCode, Billing bill) {
        if (resultCode == 202) {
            return;
        }

        if (bill.getShowUI()) {
            if (resultCode == 200) {
                showResultDialog(
                        bill,
                        200,
                        false,
                        ErrorMessages.get((byte) 14),
                        ErrorMessages.get((byte) 18));
            } else {
                showResultDialog(
                        bill,
                        resultCode,
                        false,
                        ErrorMessages.get((byte) 15),
                        bill.desc);
            }
        }

        Handler target = bill.getHandler();
        if (bill == null || target == null) {
            if (resultHandler == null)
                return;
            else
                target = resultHandler;
        }

        int operator = bill.getOperator();
        // Same mapping as reportResult: 200 -> 100, 603 -> 400, else 200.
        int billResult = resultCode == 200 ? 100 : resultCode == 603 ? 400 : 200;
        Log.d(TAG, operator + " result:code" + resultCode + ", msg:" + bill.desc);

        Message msg = target.obtainMessage(billResult, operator, resultCode);

        BlueMessage business = new BlueMessage();
        business.setCode(resultCode);
        business.setTransactionId(bill.getTransactionId());
        business.setPropsName(bill.getPropsName());
        if (ordersByTid.containsKey(bill.getOrderTID())) {
            business.setPrice(String.valueOf(ordersByTid.get(bill.getOrderTID()).getPrice()));
        } else {
            business.setPrice(String.valueOf(bill.getPrice()));
        }

        // The order is dropped only once its price is read, so a split payment reports the
        // order's price rather than its last part's.
        if (ordersByTid.containsKey(bill.getOrderTID())) {
            ordersByTid.remove(bill.getOrderTID());
        }
        dropQueued(bill.getOrderTID());

        business.setDesc(bill.desc);

        msg.obj = business;
        target.sendMessage(msg);
    }

    /**
     * Drops the billings of an ended payment that are still queued, so none is sent later.
     */
    private static void dropQueued(String orderTid) {
        for (int i = pendingBillings.size() - 1; i >= 0; i--) {
            if (Objects.equals(orderTid, pendingBillings.get(i).getOrderTID())) {
                pendingBillings.remove(i);
            }
        }
    }

    /**
     * Must run before setLoading or any result dialog, since both use progressDialog without a
     * null check. The dialog is not cancelable, so only code can dismiss it.
     */
    public static void initProgress(Context context) {
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(ErrorMessages
                .get((byte) 6));
        progressDialog.setCancelable(false);
    }

    /**
     * Handles an SMS status for paytype 4, with bill.desc holding the status as text. A null desc
     * throws, and PayHandler reports that as an error.
     */
    static void handleSmsResult(Billing bill) {
        switch (bill.getPayType()) {
            case 4:
                String code = bill.desc;

                if (code.equals("200")) {
                    smsRetryCount++;
                    // A billing that was never chained (SMS index 0) completes the payment at
                    // once.
                    if (bill.getSMSIndex() == 0) {
                        sendBillingResult(3, 200, 0,
                                ErrorMessages
                                        .get((byte) 18),
                                bill);
                    } else {
                        // continue with the next price from the table
                        int priceIndex = TaskRegistry.indexOfAmount(bill.getPrice(), bill.getPriceIndex(),
                                true);
                        if (priceIndex != -1) {
                            Billing nextBill = new Billing(bill,
                                    priceTable[priceIndex]);
                            nextBill.setPriceIndex(priceIndex);
                            nextBill.addSMSIndex();
                            nextBill.setTransactionId(nextBill.getOrderTID() + "S"
                                    + nextBill.getSMSIndex());

                            // Index 0 ends the chain with flag 2, as do a delayLimit price and
                            // reaching maxSmsCount.
                            if (priceIndex == 0) {
                                nextBill.setProcessFlag(2);
                            } else {
                                nextBill.setProcessFlag(0);
                            }

                            if (nextBill.getPrice() == TaskRegistry.delayLimit
                                    || smsRetryCount >= TaskRegistry.settings.maxSmsCount()) {
                                nextBill.setProcessFlag(2);
                            }

                            pendingBillings.add(nextBill);
                            sendMessage(5, 0, 0,
                                    pendingBillings.lastElement());
                        } else if (smsRetryCount > 0) {
                            sendBillingResult(3, 200, 0,
                                    ErrorMessages
                                            .get((byte) 18),
                                    bill);
                        } else {
                            bill.desc = ErrorMessages
                                    .get((byte) 37);
                            sendMessage(4, 601, 0, bill);
                        }
                    }
                } else if (code.equals("404")) {
                    bill.desc = "404";
                    sendMessage(4, 404, 0, bill);
                } else if (code.equals("601")) {
                    smsRetryCount++;
                    int priceIndex = TaskRegistry.indexOfAmount(bill.getPrice(),
                            bill.getPriceIndex(), false);
                    if (priceIndex != -1) {
                        Billing nextBill = new Billing(bill,
                                priceTable[priceIndex]);
                        nextBill.setPriceIndex(priceIndex);
                        nextBill.addSMSIndex();
                        nextBill.setTransactionId(nextBill.getOrderTID() + "S"
                                + nextBill.getSMSIndex());

                        if (priceIndex == 0) {
                            nextBill.setProcessFlag(2);
                        } else {
                            nextBill.setProcessFlag(0);
                        }

                        if (nextBill.getPrice() == TaskRegistry.delayLimit
                                || smsRetryCount >= TaskRegistry.settings.maxSmsCount()) {
                            nextBill.setProcessFlag(2);
                        }

                        pendingBillings.add(nextBill);
                        sendMessage(5, 0, 0,
                                pendingBillings.lastElement());
                    } else if (smsRetryCount > 0) {
                        sendBillingResult(3, 200, 0,
                                ErrorMessages
                                        .get((byte) 18),
                                bill);
                    } else {
                        bill.desc = ErrorMessages
                                .get((byte) 37);
                        sendMessage(4, 601, 0, bill);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the card-entry dialog on the UI thread. Any failure, including a missing layout or
     * view, is reported as 406 through action 4.
     */
    static void showCardDialog(final PayRequest p) {
        try {
            Activity activity = p.getActivity();
            AlertDialog dialog = new AlertDialog.Builder(activity).create();
            // show() must come before setContentView on the window, so the custom layout replaces
            // the built-in content.
            dialog.show();
            if (LanreVan.getLandscape()) {
                dialog.getWindow().setContentView(
                        ResourceUtil.getResId(activity,
                                "layout", "bluep_by_otc_landscape"));
            } else {
                dialog.getWindow().setContentView(
                        ResourceUtil.getResId(activity,
                                "layout", "bluep_by_otc_portrait"));
            }
            final EditText cardEdit = dialog.getWindow()
                    .findViewById(ResourceUtil.getResId(activity, "id",
                            "payEdit"));
            final TextView tipText = dialog.getWindow()
                    .findViewById(ResourceUtil.getResId(activity, "id",
                            "payTip"));

            final Button okButton = dialog.getWindow()
                    .findViewById(ResourceUtil.getResId(activity, "id",
                            "paybyYes"));

            final Button noButton = dialog.getWindow()
                    .findViewById(ResourceUtil.getResId(activity, "id",
                            "paybyNo"));

            final ImageView tipIcon = dialog.getWindow()
                    .findViewById(ResourceUtil.getResId(activity, "id",
                            "tipIv"));

            final TextView serialTip = dialog.getWindow()
                    .findViewById(ResourceUtil.getResId(activity, "id",
                            "Bluep_paySerialNoTip"));

            final EditText serialEdit = dialog.getWindow()
                    .findViewById(ResourceUtil.getResId(activity, "id",
                            "Bluep_paySerialNoEdit"));

            cardEdit.setHint(ErrorMessages
                    .get((byte) 34));
            okButton.setText(ErrorMessages
                    .get((byte) 0));
            noButton.setText(ErrorMessages
                    .get((byte) 1));

            // 12call and truemoney cards need no serial number
            String cardType = p.getCPPayType();
            if (cardType.equals("12call")) {
                tipIcon.setImageResource(ResourceUtil.getResId(activity, "drawable",
                        "bluep_logo_onetwocall"));
                serialTip.setVisibility(View.GONE);
                serialEdit.setVisibility(View.GONE);

            } else if (cardType.equals("truemoney")) {
                tipIcon.setImageResource(ResourceUtil.getResId(activity, "drawable",
                        "bluep_logo_truemoney"));
                serialTip.setVisibility(View.GONE);
                serialEdit.setVisibility(View.GONE);
            } else {
                // Any other type needs a drawable named "bluep_logo_" plus the type, and it shows
                // the serial field.
                tipIcon.setImageResource(ResourceUtil.getResId(activity, "drawable",
                        "bluep_logo_" + cardType));

                serialTip.setVisibility(View.VISIBLE);
                serialEdit.setVisibility(View.VISIBLE);
            }

            // let the dialog's edit fields take focus and show the keyboard
            dialog.getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                            | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);

            // Not cancelable, so it closes only through the OK or No buttons.
            dialog.setCancelable(false);

            CardConfirmListener okClick = new CardConfirmListener(cardEdit, serialEdit, tipText, p, tipIcon, activity, dialog);

            okButton.setOnClickListener(okClick);

            noButton.setOnClickListener(new CardCancelListener(p, dialog));

        } catch (Exception e) {
            Billing bill = new Billing(p);
            bill.desc = "showCardDialog error";
            sendMessage(4, 406, 0, bill);
        }
    }

    public static boolean isProcessing() {
        return processing;
    }

    /**
     * Turns a request into queued billings. It is called from action 0 before processing is set;
     * the action 5 it posts runs later, once processing is true.
     */
    static void dispatchRequest(int payType, int operator, PayRequest p) {
        switch (payType) {
            case 0: {
                Billing mainbill = new Billing(p);
                // Operator 3 uses paytype 1; every other operator uses paytype 0.
                if (p.getOperator() == 3)
                    mainbill.setPaytype(1);
                else
                    mainbill.setPaytype(0);
                mainbill.setOrderTID(p.getTransactionId());
                pendingBillings.add(mainbill);

                if (p.getShowUI()) {
                    setLoading(p.getActivity(), true, ErrorMessages.get((byte) 10));
                }

                sendMessage(5, 0, 0, mainbill);
                break;
            }
            case 4: {
                createBillings(payType, operator, p);
                break;
            }
            case 3:
                // With no card yet (null or blank), the dialog collects one and posts action 5
                // itself. Otherwise a paytype 5 billing is queued directly.
                String card = p.getCard();
                if (card == null || card.trim().length() < 1) {
                    // no card given yet: ask the user for it
                    Runnable r = new CardDialogRunnable(p);
                    p.getActivity().runOnUiThread(r);
                } else {
                    Billing mainbill = new Billing(p);
                    mainbill.setPaytype(5);
                    mainbill.setOrderTID(p.getTransactionId());
                    pendingBillings.add(mainbill);

                    sendMessage(5, payType, 0, mainbill);
                }
                break;
            // Unknown pay types queue and post nothing, yet the caller still sets processing.
            default:
                break;
        }
    }
}
