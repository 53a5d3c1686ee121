package com.valvora.framework.http.okhttp.exception;

/**
 * A request URL that is not an http(s) URL; the message is that URL.
 */
public class IrregularUrlException extends Exception {

    private final String mErrosMeeage;

    public IrregularUrlException(String url) {
        super(url);
        mErrosMeeage = url;
    }

    public String getmErrosMeeage() {
        return mErrosMeeage;
    }
}
