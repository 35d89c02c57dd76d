package com.lanrevan.interfaceClass;

/**
 * What the game's Handler receives as msg.obj with a payment result.
 */
public class BlueMessage {
    private int code;
    private String transactionId;
    private String propsName;
    private String price;
    private String desc;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getPropsName() {
        return propsName;
    }

    public void setPropsName(String propsName) {
        this.propsName = propsName;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    @Override
    public String toString() {
        return "BlueMessage[code=" + code + ", transactionId=" + transactionId + ", propsName=" + propsName
                + ", price=" + price + ", desc=" + desc + "]";
    }
}
