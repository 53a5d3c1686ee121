/*
 * Passes data on only when it is non-null, limit is positive and data is exactly limit bytes long;
 * otherwise, or if that call throws, it returns null.
 */
package com.bytedance.sdk.openadsdk.o;

public class b {

    public static byte[] a(byte[] data, int limit) {

        byte[] result = null;
        if (data != null && limit > 0) {
            try {
                if (data.length == limit) {
                    result = com.bytedance.frameworks.a.a.a.a(data, limit);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
