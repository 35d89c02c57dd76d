package com.lanrevan.data;

import android.app.Activity;
import android.os.Handler;

/**
 * What the game asks for: pay type 0 (SMS, AOC with operator 3), 3 (card) or 4 (split SMS with
 * operator 1, chained SMS with operator 2), the price and the game's transaction id.
 */
public class PayRequest {
    private final Activity activity;
    private final String transactionId;
    private final int price;
    private final int payType;
    private final int operator;
    private String propsName = "";
    private boolean showUI;
    private String card;
    private String cpPayType = "";
    private Handler handler;

    public PayRequest(Activity activity, String transactionId, int price, int payType, int operator) {
        this.activity = activity;
        this.transactionId = transactionId;
        this.price = price;
        this.payType = payType;
        this.operator = operator;
    }

    public Activity getActivity() {
        return activity;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public int getPrice() {
        return price;
    }

    public int getPayType() {
        return payType;
    }

    public int getOperator() {
        return operator;
    }

    public String getPropsName() {
        return propsName;
    }

    public void setPropsName(String propsName) {
        this.propsName = propsName;
    }

    public boolean getShowUI() {
        return showUI;
    }

    public void setShowUI(boolean showUI) {
        this.showUI = showUI;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    /** The card type: 12call, truemoney, viettel, ... */
    public String getCPPayType() {
        return cpPayType;
    }

    public void setCPPayType(String cpPayType) {
        this.cpPayType = cpPayType;
    }

    /** The Handler this request's result goes to; null sends it to the one given at init. */
    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
