package com.melvilix.textintamil.tamiltext.cytevio

import android.app.Application
import androidx.fragment.app.FragmentActivity
import app.cytevio.checkAppStatus
import com.google.firebase.StubBackend
import com.melvilix.textintamil.tamiltext.cytevio.db.CyteVioWorker
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HouseAdSyncTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use reads the instance current at that moment; freshHouseAds replaces the
     * instance for every test.
     */
    private val dao get() = CyteVioDb.getDatabase(app).houseAdDao

    @Before
    fun setUp() {
        freshHouseAds(app)
        // WorkManager runs in test mode so the worker can be started on demand.
        initTestWorkManager(app)
    }

    @After
    fun reloadStandInData() = setStandInData(null)

    /** Swaps the Firestore stand-in's data (null: its data file again). */
    private fun setStandInData(data: JSONObject?) =
        StubBackend::class.java.getDeclaredField("data").apply { isAccessible = true }.set(null, data)

    private fun sync() {
        // checkAppStatus runs first. Any CyteVioWorker it left enqueued is then started at once.
        runBlocking { checkAppStatus(Robolectric.buildActivity(FragmentActivity::class.java).get()) }
        runQueuedWork(app, CyteVioWorker::class.java)
    }

    @Test
    fun syncStoresEachNewUriOnceSkippingAdsWithoutUriAndThisApp() {
        dao.insert(houseAd("stored", "com.example.sample.two"))
        sync()
        // The data file's 12 ads: one without uri, one of this app, one whose uri is stored already.
        waitFor { dao.count() == 4L + 1 + 9 }
        // The stored row keeps its own id, so the repeated uri was not inserted again under the
        // new id.
        assertEquals("stored", dao.getByUri("com.example.sample.two")!!.id)
        assertNull(dao.getByUri(""))
        assertNull(dao.getByUri(app.packageName))
        assertEquals("Word Puzzle", dao.getById("ad12")!!.title)
    }

    @Test
    fun tenInsertsDeleteTheUsedAndBundledAds() {
        val ads = JSONObject()
        (1..12).forEach { ads.put("ad$it", JSONObject().put("uri", "com.example.app$it").put("cpm", 100 - it)) }
        setStandInData(JSONObject().put("firestore", JSONObject().put("house_ads", ads)))
        dao.insert(houseAd("used", "com.example.used", priority = 1))
        sync()
        // The first page (cpm descending) brings 10 new ads; the used one and the 4 bundled ones go.
        waitFor { dao.getById("used") == null }
        // Only the ten new ads remain. The used, bundled, ad11 and ad12 ads are all absent.
        assertEquals(10L, dao.count())
        assertEquals((1..10).map { "ad$it" }.toSet(), (1..12).mapNotNull { dao.getById("ad$it")?.id }.toSet())
    }
}
