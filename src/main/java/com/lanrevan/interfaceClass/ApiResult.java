package com.lanrevan.interfaceClass;

/**
 * An HTTP answer: the status code and the body.
 */
public class ApiResult {
    private final int code;
    private final String response;

    public ApiResult(int code, String response) {
        this.code = code;
        this.response = response;
    }

    public int getCode() {
        return code;
    }

    public String getResponse() {
        return response;
    }
}
