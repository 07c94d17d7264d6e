/*
 * UI tests of the editor screen on the real app. They cover the background colour and ratio,
 * leaving when no option is passed, placing a sticker and turning a gallery pick into a cropped
 * layer. They also cover picking up a new background on return, saving a JPEG to MediaStore and
 * then opening the saved-image screen, and the exit dialog. Each test starts through startEditor
 * or startApp and advances the main looper between steps, waiting where the work is asynchronous.
 */
package com.melvilix.textintamil.tamiltext.edit

import android.content.ContentUris
import android.graphics.RectF
import android.graphics.drawable.ColorDrawable
import android.provider.MediaStore
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppPrefs
import com.google.android.material.tabs.TabLayout
import com.melvilix.libs.stickerview.StickerView
import com.melvilix.textintamil.tamiltext.R
import com.rtugeek.android.colorseekbar.ColorSeekBar
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.ByteArrayOutputStream

@RunWith(RobolectricTestRunner::class)
class EditorTest {

    @Test
    fun nameOnColourTakesAPickedColourAndARatio() {
        val activity = startEditor("name_on_color")
        val background = activity.findViewById<ImageView>(R.id.photo_background)
        val accent = activity.getColor(R.color.color_accent)
        // Before any pick, the colour mode paints the background in the accent colour.
        assertEquals(accent, (background.background as ColorDrawable).color)

        activity.tap(R.id.list_option, "name_on_color")
        val bar = activity.findViewById<ColorSeekBar>(R.id.color_slider)
        // A touch at 30% of the bar's width picks the colour there, which must differ from the
        // accent.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, bar.width * 0.3f, bar.height / 2f, 0))
        assertNotEquals(accent, (background.background as ColorDrawable).color)

        activity.tap(R.id.list_option, "layout")
        // The ratio list is the first child of the layout option's frame.
        val ratios = activity.findViewById<FrameLayout>(R.id.frame_option_layout).getChildAt(0) as RecyclerView
        ratios.tap("layout_1_1")
        val canvas = activity.findViewById<StickerView>(R.id.stickers_view).layoutParams
        // A positive width shows the canvas was sized, and the 1:1 ratio then makes the height
        // equal the width.
        assertTrue(canvas.width > 0)
        assertEquals(canvas.width, canvas.height)
        ratios.tap("layout_3_4")
        // 3:4 is 0.75, checked to within 0.01.
        assertEquals(3f / 4, canvas.width.toFloat() / canvas.height, 0.01f)
        ratios.tap("layout_2_3")
        assertEquals(2f / 3, canvas.width.toFloat() / canvas.height, 0.01f)
    }

    @Test
    fun withoutAPhotoOptionTheEditorLeavesAtOnce() {
        val activity = startApp()
        // No "data" argument is passed, so the editor goes straight back to the home screen.
        activity.nav.navigate(R.id.editFragment)
        idle()
        assertEquals(R.id.firstFragment, activity.nav.currentDestination!!.id)
    }

    @Test
    fun aPickedStickerLandsInTheCentreOfTheCanvas() {
        val activity = startEditor("name_on_color")
        activity.tap(R.id.list_option, "stickers")
        val tabs = activity.findViewById<TabLayout>(R.id.tab_layout)
        // Three sticker tabs, the first of them with an icon.
        assertEquals(3, tabs.tabCount)
        assertNotNull(tabs.getTabAt(0)!!.icon)

        // The sticker list loads asynchronously, so the test waits for its first item.
        waitFor { activity.findViewById<RecyclerView>(R.id.stickers)?.findViewHolderForAdapterPosition(0) != null }
        activity.findViewById<RecyclerView>(R.id.stickers).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val canvas = activity.findViewById<StickerView>(R.id.stickers_view)
        waitFor { canvas.stickerCount == 1 }
        // The sticker's centre must lie within 1 px of the canvas's horizontal centre.
        assertEquals(canvas.width / 2f, canvas.stickers[0].getMappedBounds(RectF()).centerX(), 1f)
    }

