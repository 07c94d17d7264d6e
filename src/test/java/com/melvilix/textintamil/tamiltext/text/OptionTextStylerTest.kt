/*
 * Checks that OptionTextStyler turns an OptionText's settings into spans over its text, and builds
 * a gradient and a typeface only when the options ask for them. The same styler is used again
 * after the option changes, which shows that it reads the option on each call.
 */
package com.melvilix.textintamil.tamiltext.text

import android.graphics.Typeface
import android.text.style.BackgroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import app.richtext.OptionText
import app.richtext.OptionTextStyler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OptionTextStylerTest {

    @Test
    fun stylesBecomeSpansOverTheWholeTextAndTheFontAndGradientFollowTheOptions() {
        val option = OptionText().apply {
            text = "தமிழ்"
            textStyle = 6 // taps wrap round: 6 % 4 = 2, italic
            decoration = 3
            backgroundMode = 1
            backgroundColor = 0xff00ff00.toInt()
        }
        val styler = OptionTextStyler(option)
        val styled = styler.buildStyledText()

        // The text is five UTF-16 units, so the range 0 to 5 covers all of it; exactly one italic
        // span is expected.
        assertEquals(Typeface.ITALIC, styled.getSpans(0, 5, StyleSpan::class.java).single().style)
        assertEquals(1, styled.getSpans(0, 5, UnderlineSpan::class.java).size)
        // Decoration 3 gives both an underline and a strikethrough.
        assertEquals(1, styled.getSpans(0, 5, StrikethroughSpan::class.java).size)
        assertEquals(0xff00ff00.toInt(), styled.getSpans(0, 5, BackgroundColorSpan::class.java).single().backgroundColor)
        // Both come back null while gradientEnabled is off and fontPath is unset.
        assertNull(styler.createGradient())
        assertNull(styler.loadTypeface(RuntimeEnvironment.getApplication()))

        option.gradientEnabled = true
        option.fontPath = "fonts/NotoSansTamil-Regular.ttf"
        assertNotNull(styler.createGradient())
        assertNotNull(styler.loadTypeface(RuntimeEnvironment.getApplication()))
    }
}
