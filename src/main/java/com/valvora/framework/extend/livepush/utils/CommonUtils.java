package com.valvora.framework.extend.livepush.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.net.Uri;
import android.util.DisplayMetrics;

import com.valvora.framework.extend.livepush.model.PenaltyBean;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

/**
 * Helpers of the live screen: hashing, URLs, colours, screen shape, saving bitmaps and drawing
 * the overlay panels (ticker, league, score, penalties, game info, custom text) onto templates.
 */
public class CommonUtils {

    /**
     * The MD5 of the text's UTF-8 bytes as 32 lower-case hex digits.
     */
    public static String getMD5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException | java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The path part of a URL: "rtmp://host/app/stream?x=1" gives "/app/stream".
     */
    public static String getUri(String url) {
        return Uri.parse(url).getPath();
    }

    /**
     * A colour as "#RRGGBB" (alpha dropped): 0xFFFF0000 gives "#FF0000".
     */
    public static String int2Hex2(int color) {
        return String.format("#%06X", color & 0xFFFFFF);
    }

    /**
     * True for a tall screen: long side / short side of the real display at least 1.97.
     */
    public static boolean isAllScreenDevice(Activity activity) {
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        float longSide = Math.max(dm.widthPixels, dm.heightPixels);
        float shortSide = Math.min(dm.widthPixels, dm.heightPixels);
        return shortSide > 0 && longSide / shortSide >= 1.97f;
    }

    /**
     * Writes bmp to dir/name at quality 100, making dir first. A null bitmap writes nothing.
     */
    public static void saveBitmap(Bitmap bmp, String dir, String name, Bitmap.CompressFormat format) {
        if (bmp == null) {
            return;
        }
        File folder = new File(dir);
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, name))) {
            bmp.compress(format, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The match clock: text on a copy of the template, aligned as asked.
     */
    public static Bitmap drawTickBitmap(Context context, Bitmap template, String text, Alignment alignment) {
        Bitmap out = template.copy(Bitmap.Config.ARGB_8888, true);
        drawText(new Canvas(out), text, alignment, new RectF(0, 0, out.getWidth(), out.getHeight()), Color.WHITE);
        return out;
    }

    /**
     * The league panel: the name centred on a copy of the template.
     */
    public static Bitmap drawLeagueBitmap(Context context, Bitmap template, String leagueName) {
        Bitmap out = template.copy(Bitmap.Config.ARGB_8888, true);
        drawText(new Canvas(out), leagueName, Alignment.CENTER, new RectF(0, 0, out.getWidth(), out.getHeight()), Color.WHITE);
        return out;
    }

    /**
     * The score panel: host colour bar and name on the left, score in the middle, guest name and
     * colour bar on the right. A colour of -1 (not chosen yet) draws grey.
     */
    public static Bitmap drawVSBitmap(Context context, Bitmap template, String hostName, String guestName,
                                      int hostColor, int guestColor, String score) {
        Bitmap out = template.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        float w = out.getWidth(), h = out.getHeight(), bar = w * 0.03f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(hostColor == -1 ? Color.GRAY : hostColor);
        canvas.drawRect(0, 0, bar, h, paint);
        paint.setColor(guestColor == -1 ? Color.GRAY : guestColor);
        canvas.drawRect(w - bar, 0, w, h, paint);
        drawText(canvas, hostName, Alignment.LEFT, new RectF(bar * 2, 0, w * 0.38f, h), Color.WHITE);
        drawText(canvas, score, Alignment.CENTER, new RectF(w * 0.38f, 0, w * 0.62f, h), Color.YELLOW);
        drawText(canvas, guestName, Alignment.RIGHT, new RectF(w * 0.62f, 0, w - bar * 2, h), Color.WHITE);
        return out;
    }

    /**
     * The shoot-out panel: host kicks in the top row, guest kicks in the bottom row, in order; a
     * green point for a goal, a red one for a miss.
     */
    public static Bitmap drawPenaltyBitmap(Context context, Bitmap template, Bitmap redPoint, Bitmap greenPoint,
                                           List<PenaltyBean> penaltyList) {
        Bitmap out = template.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        float size = out.getHeight() * 0.35f, gap = size * 0.4f;
        int hostCount = 0, guestCount = 0;
        for (PenaltyBean penalty : penaltyList) {
            int index = penalty.isHost() ? hostCount++ : guestCount++;
            float left = gap + index * (size + gap);
            float top = penalty.isHost() ? out.getHeight() * 0.25f - size / 2 : out.getHeight() * 0.75f - size / 2;
            canvas.drawBitmap(penalty.isGoal() ? greenPoint : redPoint, null,
                    new RectF(left, top, left + size, top + size), new Paint(Paint.FILTER_BITMAP_FLAG));
        }
        return out;
    }

    /**
     * The game-info overlay: league on top, score under it, penalties (when not null) under that,
     * each centred on a copy of the info template and shrunk to its width when wider.
     */
    public static Bitmap drawGameInfoBitmap(Bitmap infoTemplate, Bitmap league, Bitmap vs, Bitmap penalty) {
        Bitmap out = infoTemplate.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(out);
        float top = 0;
        for (Bitmap panel : new Bitmap[]{league, vs, penalty}) {
            if (panel != null) {
                float scale = Math.min(1f, (float) out.getWidth() / panel.getWidth());
                float w = panel.getWidth() * scale, h = panel.getHeight() * scale;
                float left = (out.getWidth() - w) / 2;
                canvas.drawBitmap(panel, null, new RectF(left, top, left + w, top + h), new Paint(Paint.FILTER_BITMAP_FLAG));
                top += h;
            }
        }
        return out;
    }

    /**
     * The custom text panel: the text centred on a copy of the template.
     */
    public static Bitmap drawDiyBitmap(Context context, Bitmap template, String text) {
        Bitmap out = template.copy(Bitmap.Config.ARGB_8888, true);
        drawText(new Canvas(out), text, Alignment.CENTER, new RectF(0, 0, out.getWidth(), out.getHeight()), Color.WHITE);
        return out;
    }

    /**
     * Draws text in the box, vertically centred, at 60% of the box height or smaller when it
     * would not fit the box's width.
     */
    private static void drawText(Canvas canvas, String text, Alignment alignment, RectF box, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setTextSize(box.height() * 0.6f);
        float width = paint.measureText(text);
        if (width > box.width() * 0.92f) {
            paint.setTextSize(paint.getTextSize() * box.width() * 0.92f / width);
        }
        float pad = box.width() * 0.04f, x;
        if (alignment == Alignment.LEFT) {
            paint.setTextAlign(Paint.Align.LEFT);
            x = box.left + pad;
        } else if (alignment == Alignment.RIGHT) {
            paint.setTextAlign(Paint.Align.RIGHT);
            x = box.right - pad;
        } else {
            paint.setTextAlign(Paint.Align.CENTER);
            x = box.centerX();
        }
        canvas.drawText(text, x, box.centerY() - (paint.descent() + paint.ascent()) / 2, paint);
    }
}
