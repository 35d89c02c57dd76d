package com.lanrevan.data;

import com.lanrevan.dispatch.PayController;

/**
 * Limits of the split and chained SMS payments.
 */
public class PaySettings {
    private int maxSmsCount = 3;

    /**
     * Part index of a split payment of amount: the highest table price not above amount, or 0
     * when none fits, nothing is left or index has reached maxSmsCount.
     */
    public int pricePart(int amount, int index) {
        int part = 0;
        if (index < maxSmsCount) {
            for (int price : PayController.priceTable) {
                if (price <= amount && price > part) {
                    part = price;
                }
            }
        }
        return part;
    }

    public int maxSmsCount() {
        return maxSmsCount;
    }
}
