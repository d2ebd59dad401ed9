package com.alvivel.rxt.bean.base;

/**
 * Reply envelope: code 1 is success, any other code is a failure described by msg.
 */
public class ResultBean<T> {

    private int code;
    private String msg;
    private T data;

    public boolean isSuccess() {
        return code == 1;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
