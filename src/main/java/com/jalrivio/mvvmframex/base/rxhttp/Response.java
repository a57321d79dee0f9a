package com.jalrivio.mvvmframex.base.rxhttp;

/**
 * The server's envelope {code, msg, data}, read by Gson; only data is read.
 */
public class Response<T> {
    private T data;

    public T getData() {
        return data;
    }
}
