package com.igexin.push.core.request;

/**
 * Stand-in for the push SDK's POST request: the address and the body bytes.
 */
public class PostRequest {

    private final String url;
    private final byte[] data;

    public PostRequest(String url, byte[] data) {
        this.url = url;
        this.data = data;
    }

    public String getUrl() {
        return url;
    }

    public byte[] getData() {
        return data;
    }
}
