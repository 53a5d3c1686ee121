package com.valvora.framework.manager.impl;

import com.google.gson.Gson;

/**
 * Turns JSON text into beans.
 */
public class ParseManager {

    public <T> T parseObject(String json, Class<T> clazz) {
        return new Gson().fromJson(json, clazz);
    }
}
