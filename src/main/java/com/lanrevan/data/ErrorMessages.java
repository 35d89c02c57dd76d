package com.lanrevan.data;

import java.text.MessageFormat;

/**
 * The SDK's texts by number; formatMessage fills {0} placeholders.
 */
public class ErrorMessages {
    public static String get(byte id) {
        switch (id) {
            case 0: return "OK";
            case 1: return "Cancel";
            case 6: return "Loading...";
            case 8: return "Please enter the card number";
            case 10: return "Processing payment...";
            case 11: return "Waiting for the operator...";
            case 14: return "Payment successful";
            case 15: return "Payment failed";
            case 18: return "Thank you, your payment was received.";
            case 20: return "No network connection";
            case 25: return "Payment cancelled";
            case 28: return "HTTP protocol error: {0}";
            case 29: return "Network error: {0}";
            case 30: return "Encoding error: {0}";
            case 31: return "Bad server answer: {0}";
            case 34: return "Card number";
            case 37: return "No price could be charged";
            default: return "Error " + id;
        }
    }

    public static String getMessage(byte id) {
        return get(id);
    }

    public static String formatMessage(byte id, Object[] args) {
        return MessageFormat.format(get(id), args);
    }
}
