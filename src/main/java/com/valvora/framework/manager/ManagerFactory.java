package com.valvora.framework.manager;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the managers: one shared instance per class, made on first request with the class's
 * no-argument constructor.
 */
public class ManagerFactory {

    private static final Map<Class<?>, Object> sManagers = new HashMap<>();

    public static synchronized <T> T getManagerService(Class<T> clazz) {
        Object manager = sManagers.get(clazz);
        if (manager == null) {
            try {
                manager = clazz.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
                throw new IllegalArgumentException("cannot create " + clazz.getName(), e);
            }
            sManagers.put(clazz, manager);
        }
        return clazz.cast(manager);
    }
}
