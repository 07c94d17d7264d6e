/*
 * Exercises the keyboard view on its own, attached to a plain EditText, by clicking keys and
 * reading back the field's text and the labels of the top row. Keys are looked up by label, and
 * the top row's labels change with what was last typed, so the click order decides which keys can
 * be found.
 */
package com.melvilix.textintamil.tamiltext.keyboard

import android.view.ViewGroup
import android.widget.EditText
import android.widget.TableRow
import com.melvilix.textintamil.tamiltext.edit.key
import android.widget.TextView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class KeyboardViewTest {
    private val context = RuntimeEnvironment.getApplication()
    private val keyboard = KeyboardView(context, null)
    /**
     * Assigning editText is what sends key output into this field.
     */
    private val field = EditText(context).also { keyboard.editText = it }

    private fun row(i: Int) = keyboard.getChildAt(i) as TableRow

    private fun key(label: String) = keyboard.key(label)

    /**
     * Gives the labels of every key in one row, in order. Row 0 holds the vowels, or the
     * consonant's sign forms after a consonant.
     */
    private fun labels(i: Int) = (0 until row(i).childCount).map { (row(i).getChildAt(it) as TextView).text.toString() }

    @Test
    fun aConsonantRelabelsTheVowelKeysAndASignReplacesTheWholeConsonant() {
        key("அ").performClick()
        key("க").performClick()
        // After க, row 0 offers the pulli form first, then the consonant with each vowel sign.
        assertEquals(listOf("க்", "கா", "கி", "கீ", "கு", "கூ"), labels(0))
        key("கா").performClick()
        // A sign form replaces the typed consonant rather than being added after it, and row 0
        // goes back to the vowels.
        assertEquals("அகா", field.text.toString())
        assertEquals("அ", labels(0)[0])

        // க்ஷ is three UTF-16 units: all of them give way to the sign form, and ௌ is one code point.
        key("க்ஷ").performClick()
        key("\u0b95\u0bcd\u0bb7\u0bcc").performClick()
        assertEquals("அகா\u0b95\u0bcd\u0bb7\u0bcc", field.text.toString())
    }

    @Test
    fun theBottomRowWritesOmPeriodTabAndEnterAndBackspaceDeletes() {
        // The bottom row is the keyboard's last child; the expected text shows that children 2, 3
        // and 4 are tab, enter and backspace.
        val bottom = row(keyboard.childCount - 1) as ViewGroup
        key("\u0bd0").performClick()
        key(".").performClick()
        bottom.getChildAt(2).performClick()
        bottom.getChildAt(3).performClick()
        assertEquals("\u0bd0.\t\n", field.text.toString())
        // Backspace removes only the last character, the newline.
        bottom.getChildAt(4).performClick()
        assertEquals("\u0bd0.\t", field.text.toString())
    }
}
