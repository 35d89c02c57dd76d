package com.lanrevan.data;

/**
 * One entry of the charge list: the short code an SMS of this price goes to, and the keyword it
 * starts with.
 */
public class PriceNode {
    private final String upNum;
    private final String stringPre;

    public PriceNode(String upNum, String stringPre) {
        this.upNum = upNum;
        this.stringPre = stringPre;
    }

    public String getUpNum() {
        return upNum;
    }

    public String getStringPre() {
        return stringPre;
    }
}
