/*
 * Generic envelope whose T is fixed per call through a TypeReference. isSuccess compares status to
 * exactly 200, so any other code counts as a failure.
 */
package com.dradator.shopcore.model;

/**
 * The API's answer: status 200 is success, msg says why not, data is the payload.
 */
public class BaseResponse<T> {
    public int status;
    public String msg;
    public T data;

    public boolean isSuccess() {
        return status == 200;
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
