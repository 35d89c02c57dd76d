package com.lanrevan.sdk.exception;

import java.text.MessageFormat;

/**
 * A payment failure with the result code it is reported under.
 */
public class LanreVanException extends Exception {
    private final int code;

    public LanreVanException(int code, String message) {
        super(message);
        this.code = code;
    }

    /** message is a MessageFormat pattern filled with args. */
    public LanreVanException(Throwable cause, int code, String message, Object[] args) {
        super(MessageFormat.format(message, args), cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
