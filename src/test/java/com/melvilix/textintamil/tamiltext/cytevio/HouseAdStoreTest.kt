/*
 * Exercises the house-ad store fragment and the grid adapter it fills, on a fresh database for
 * each test. The store lists at most ten ads in two columns, with the least used first and higher
 * cpm first among equals. An empty store shows a toast and goes back, and a tapped card opens its
 * ad and raises its priority. The helpers take the RecyclerView that is HouseAdAdapter's first
 * child and read the ids its ListAdapter holds.
 */
package com.melvilix.textintamil.tamiltext.cytevio

import android.app.Application
import android.os.Looper
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppPrefs
import com.google.firebase.FirebaseApp
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.cytevio.model.HouseAd
import com.melvilix.textintamil.tamiltext.cytevio.ui.CyteVioStoreFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import views.HouseAdAdapter

@RunWith(RobolectricTestRunner::class)
class HouseAdStoreTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so every test gets its own activity.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

    @Before
    fun setUp() {
        // The store's native ad slot reads Remote Config, which needs the FirebaseApp that App makes.
        FirebaseApp.initializeApp(app)
        freshHouseAds(app)
    }

    private fun openStore(): Pair<CyteVioStoreFragment, BackCounter> {
        val fragment = CyteVioStoreFragment()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The BackCounter is attached after commitNow, once the fragment's view exists.
        return fragment to BackCounter(activity).also { Navigation.setViewNavController(fragment.requireView(), it) }
    }

    /**
     * HouseAdAdapter adds its RecyclerView as its only child, at index 0.
     */
    private fun grid(adapter: HouseAdAdapter) = adapter.getChildAt(0) as RecyclerView

    @Suppress("UNCHECKED_CAST")
    private fun shown(grid: RecyclerView) = (grid.adapter as ListAdapter<HouseAd, *>).currentList.map { it.id }

    @Test
    fun storeListsTheTenLeastUsedAdsInTwoColumns() {
        val dao = CyteVioDb.getDatabase(app).houseAdDao
        (1..11).forEach { dao.insert(houseAd("ad$it", "com.example.app$it", priority = if (it == 11) 1 else 0, cpm = it.toFloat())) }
        val (fragment, _) = openStore()
        val frame = fragment.requireView().findViewById<FrameLayout>(R.id.frame_advert_bottom)
        val grid = grid(frame.getChildAt(0) as HouseAdAdapter)
        waitFor { grid.adapter!!.itemCount > 0 }
        // ad11 is left out as the eleventh ad, the used one. The other ten come in cpm order from
        // high to low: ad10 down to ad1.
        assertEquals((10 downTo 1).map { "ad$it" }, shown(grid))
        assertEquals(2, (grid.layoutManager as GridLayoutManager).spanCount)
    }

    @Test
    fun emptyStoreToastsAndGoesBack() {
        // With the offline-ads migration already recorded, the store finds an empty table.
        AppPrefs.addAppMigration("init_house_ads_offline")
        val (_, nav) = openStore()
        // The toast and the back come after the store's load, so the test waits on the back count.
        waitFor { nav.backs == 1 }
        assertEquals(app.getString(R.string.error_please_try_again), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun tapOnAnAdOpensItAndRaisesItsPriority() {
        val dao = CyteVioDb.getDatabase(app).houseAdDao
        dao.insert(houseAd("ad1", "com.example.app1"))
        // The adapter is tested on its own here, outside the store.
        val adapter = HouseAdAdapter(activity)
        activity.setContentView(adapter)
        adapter.setAds(listOf(dao.getById("ad1")!!), 2)
        // Runs the list diff and the layout so the first card's view exists.
        shadowOf(Looper.getMainLooper()).idle()

        grid(adapter).getChildAt(0).performClick()
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.startsWith("https://play.google.com/store/apps/details?id=com.example.app1&"))
        // The priority is written asynchronously.
        waitFor { dao.getById("ad1")!!.priority == 1 }
    }
}
