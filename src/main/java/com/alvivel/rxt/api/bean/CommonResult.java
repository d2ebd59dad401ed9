package com.alvivel.rxt.api.bean;

/**
 * Error reply of the API, e.g. {"message":"…","status_code":422}. T is the type of the optional
 * "errors" object.
 */
public class CommonResult<T> {

    String message;
    int status_code;
    T errors;

    public String getMessage() {
        return message;
    }

    public int getStatus_code() {
        return status_code;
    }
}
