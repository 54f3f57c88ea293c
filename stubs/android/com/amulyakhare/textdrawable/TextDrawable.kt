// Stand-in for com.amulyakhare:com.amulyakhare.textdrawable (not served at a version that fits this
// code); TextDrawable.builder().round().build(text, color) draws a filled circle of the colour with
// the text centred on it in white.
package com.amulyakhare.textdrawable

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.drawable.Drawable

class TextDrawable private constructor(private val text: String, color: Int) : Drawable() {

    private val shapePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        shapePaint.color = color
        textPaint.color = Color.WHITE
        textPaint.isFakeBoldText = true
        textPaint.textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val r = bounds
        canvas.drawOval(RectF(r), shapePaint)
        textPaint.textSize = Math.min(r.width(), r.height()) / 2f
        val baseline = r.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(text, r.exactCenterX(), baseline, textPaint)
    }

    override fun setAlpha(alpha: Int) {
        shapePaint.alpha = alpha
        textPaint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        shapePaint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    interface IBuilder {
        fun build(text: String, color: Int): TextDrawable
    }

    class Builder {
        /**
         * Only the round shape exists in this stub; the library's builder also offers rect(),
         * roundRect(radius) and beginConfig() for text colour, font, size and bold.
         */
        fun round(): IBuilder {
            return object : IBuilder {
                override fun build(text: String, color: Int): TextDrawable {
                    return TextDrawable(text, color)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        fun builder(): Builder {
            return Builder()
        }
    }
}
