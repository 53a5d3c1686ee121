/*
 * Blurs a bitmap with the RenderScript intrinsic blur after shrinking it to 20% per side, and
 * returns that small blurred bitmap without scaling it back up.
 */
package com.bytedance.sdk.openadsdk.o;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.annotation.RequiresApi;

public class a {
    /**
     * Sides are rounded from 20%, so a 500x300 input yields 100x60, and sides under 3 pixels round
     * to 0, which bitmap creation rejects; radius must be above 0 and at most 25 for setRadius.
     */
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public static Bitmap a(Context context, Bitmap bitmap, int radius) {
        // blur a copy scaled down to 20%
        Bitmap smallBitmap = Bitmap.createScaledBitmap(bitmap,
                Math.round(bitmap.getWidth() * 0.2f),
                Math.round(bitmap.getHeight() * 0.2f),
                false);
        Bitmap output = Bitmap.createBitmap(smallBitmap);
        RenderScript rs = RenderScript.create(context); //初始化RenderScript
        if (rs == null) {
            return null;
        }
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        Allocation tmpIn = Allocation.createFromBitmap(rs, smallBitmap); //输入数据来自smallBitmap
        Allocation tmpOut = Allocation.createFromBitmap(rs, output);
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(tmpIn);
        scriptIntrinsicBlur.forEach(tmpOut);
        // forEach writes the blur into tmpOut, and copyTo moves it into output, the bitmap
        // returned.
        tmpOut.copyTo(output);
        rs.destroy();
        return output;
    }
}
