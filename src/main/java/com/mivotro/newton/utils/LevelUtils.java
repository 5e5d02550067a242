/*
 * Builds a level badge bitmap. The level's band picks a gradient colour pair and an icon asset. It
 * draws a rounded gradient pill that starts at half the icon's width, paints the icon over the
 * pill's left end, and writes " Lv<level>" in white bold beside the icon. The whole badge is then
 * scaled by the screen width relative to 1080 pixels, and null is returned when the asset cannot
 * be opened.
 */
package com.mivotro.newton.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.mivotro.newton.log.Logger;

import java.io.IOException;

/**
 * 说明：等级图标工具类
 */
public class LevelUtils {

    private static String TAG = LevelUtils.class.getSimpleName();

    public static Bitmap getLevelBitmap(Context context, int level) {
        String levelText = " Lv" + level;
        // Levels below 1 are clamped to 1 for the band and width choices, but the text keeps the
        // raw value: level 0 gets the first band and shows " Lv0".
        int lv = level < 1 ? 1 : level;

        int finalColor = Color.WHITE;

        String assetsName;
        int startColor, endColor;
        // Bands are 16 levels wide up to 80, and every level above 80 shares the last pair. For
        // example, level 40 fails the 16 and 32 tests and lands in the third band.
        if (lv <= 16) {
            startColor = Color.parseColor("#11d680");
            endColor = Color.parseColor("#7ff9c4");
            assetsName = "level_icon_1_16.png";
        } else if (lv <= 32) {
            startColor = Color.parseColor("#55c6ff");
            endColor = Color.parseColor("#69dffc");
            assetsName = "level_icon_17_32.png";
        } else if (lv <= 48) {
            startColor = Color.parseColor("#ff7b78");
            endColor = Color.parseColor("#fc9e9c");
            assetsName = "level_icon_32_48.png";
        } else if (lv <= 64) {
            startColor = Color.parseColor("#f672f8");
            endColor = Color.parseColor("#fb9ffc");
            assetsName = "level_icon_48_64.png";
        } else if (lv <= 80) {
            startColor = Color.parseColor("#ffbe04");
            endColor = Color.parseColor("#fcdd83");
            assetsName = "level_icon_65_80.png";
        } else {
            startColor = Color.parseColor("#f54985");
            endColor = Color.parseColor("#ff7daa");
            assetsName = "level_icon_80_up.png";
        }

        int background_width = 115;
        int background_height = 54;

        // The width grows with the digit count so the text fits: 1 to 9 gives 115 pixels, 10 to 99
        // gives 125 and 100 or more gives 135.
        if (lv > 99) {
            background_width = 135;
        } else if (lv >= 10) {
            background_width = 125;
        }

        Bitmap bitmap = null;
        try {
            AssetManager assetManager = context.getAssets();
            bitmap = BitmapFactory.decodeStream(assetManager.open(assetsName));
        } catch (IOException e) {
            Logger.e(TAG, "getLevelBitmap", e);
            return null;
        }

        Bitmap background = Bitmap.createBitmap(background_width, background_height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(background);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);

        // The gradient runs diagonally from the pill's left edge at the top to the bottom-right
        // corner, and CLAMP holds the end colours beyond that line.
        paint.setShader(new LinearGradient(bitmap.getWidth() / 2, 0, background_width, background_height, startColor, endColor, Shader.TileMode.CLAMP));

        // The pill spans y 7 to 47 of the 54-pixel canvas, so the icon, drawn from y 0, can reach
        // above and below it. Starting the pill at half the icon's width puts its left end under
        // the icon.
        RectF rectF = new RectF(bitmap.getWidth() / 2, 7, background_width, 47);
        canvas.drawRoundRect(rectF, 20f, 20f, paint);
        // The icon is drawn after the pill so it sits on top of it.
        canvas.drawBitmap(bitmap, 0, 0, null);


        Paint textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setDither(true);
        textPaint.setColor(finalColor);
        textPaint.setTextAlign(Paint.Align.LEFT);
        textPaint.setTextSize(24f);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        Rect rect = new Rect();
        textPaint.getTextBounds(levelText, 0, levelText.length(), rect);
        // The text starts right after the icon. Its baseline is half the canvas height plus half
        // the measured glyph height, which is 27 + rect.height()/2 in integer division, so the
        // glyphs sit roughly centred.
        canvas.drawText(levelText, bitmap.getWidth(), background.getHeight() / 2 + rect.height() / 2, textPaint);

        // On a 720-pixel-wide screen the scale is about 0.667, so a 125x54 badge becomes 83x36
        // once the casts truncate.
        float scale = context.getResources().getDisplayMetrics().widthPixels / 1080f;
        bitmap = Bitmap.createScaledBitmap(background, (int) (background.getWidth() * scale), (int) (background.getHeight() * scale), true);

        if (!background.isRecycled()) {
            background.recycle();
        }

        return bitmap;
    }
}
