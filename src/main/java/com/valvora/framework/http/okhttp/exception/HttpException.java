package com.valvora.framework.http.okhttp.exception;

/**
 * The server answered with a status outside 2xx: its code and message.
 */
public class HttpException extends Exception {

    private final int mErrorCode;
    private final String mErrorMessage;

    public HttpException(int errorCode, String errorMessage) {
        super(errorCode + " " + errorMessage);
        mErrorCode = errorCode;
        mErrorMessage = errorMessage;
    }

    public int getmErrorCode() {
        return mErrorCode;
    }

    public String getmErrorMessage() {
        return mErrorMessage;
    }
}
