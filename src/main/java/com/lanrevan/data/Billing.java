package com.lanrevan.data;

import android.app.Activity;
import android.os.Handler;

/**
 * One charge of a request: a whole payment, or one SMS of a split or chained one. processFlag 2
 * marks the last SMS of a payment.
 */
public class Billing {
    public String desc;
    private final PayRequest request;
    private String transactionId;
    private String orderTID;
    private int price;
    private int payType;
    private int processFlag;
    private int priceIndex;
    private int smsIndex;
    private boolean getResult;
    private String card;
    private String serialNo = "";
    private final Reference reference = new Reference();

    public Billing(PayRequest p) {
        request = p;
        transactionId = p.getTransactionId();
        orderTID = p.getTransactionId();
        price = p.getPrice();
        card = p.getCard();
    }

    /** A copy of bill at another price, for the next SMS of a chain. */
    public Billing(Billing bill, int newPrice) {
        this(bill.request);
        transactionId = bill.transactionId;
        orderTID = bill.orderTID;
        price = newPrice;
        payType = bill.payType;
        processFlag = bill.processFlag;
        priceIndex = bill.priceIndex;
        smsIndex = bill.smsIndex;
        card = bill.card;
        serialNo = bill.serialNo;
    }

    public Activity getActivity() {
        return request.getActivity();
    }

    public Handler getHandler() {
        return request.getHandler();
    }

    public boolean getShowUI() {
        return request.getShowUI();
    }

    public int getOperator() {
        return request.getOperator();
    }

    public String getPropsName() {
        return request.getPropsName();
    }

    public String getCPPayType() {
        return request.getCPPayType();
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getOrderTID() {
        return orderTID;
    }

    public void setOrderTID(String orderTID) {
        this.orderTID = orderTID;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getPayType() {
        return payType;
    }

    public void setPaytype(int payType) {
        this.payType = payType;
    }

    public int getProcessFlag() {
        return processFlag;
    }

    public void setProcessFlag(int processFlag) {
        this.processFlag = processFlag;
    }

    public boolean isFinalSms() {
        return processFlag == 2;
    }

    /** Set on the last SMS: its verification gives the payment's result. */
    public void isGetResult(boolean getResult) {
        this.getResult = getResult;
    }

    public boolean getResult() {
        return getResult;
    }

    public int getPriceIndex() {
        return priceIndex;
    }

    public void setPriceIndex(int priceIndex) {
        this.priceIndex = priceIndex;
    }

    public int getSMSIndex() {
        return smsIndex;
    }

    public void addSMSIndex() {
        smsIndex++;
    }

    public String getCard() {
        return card;
    }

    public void setCard(String card) {
        this.card = card;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public void setSerialNo(String serialNo) {
        this.serialNo = serialNo;
    }

    public int getProductId() {
        return 0;
    }

    public int getPromotionId() {
        return 0;
    }

    public int getSmsId() {
        return smsIndex;
    }

    public int getSequenceId() {
        return smsIndex;
    }

    public String getDesMsisdn() {
        return "";
    }

    public String getCustomId() {
        return "";
    }

    /** How often the server is asked for this billing's status; below 1 an AOC charge is final. */
    public int getCheckNum() {
        return 1;
    }

    public Reference getReference() {
        return reference;
    }

    /**
     * The reference a charge carries to the billing server, built from its transaction id.
     */
    public static class Reference {
        public String createReferenceId(String transactionId) {
            return transactionId + "-" + System.currentTimeMillis();
        }

        public String formatReference(String transactionId) {
            return transactionId;
        }

        public String formatReferenceWithSequence(String transactionId, int processFlag, int sequenceId) {
            return transactionId + "-" + processFlag + sequenceId;
        }
    }
}
