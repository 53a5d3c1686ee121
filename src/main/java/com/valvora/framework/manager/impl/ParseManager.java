/*
 * Turns JSON text into an instance of the given class with one Gson.
 */
package com.valvora.framework.manager.impl;

import com.google.gson.Gson;

/**
 * JSON to bean, with Gson.
 */
public class ParseManager {

    private final Gson mGson = new Gson();

    public <T> T parseObject(String json, Class<T> clazz) {
        return mGson.fromJson(json, clazz);
    }
}
