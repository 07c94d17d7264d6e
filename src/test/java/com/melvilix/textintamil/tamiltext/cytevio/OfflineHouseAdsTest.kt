/*
 * Checks that the first initCyteVio seeds the four bundled house ads, that a bundled ad's icon
 * resolves to its drawable and that the migration is recorded. It then checks that a second call
 * seeds nothing.
 */
package com.melvilix.textintamil.tamiltext.cytevio

import android.app.Application
import app.settings.AppPrefs
import app.util.initCyteVio
import app.util.resolveIconSource
import com.melvilix.textintamil.tamiltext.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class OfflineHouseAdsTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = freshHouseAds(app)

    @Test
    fun firstStartSeedsTheBundledAdsOnce() {
        app.initCyteVio()
        val dao = CyteVioDb.getDatabase(app).houseAdDao
        assertEquals(4L, dao.count())
        val ad = dao.getById("offline_1")!!
        assertEquals(R.drawable.house_ad_icon_1, app.resolveIconSource(ad.source, ad.icon))
        assertTrue(AppPrefs.getAppMigration().contains("init_house_ads_offline"))

        // Once deleteOld has emptied the table, a second call must leave it at 0 because the
        // recorded migration blocks reseeding.
        dao.deleteOld()
        app.initCyteVio()
        assertEquals(0L, dao.count())
    }
}
