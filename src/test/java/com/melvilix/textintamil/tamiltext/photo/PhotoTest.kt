/*
 * Checks the backgrounds screen: bundled backgrounds with coin costs, buying one with coins, and
 * paging that adds online backgrounds after the bundled ones. openBackgrounds opens the screen the
 * way home does, and the download tests use it too. Before each test the database singleton is
 * closed and cleared, so each test gets a new database. After each test the online images flag is
 * reset.
 */
package com.melvilix.textintamil.tamiltext.photo

import adapters.PhotoAdapter
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import app.coin.dao.CoinViewModel
import app.photo.data.PhotoDataSource
import app.photo.data.PhotoProvider
import app.photo.model.PhotoCategory
import app.settings.AppPrefs
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.db.AppDatabase
import com.melvilix.textintamil.tamiltext.db.purchase.PurchaseItem
import com.melvilix.textintamil.tamiltext.first.FirstActivity
import com.melvilix.textintamil.tamiltext.gallery.item
import com.melvilix.textintamil.tamiltext.gallery.list
import com.melvilix.textintamil.tamiltext.gallery.nav
import com.melvilix.textintamil.tamiltext.gallery.startApp
import com.melvilix.textintamil.tamiltext.gallery.waitFor
import db.DbUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import options.PhotoOption
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Opens the ready backgrounds as home's "name_on_background_photo" option does. */
fun FirstActivity.openBackgrounds(): PhotoAdapter {
    nav().navigate(R.id.photoFragment, bundleOf("title" to "Backgrounds", "data" to
        PhotoOption("name_on_background_photo", R.string.name_on_background_photo, "ic_name_on_background_photo")))
    // Returns once the first items have arrived, so callers can then wait on the adapter for the
    // full count.
    waitFor { (list().adapter?.itemCount ?: 0) > 0 }
    return list().adapter as PhotoAdapter
}

@RunWith(RobolectricTestRunner::class)
class PhotoTest {
    private val category = PhotoCategory.create()

    @Before
    fun freshDatabase() {
        // Reflection is needed because the field is not public. Closing the old instance before
        // the field is nulled releases it, and getDatabase then builds a new one.
        AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.run {
            (get(null) as AppDatabase?)?.close()
            set(null, null)
        }
    }

    @After
    fun onlineImagesOff() = FirebaseRemoteConfig.setFetchedValue("enable_online_images", null)

    @Test
    fun aPaidBackgroundNeedsCoinsThenIsBoughtAndOpensTheEditor() {
        val activity = startApp()
        val adapter = activity.openBackgrounds()
        // Six bundled backgrounds, since online images are off.
        waitFor { adapter.itemCount == 6 }
        // Item 0 is free, so its cost label is hidden; item 1 costs 10.
        assertEquals(View.GONE, activity.list().item(0, R.id.text_cost).visibility)
        assertEquals("10", (activity.list().item(1, R.id.text_cost) as TextView).text)

        // Too few coins: the coin dialog opens.
        activity.list().item(1, R.id.img_photo).performClick()
        // With too few coins the click opens the reward dialog, found by its tag, instead of the
        // editor.
        waitFor { activity.supportFragmentManager.findFragmentByTag("RewardDialogFragment") != null }

        // The coin LiveData is observed so that the balance written on the IO thread can be
        // awaited.
        val coin = ViewModelProvider(activity)[CoinViewModel::class.java].getCoin()!!
        runBlocking(Dispatchers.IO) { DbUtil.updateCoinBalance(activity, 15) }
        waitFor { coin.value?.amount == 15L }
        activity.list().item(1, R.id.img_photo).performClick()
        // 15 − 10 = 5 coins remain after the purchase, and the editor opens on the bought
        // background.
        waitFor { activity.nav().currentDestination?.id == R.id.editFragment && coin.value?.amount == 5L }
        assertEquals("background_2", AppPrefs.getEditFixedPhotoUri())
        // The purchase row is what later loads read to price this item at 0, as the next test
        // shows for background_3.
        runBlocking(Dispatchers.IO) {
            assertNotNull(AppDatabase.getDatabase(activity).purchaseDao().getPurchaseItem("background_2"))
        }
    }

    @Test
    fun bundledBackgroundsCostCoinsInPairsUntilBought() = runBlocking(Dispatchers.IO) {
        val dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).purchaseDao()
        dao.insert(PurchaseItem().apply { productId = "background_3" })
        // With background_3 in the purchase table, only two of the six bundled items keep a cost
        // of 10.
        val items = PhotoProvider(category).getImages(4, null, category, dao)
        assertEquals(listOf(0L, 10, 0, 0, 0, 10), items.map { it.cost })
    }

    @Test
    fun backgroundPagesAreTheBundledOnesThenOnlinePagesUntilAShortOne() = runBlocking(Dispatchers.IO) {
        FirebaseRemoteConfig.setFetchedValue("enable_online_images", "true")
        val dao = AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).purchaseDao()
        // With the flag on, the source appends online backgrounds after the bundled ones.
        val source = PhotoDataSource(dao, category, null)
        val first = source.load(LoadParams.Refresh(null, 4, false)) as LoadResult.Page
        // The first page is the six bundled items plus a load size of 4 online ones: 6 + 4 = 10,
        // ending at background_bg_d, with a next key of 2.
        assertEquals(10 to 2, first.data.size to first.nextKey)
        assertEquals("background_bg_d", first.data.last().id)
        val second = source.load(LoadParams.Append(2, 4, false)) as LoadResult.Page
        assertEquals(listOf("background_bg_e", "background_bg_f"), second.data.map { it.id })
        // Only two online items are left, fewer than the load size of 4, so the short page has no
        // next key.
        assertNull(second.nextKey)
    }
}
