/*
 * Drives the app's gallery screens under Robolectric against a fake media store that is filled
 * before each test, and checks where navigation lands and with which arguments. Each UI test
 * starts the app and navigates straight to a gallery destination with the bundle home would send.
 * It then polls the recycler list until its item count settles and clicks items by position and
 * view id. The last test calls the photo paging source directly to check its page sizes and keys.
 */
package com.melvilix.textintamil.tamiltext.gallery

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.RatingBar
import androidx.core.os.bundleOf
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import app.settings.AppPrefs
import com.melvilix.textintamil.tamiltext.R
import gallery.paging.GalleryPhotoDataSource
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class GalleryTest {
    /**
     * Kept in insertion order: photos[0] has 100, photos[1] 200 and photos[2] 300, and the lists
     * show them in reverse. So the last row of the saved list (index 2) is photos[0].
     */
    private lateinit var photos: List<Uri>

    @Before
    fun fillMediaStore() {
        FakeMediaStore.install()
        // Newest first: the WhatsApp photo, then the two of Camera.
        photos = listOf(FakeMediaStore.addPhoto(1, "Camera", 100), FakeMediaStore.addPhoto(1, "Camera", 200),
            FakeMediaStore.addPhoto(2, "WhatsApp", 300))
    }

    @Test
    fun pickingAPhotoOfAnAlbumReturnsItToHome() {
        val activity = startApp()
        // As home's "Gallery" source does.
        activity.nav().navigate(R.id.albumFragment, bundleOf("mode" to "media_request"))
        // Two albums, one per bucket id given to addPhoto; the test expects the Camera album at
        // index 1.
        waitFor { activity.list().adapter?.itemCount == 2 }
        val camera = activity.list().item(1, R.id.album_layout)
        // The count in the title is the two photos added with bucket 1.
        assertEquals("Camera (2)", activity.list().item(1, R.id.album_title).let { (it as android.widget.TextView).text })
        camera.performClick()
        // The destination and the count are both awaited, because the grid's adapter fills only
        // after navigation; the 2 is the Camera bucket's photos.
        waitFor { activity.nav().currentDestination?.id == R.id.galleryFragment && activity.list().adapter?.itemCount == 2 }

        // Index 0 of the Camera grid is photos[1] (200), the newer of its two, so that uri string
        // is what the crop screen must receive.
        activity.list().item(0, R.id.img_photo).performClick()
        // The grid and the albums are popped; home takes the uri on to the crop screen.
        waitFor { activity.nav().currentDestination?.id == R.id.cropFragment }
        assertEquals(photos[1].toString(), activity.nav().currentBackStackEntry!!.arguments!!.getString("uri"))
        // The entry under crop is home itself, which shows that the album and grid entries were
        // removed from the back stack.
        assertEquals(R.id.firstFragment, activity.nav().previousBackStackEntry!!.destination.id)
    }

    @Test
    fun savedPhotosListsEveryPhotoAndOpensTheTappedOne() {
        val activity = startApp()
        // As home's "saved_photo" option does.
        activity.nav().navigate(R.id.galleryFragment, bundleOf("title" to "Saved photos", "type" to 1))
        waitFor { activity.list().adapter?.itemCount == 3 }
        // Index 2 is the last row, the oldest photo, photos[0] with 100.
        activity.list().item(2, R.id.img_photo).performClick()
        waitFor { activity.nav().currentDestination?.id == R.id.galleryItemFragment }
        // Here the uri travels as a Parcelable argument, so it is read with get rather than
        // getString as in the crop case.
        assertEquals(photos[0], activity.nav().currentBackStackEntry!!.arguments!!.get("uri"))
    }

    @Test
    fun savedImageScreenPreviewsSetsAsSharesAndRates() {
        val activity = startApp()
        // Opens on photos[2], the newest; the screen counts as ready once its share list holds
        // four targets.
        activity.nav().navigate(R.id.galleryItemFragment, bundleOf("uri" to photos[2]))
        waitFor { activity.list(R.id.list_share).adapter?.itemCount == 4 }
        val overlay = activity.findViewById<View>(R.id.photo_overlay)

        activity.findViewById<View>(R.id.photo_save).performClick()
        assertEquals(View.VISIBLE, overlay.visibility)
        // The back press goes to the overlay first and hides it rather than leaving the screen.
        activity.onBackPressed()
        assertEquals(View.GONE, overlay.visibility)

        activity.findViewById<View>(R.id.button_set_as).performClick()
        // Set as is started wrapped in a chooser, so the inner intent is read from its
        // EXTRA_INTENT extra. Each nextStartedActivity read removes the intent it returns, so
        // every read must follow the click it checks.
        val setAs = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_ATTACH_DATA to photos[2], setAs.action to setAs.data)

        // Share rows are clicked through the title's parent, the row itself; row 0 starts an
        // intent aimed at one fixed package.
        activity.list(R.id.list_share).item(0, R.id.share_title).let { (it.parent as View).performClick() }
        assertEquals("com.whatsapp", shadowOf(activity).nextStartedActivity.`package`)
        // Row 3 shares through a chooser whose inner intent carries the image as EXTRA_STREAM.
        activity.list(R.id.list_share).item(3, R.id.share_title).let { (it.parent as View).performClick() }
        val chooser = shadowOf(activity).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(photos[2], chooser.getParcelableExtra(Intent.EXTRA_STREAM))

        // Five stars go to the store page; the stored rating then leads to the in-app review.
        val actions = activity.findViewById<View>(R.id.frame_actions)
        assertEquals(View.VISIBLE, actions.visibility)
        // Setting the rating calls the bar's change listener at once, so the store intent is
        // already queued when the next line reads it.
        actions.findViewById<RatingBar>(R.id.rate_bar).rating = 5f
        assertEquals("market://details?id=${activity.packageName}", shadowOf(activity).nextStartedActivity.dataString)
        // The hidden actions frame and the stored rate of 5 both come from that one rating change.
        assertEquals(View.GONE to 5, actions.visibility to AppPrefs.getRate())
        // A second item screen, opened on photos[1], reads the stored rate and keeps the actions
        // frame hidden from the start.
        activity.nav().navigate(R.id.galleryItemFragment, bundleOf("uri" to photos[1]))
        waitFor { activity.list(R.id.list_share).adapter?.itemCount == 4 }
        assertEquals(View.GONE, activity.findViewById<View>(R.id.frame_actions).visibility)
    }

    @Test
    fun photoSourcePagesFollowTheirKeys() = runBlocking {
        repeat(40) { FakeMediaStore.addPhoto(3, "Downloads", 1000L + it) }
        // This source pages all 43 photos: the 40 added here plus the three from setup.
        val all = GalleryPhotoDataSource(RuntimeEnvironment.getApplication(), 0, 1)
        // The first load of 30, then pages of 15 starting after it.
        val first = all.load(LoadParams.Refresh(null, 30, false)) as LoadResult.Page
        // A refresh with no key loads 30 rows, the size of two later pages, so the next key is 2.
        assertEquals(30 to 2, first.data.size to first.nextKey)
        val second = all.load(LoadParams.Append(2, 15, false)) as LoadResult.Page
        // Key 2 starts at position 2 × 15 = 30. Only 43 − 30 = 13 photos remain, fewer than 15, so
        // there is no next key.
        assertEquals(listOf(30, 13, null), listOf(second.data.first().position, second.data.size, second.nextKey))
        // A bucket's source pages only that bucket.
        val camera = GalleryPhotoDataSource(RuntimeEnvironment.getApplication(), 1, 0)
        val page = camera.load(LoadParams.Refresh(null, 30, false)) as LoadResult.Page
        // Newest first, photos[1] (200) comes before photos[0] (100); two rows, fewer than 30,
        // mean there is no next page.
        assertEquals(listOf(photos[1], photos[0]), page.data.map { it.uri })
        assertNull(page.nextKey)
    }
}
