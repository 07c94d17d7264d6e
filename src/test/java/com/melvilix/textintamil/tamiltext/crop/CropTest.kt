/*
 * Drives the crop screen on a started app. It opens the screen with a photo path, rotates, flips
 * and taps done, then checks that a new cropped file is stored as the editor's fixed photo and
 * shown as its background. The app start, navigation, taps and waits come from the shared helpers
 * in the edit package.
 */
package com.melvilix.textintamil.tamiltext.crop

import android.widget.ImageView
import androidx.core.os.bundleOf
import app.settings.AppPrefs
import com.canhub.cropper.CropImageView
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.edit.freshViewModelFactory
import com.melvilix.textintamil.tamiltext.edit.idle
import com.melvilix.textintamil.tamiltext.edit.nav
import com.melvilix.textintamil.tamiltext.edit.photoFile
import com.melvilix.textintamil.tamiltext.edit.startApp
import com.melvilix.textintamil.tamiltext.edit.tap
import com.melvilix.textintamil.tamiltext.edit.waitFor
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.After
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class CropTest {

    // The tests of other folders that run next go through the view-model factory too.
    @After
    fun tearDown() = freshViewModelFactory()

    @Test
    fun theHomePhotoIsRotatedClockwiseFlippedCroppedAndBecomesTheEditorBackground() {
        val activity = startApp()
        val photo = activity.photoFile().path
        // As the home screen opens the crop screen for its name-on-photo option.
        activity.nav.navigate(R.id.cropFragment, bundleOf("uri" to photo))
        // Lets the navigation's fragment transaction run, so the crop view exists before it is
        // looked up.
        idle()
        val cropView = activity.findViewById<CropImageView>(R.id.crop_photo_view)
        // The tools act on the loaded image, so the test waits until the cropper can produce one.
        waitFor { cropView.getCroppedImage() != null }

        activity.tap(R.id.list_options, "rotate_right")
        // One clockwise tap turns the image by 90 degrees.
        assertEquals(90, cropView.rotatedDegrees)
        activity.tap(R.id.list_options, "flip_horizontal")
        assertTrue(cropView.isFlippedHorizontally)
        activity.tap(R.id.list_options, "done")

        // Done saves and navigates asynchronously. Waiting on the destination keeps the pref from
        // being read before it is written.
        waitFor { activity.nav.currentDestination!!.id == R.id.editFragment }
        val cropped = AppPrefs.getEditFixedPhotoUri()
        // A stored path that differs from the source shows that a new file was written, not the
        // input reused.
        assertNotEquals(photo, cropped)
        assertTrue(File(cropped).length() > 0)
        // The editor loads its background asynchronously.
        waitFor { activity.findViewById<ImageView>(R.id.photo_background).drawable != null }
    }
}
