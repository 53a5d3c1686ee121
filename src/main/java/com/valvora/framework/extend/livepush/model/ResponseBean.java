package com.valvora.framework.extend.livepush.model;

/**
 * The match server's answer {code, message, data}: code 0 is success, otherwise message says why.
 * Each answer type fixes what data holds.
 */
public class ResponseBean<T> {

    private int code;
    private String message;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
