/*
 * Runs the editor end to end. It opens the text option, types Tamil on the app's own keyboard and
 * sets the opacity. It then draws the resulting sticker into a bitmap and measures its alpha.
 * Native graphics mode is needed so that drawing produces real pixels to read back.
 */
package com.melvilix.textintamil.tamiltext.text

import android.graphics.Bitmap
import android.graphics.Canvas
import android.widget.EditText
import android.widget.SeekBar
import com.melvilix.libs.stickerview.StickerView
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.edit.idle
import com.melvilix.textintamil.tamiltext.edit.key
import com.melvilix.textintamil.tamiltext.edit.nav
import com.melvilix.textintamil.tamiltext.edit.startEditor
import com.melvilix.textintamil.tamiltext.edit.tap
import com.melvilix.textintamil.tamiltext.edit.waitFor
import com.melvilix.textintamil.tamiltext.keyboard.KeyboardView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class TextEditTest {

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun tamilTypedOnTheKeyboardComesBackAsATextStickerAtItsOpacity() {
        val activity = startEditor("name_on_color")
        activity.tap(R.id.list_option, "text")
        assertEquals(R.id.textEditFragment, activity.nav.currentDestination!!.id)

        val keyboard = activity.findViewById<KeyboardView>(R.id.keyboard)
        // ந and then its sign form நா replacing it, then ன and its pulli form ன் replacing it the
        // same way, give நான்.
        listOf("ந", "நா", "ன", "ன்").forEach { keyboard.key(it).performClick() }
        assertEquals("நான்", activity.findViewById<EditText>(R.id.edit_text).text.toString())
        // 40 is read as a percentage of full opacity, as the expected alpha below shows.
        activity.findViewById<SeekBar>(R.id.seekbar_alpha).progress = 40
        activity.tap(R.id.list_option, "done")
        idle(1000)

        val canvas = activity.findViewById<StickerView>(R.id.stickers_view)
        waitFor { canvas.stickerCount == 1 }
        // The bitmap is the size of the sticker view, so the sticker draws at its placed position.
        val pixels = Bitmap.createBitmap(canvas.width, canvas.height, Bitmap.Config.ARGB_8888)
        canvas.stickers[0].draw(Canvas(pixels))
        // ushr 24 keeps the top 8 bits of each ARGB pixel, its alpha.
        val alphas = IntArray(pixels.width * pixels.height).also { pixels.getPixels(it, 0, pixels.width, 0, 0, pixels.width, pixels.height) }
            .map { it ushr 24 }
        // Expects 40 × 255 / 100 = 102 as the strongest alpha, within 2 for rounding. The maximum
        // is used because the glyphs' edge pixels are fainter.
        assertEquals(40 * 255 / 100.0, alphas.maxOrNull()!!.toDouble(), 2.0)
    }
}
