/*
 * Covers how openHouseAd opens a target. A web address goes to Chrome with the same data, and a
 * package name opens its Play Store page with an encoded referrer naming the source app and
 * language. The house-ad slot's loader picks the least used ad.
 */
package com.melvilix.textintamil.tamiltext.cytevio

import android.app.Application
import app.cytevio.openHouseAd
import cytevio.HouseAdLoader
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The third branch, launching an installed package, cannot run on API 30+ (sdk 35 here):
 * isPackageInstalled is always false there.
 */
@RunWith(RobolectricTestRunner::class)
class OpenHouseAdTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = freshHouseAds(app)

    @Test
    fun webAddressOpensInChrome() {
        openHouseAd(app, "https://example.com/promo")
        val intent = shadowOf(app).nextStartedActivity
        assertEquals("com.android.chrome", intent.`package`)
        assertEquals("https://example.com/promo", intent.dataString)
    }

    @Test
    fun packageOpensItsStorePageWithTheReferrer() {
        openHouseAd(app, "com.example.other")
        // The referrer is one url-encoded query value, in which %3D is = and %26 is &. It reads
        // utm_source=House_Ads&utm_medium=cpc&advert_src=<package>&advert_lang=en.
        assertEquals(
            "https://play.google.com/store/apps/details?id=com.example.other&referrer=utm_source%3DHouse_Ads" +
                "%26utm_medium%3Dcpc%26advert_src%3Dcom.melvilix.textintamil.tamiltext%26advert_lang%3Den",
            shadowOf(app).nextStartedActivity.dataString
        )
    }

    @Test
    fun houseAdSlotGetsTheLeastUsedAd() = runBlocking {
        val dao = CyteVioDb.getDatabase(app).houseAdDao
        dao.insert(houseAd("used", "com.example.used", priority = 2, cpm = 9f))
        // fresh wins despite its lower cpm, because its priority of 0 beats the 2 of used.
        dao.insert(houseAd("fresh", "com.example.fresh", cpm = 5f))
        assertEquals("fresh", HouseAdLoader(app).load()!!.id)
    }
}
