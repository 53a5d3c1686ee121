package com.bytedance.frameworks.a.a;

import java.util.Arrays;

/**
 * Stand-in for an ad-SDK internal byte transform (called by com.bytedance.sdk.openadsdk.o.b).
 * Plain: it hands back a copy of the first limit bytes, unchanged.
 */
public class a {

    public static byte[] a(byte[] data, int limit) {
        return Arrays.copyOf(data, limit);
    }
}
