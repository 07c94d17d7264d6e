/*
 * Follows an online background from the photo grid to a file on disk and back to the grid. A local
 * image server serves the downloads. The remote config flag turns online images on, so the grid
 * lists them after the bundled backgrounds. After each test the flag is cleared and the server is
 * stopped, so later tests see only bundled backgrounds.
 */
package com.melvilix.textintamil.tamiltext.helper

import android.view.View
import android.widget.TextView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.gallery.item
import com.melvilix.textintamil.tamiltext.gallery.list
import com.melvilix.textintamil.tamiltext.gallery.nav
import com.melvilix.textintamil.tamiltext.gallery.startApp
import com.melvilix.textintamil.tamiltext.gallery.startImageServer
import com.melvilix.textintamil.tamiltext.gallery.waitFor
import com.melvilix.textintamil.tamiltext.photo.openBackgrounds
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class DownloadTest {
    /**
     * Started when the test instance is built; stopping it in the middle of the test is how the
     * no-network case is made.
     */
    private val server = startImageServer()

    @After
    fun stop() {
        FirebaseRemoteConfig.setFetchedValue("enable_online_images", null)
        server.stop(0)
    }

    @Test
    fun anOnlineBackgroundDownloadsWithProgressAndComesBackToTheGrid() {
        FirebaseRemoteConfig.setFetchedValue("enable_online_images", "true")
        val activity = startApp()
        val adapter = activity.openBackgrounds()
        // 12 items: the six bundled backgrounds plus six online ones.
        waitFor { adapter.itemCount == 12 }
        // Item 7 is the first online one, free.
        activity.list().item(6, R.id.img_photo).performClick()
        waitFor { activity.nav().currentDestination?.id == R.id.downloadDialogFragment }
        val dialog = ShadowDialog.getLatestDialog()
        // The action layout becomes visible once the download has finished, so the progress must
        // read 100% by then.
        waitFor { dialog.findViewById<View>(R.id.layout_action).visibility == View.VISIBLE }
        assertEquals("100%", dialog.findViewById<TextView>(R.id.text_progress).text.toString())
        // The file is saved under the external cache by the background's id, background_bg_a for
        // the first online item.
        val file = File(RuntimeEnvironment.getApplication().externalCacheDir, "background_bg_a")
        assertTrue(file.exists())

        // Close hands the request back: the grid now holds the downloaded file.
        dialog.findViewById<View>(R.id.button_close).performClick()
        // snapshot() reads the adapter's loaded items; index 6 must now point at the local file.
        waitFor { adapter.snapshot()[6]!!.local == file.path }
        assertEquals(R.id.photoFragment, activity.nav().currentDestination?.id)

        // Without a network the dialog says so.
        server.stop(0)
        // Index 8 is another online item that has not been downloaded, so it needs the stopped
        // server.
        activity.list().item(8, R.id.img_photo).performClick()
        waitFor { ShadowToast.getTextOfLatestToast() == activity.getString(R.string.network_error) }
    }
}
