package com.lanrevan.pay;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Handler;

import com.lanrevan.data.PayDefaults;
import com.lanrevan.data.PayRequest;
import com.lanrevan.data.PriceNode;
import com.lanrevan.dispatch.PayController;
import com.lanrevan.dispatch.ResponseMap;
import com.lanrevan.dispatch.ResponseParser;
import com.lanrevan.sdk.log.Trace;
import com.lanrevan.sdk.util.HttpUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The game's entry: init once in its activity, then pay. Results reach the Handler given to init
 * (or the request's own) with what 100 paid, 200 failed, 400 cancelled and a BlueMessage.
 */
public class LanreVan {
    public static boolean getShowCardLoading() {
        return true;
    }

    public static boolean getLandscape() {
        return PayController.currentActivity.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static void init(Activity activity, Handler resultHandler) {
        Client.init(activity);
        PayController.initProgress(activity);
        PayController.loadConfig(activity);
        PayController.showProgress(activity, PayController.statUrl, PayController.apiUrl);
        PayController.resultHandler = resultHandler;
        PayController.currentActivity = activity;
        PayController.startPayService(activity);
        new ConfigTask().execute();
    }

    public static void pay(PayRequest p) {
        PayController.smsRetryCount = 0;
        PayController.putOrder(p.getTransactionId(), p);
        PayController.sendMessage(0, p.getPayType(), p.getOperator(), p);
    }

    /**
     * Loads the charge list, the price table (with its 0 entry, which has no charge) and the SMS
     * separator from the billing server.
     */
    private static class ConfigTask extends AsyncTask<Void, Void, ResponseMap> {
        @Override
        protected ResponseMap doInBackground(Void... voids) {
            try {
                Map args = new HashMap();
                args.put("deviceId", Client.getUid());
                return ResponseParser.parseResponse(
                        HttpUtil.sendGetParams(PayDefaults.getConfigUrl(), args).getResponse());
            } catch (Exception e) {
                Trace.e("config not loaded: " + e);
                return null;
            }
        }

        @Override
        protected void onPostExecute(ResponseMap config) {
            if (config == null) {
                return;
            }
            HashMap upNums = config.getStringMap("charges", "price", "upNum");
            HashMap keywords = config.getStringMap("charges", "price", "pre");
            HashMap<String, PriceNode> chargeList = new HashMap<>();
            int[] table = new int[upNums.size()];
            int i = 0;
            for (Object price : upNums.keySet()) {
                table[i++] = Integer.parseInt((String) price);
                if (!"0".equals(price)) {
                    chargeList.put((String) price, new PriceNode((String) upNums.get(price), (String) keywords.get(price)));
                }
            }
            Client.m_hashChargeList = chargeList;
            PayController.priceTable = table;
            PayController.sortPriceTable();
            PayController.configToken = config.optString("token");
        }
    }
}
