/*
 * Turns an OptionText into rendering pieces: a spanned copy of its text, an optional gradient
 * shader and an optional typeface from assets. Each method reads the current fields when it is
 * called and builds new objects, so changed settings appear on the next call.
 */
package app.richtext

import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan

class OptionTextStyler(private val optionText: OptionText) {
    /**
     * Draws from (0,0) to (gradientWidth, gradientHeight), so those sizes set the direction; width
     * 200 and height 0 gives left to right. Returns null when gradients are off.
     */
    fun createGradient(): LinearGradient? = if (optionText.gradientEnabled) LinearGradient(
        0f, 0f, optionText.gradientWidth, optionText.gradientHeight,
        Color.parseColor(optionText.topColor),
        Color.parseColor(optionText.bottomColor),
        Shader.TileMode.CLAMP
    ) else null

    fun buildStyledText(): SpannableStringBuilder {
        return SpannableStringBuilder(optionText.text).apply {
            // Values are taken modulo 4. Zero and negatives add no span, so textStyle 6 gives
            // italic and -1 gives none. The spans are inclusive at both ends, so they grow over
            // text typed at either end.
            when (optionText.textStyle % 4) {
                1 -> setSpan(StyleSpan(Typeface.BOLD), 0, optionText.text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                2 -> setSpan(StyleSpan(Typeface.ITALIC), 0, optionText.text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                3 -> setSpan(StyleSpan(Typeface.BOLD_ITALIC), 0, optionText.text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
            }
            when (optionText.decoration % 4) {
                1 -> setSpan(UnderlineSpan(), 0, optionText.text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                2 -> setSpan(StrikethroughSpan(), 0, optionText.text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                3 -> {
                    setSpan(UnderlineSpan(), 0, optionText.text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                    setSpan(StrikethroughSpan(), 0, optionText.text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE)
                }
            }
            if (optionText.backgroundMode == 1) {
                setSpan(
                    BackgroundColorSpan(optionText.backgroundColor),
                    0, optionText.text.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE
                )
            }
        }
    }

    /**
     * An empty path returns null, which stands for the default typeface.
     */
    fun loadTypeface(context: Context): Typeface? = if (optionText.fontPath.isNotEmpty())
        Typeface.createFromAsset(context.assets, optionText.fontPath) else null
}
