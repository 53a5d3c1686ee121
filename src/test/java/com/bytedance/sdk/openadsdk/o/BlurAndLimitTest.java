/*
 * Robolectric tests of two helpers. One bitmap call is expected to return a copy scaled down by
 * five on each side. One byte-array call is expected to return the array only when its length
 * equals the given number.
 */
package com.bytedance.sdk.openadsdk.o;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BlurAndLimitTest {

    @Test
    public void blurGivesACopyAtAFifthOfTheSize() {
        Bitmap out = a.a(RuntimeEnvironment.getApplication(),
                Bitmap.createBitmap(500, 300, Bitmap.Config.ARGB_8888), 10);
        // 500 / 5 = 100 wide and 300 / 5 = 60 high.
        assertEquals(100, out.getWidth());
        assertEquals(60, out.getHeight());
    }

    @Test
    public void limitPassesOnlyDataOfExactlyThatLength() {
        byte[] data = {1, 2, 3};
        assertArrayEquals(data, b.a(data, 3));
        assertNull(b.a(data, 2));
        assertNull(b.a(data, 4));
        assertNull(b.a(null, 3));
        // An empty array gives null even with a matching length of 0.
        assertNull(b.a(new byte[0], 0));
    }
}
