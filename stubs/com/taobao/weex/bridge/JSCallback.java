package com.taobao.weex.bridge;

/**
 * Stand-in for the page runtime's callback: the adapters hand a page its result through invoke.
 * Whoever calls an adapter (a page, the start activity, a test) implements it.
 */
public interface JSCallback {

    /**
     * Hands the result object to the page.
     */
    void invoke(Object data);
}
