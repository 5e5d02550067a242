/*
 * Decodes resource images and stamps text onto a copy of a bitmap. The watermark is drawn on a
 * mutable ARGB_8888 copy, so the source bitmap is never drawn on.
 */
package com.mivotro.newton.utils

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint

/**
 * 说明：图片处理
 */
object ImageUtils {

    fun getBitmap(res: Resources, id: Int): Bitmap = BitmapFactory.decodeResource(res, id)

    /**
     * 给图片加文字水印：返回 src 的可修改副本，content 以 textSize 像素、color 颜色画在 (baseX, baseY)
     * （文字基线的起点）。content 为 null 时只返回副本。
     */
    fun addTextWatermark(src: Bitmap, content: String?, textSize: Int, color: Int, baseX: Float, baseY: Float): Bitmap {
        // Canvas needs a mutable bitmap, so the copy is made mutable; src is not drawn on.
        val result = src.copy(Bitmap.Config.ARGB_8888, true)
        if (content != null) {
            // Anti-aliasing smooths the edges of the glyphs.
            val paint = Paint(Paint.ANTI_ALIAS_FLAG)
            paint.color = color
            paint.textSize = textSize.toFloat()
            Canvas(result).drawText(content, baseX, baseY, paint)
        }
        return result
    }
}
