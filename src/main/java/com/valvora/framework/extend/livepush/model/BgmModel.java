package com.valvora.framework.extend.livepush.model;

/**
 * One background music entry of the server's list: a name and a URL.
 */
public class BgmModel {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
