/*
 * Stand-in for the Facebook SDK, written from the calls com.rensara.sdk.third.fbv4.Fb makes.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
    public FacebookException(String message) {
        super(message);
    }
}