    @Test
    fun aPhotoPickedInTheGalleryIsCroppedAndAddedAsALayer() {
        val activity = startEditor("name_on_color")
        // The album's pick, as the gallery screens hand it back to the editor.
        activity.navHost.childFragmentManager.setFragmentResult("media_request", bundleOf("uri" to activity.photoFile().path))
        idle()
        // A pick sends the editor to the crop screen first.
        assertEquals(R.id.cropFragment, activity.nav.currentDestination!!.id)

        waitFor { activity.findViewById<com.canhub.cropper.CropImageView>(R.id.crop_photo_view).getCroppedImage() != null }
        activity.tap(R.id.list_options, "done")
        waitFor { activity.nav.currentDestination!!.id == R.id.editFragment }
        // The cropped image comes back as a single sticker layer.
        waitFor { activity.findViewById<StickerView>(R.id.stickers_view).stickerCount == 1 }
    }

    @Test
    fun theNewBackgroundShowsWhenThePhotoScreenReturns() {
        // Starts with the name of a bundled image as the background.
        val activity = startEditor("name_on_background_photo", "stickers_love_1")
        activity.tap(R.id.list_option, "name_on_background_photo")
        // This option opens the photo screen.
        assertEquals(R.id.photoFragment, activity.nav.currentDestination!!.id)

        // The photo screen stores the chosen background and goes back (edit_photo_request).
        AppPrefs.setEditFixedPhotoUri("ic_layout_16_9")
        // Popping returns to the editor, which reads the pref again.
        activity.nav.popBackStack()
        idle()
        val canvas = activity.findViewById<StickerView>(R.id.stickers_view)
        // A 16:9 canvas makes width * 9 / height close to 16; the 0.3 allows for rounding to whole
        // pixels.
        waitFor { canvas.layoutParams.height > 0 && Math.abs(canvas.layoutParams.width * 9f / canvas.layoutParams.height - 16f) < 0.3f }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun saveWritesTheCanvasAsAJpegInPictures() {
        val activity = startEditor("name_on_color")
        val resolver = shadowOf(activity.contentResolver)
        // With this starting value, the insert yields the uri ending in 1 that is registered
        // below.
        resolver.setNextDatabaseIdForInserts(0)
        val jpeg = ByteArrayOutputStream()
        // Writes to that uri go into this buffer.
        resolver.registerOutputStream(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1), jpeg)

        activity.tap(R.id.list_option, "done")
        waitFor { jpeg.size() > 0 }
        // Exactly one insert into MediaStore.
        val values = resolver.insertStatements.single().contentValues
        assertEquals("Pictures/" + activity.getString(R.string.directory_photo), values.getAsString(MediaStore.Images.Media.RELATIVE_PATH))
        // A JPEG starts with the bytes FF D8, its start-of-image marker.
        assertEquals(0xFF, jpeg.toByteArray()[0].toInt() and 0xFF)
        assertEquals(0xD8, jpeg.toByteArray()[1].toInt() and 0xFF)
        // Then, through the ad gate, the saved-image screen opens with the photo's uri.
        waitFor { activity.nav.currentDestination!!.id == R.id.galleryItemFragment }
        // The saved-image screen receives the inserted item's uri as its argument.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 1),
            activity.nav.currentBackStackEntry!!.arguments!!.getParcelable("uri", android.net.Uri::class.java))
    }

    @Test
    fun leavingAsksFirstNoStaysAndExitLeavesWithTheEditPrefsReset() {
        val activity = startEditor("name_on_photo", "stickers_love_1")
        // A lambda, so each call finds the dialog shown at that moment, which is a new one after
        // each show.
        val dialog = { activity.screen.childFragmentManager.findFragmentByTag("EditExitDialogFragment") as DialogFragment? }

        // The back arrow on screen and the system back both ask before leaving.
        activity.findViewById<ImageView>(R.id.photo_back).performClick()
        idle()
        dialog()!!.requireView().findViewById<android.view.View>(R.id.button_no).performClick()
        idle()
        // No closes the dialog and keeps the editor open.
        assertEquals(R.id.editFragment, activity.nav.currentDestination!!.id)

        activity.onBackPressedDispatcher.onBackPressed()
        idle()
        dialog()!!.requireView().findViewById<android.view.View>(R.id.button_exit).performClick()
        idle()
        assertEquals(R.id.firstFragment, activity.nav.currentDestination!!.id)
        // Exit resets the edit prefs, so the fixed photo pref is empty again.
        assertEquals("", AppPrefs.getEditFixedPhotoUri())
    }
}
