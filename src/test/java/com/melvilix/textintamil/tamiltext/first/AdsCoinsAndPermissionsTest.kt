package com.melvilix.textintamil.tamiltext.first

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.settings.AppPrefs
import app.util.runWithAdGate
import com.google.android.gms.ads.MobileAds
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.db.AppDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class AdsCoinsAndPermissionsTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun adsLoadAgain() = failAllAds(false)

    @Test
    fun bannerFallsBackToAHouseAdWhenEveryNetworkFails() {
        failAllAds(true)
        val activity = startFirst()
        activity.nav.navigate(R.id.helpFragment, android.os.Bundle().apply { putString("data", "terms") })
        val banner = activity.findViewById<View>(R.id.frame_advert)
        repeat(50) { if (banner.findViewById<View>(R.id.button_action) == null) { idle(1); Thread.sleep(20) } }
        val title = banner.findViewById<TextView>(R.id.text_title).text.toString()
        assertTrue(title, title.isNotEmpty() && banner.isShown)
        assertEquals("Install", banner.findViewById<Button>(R.id.button_action).text.toString())
    }

    @Test
    fun adGateShowsAnInterstitialEveryFrequencyActionsAndRunsTheActionAfter() {
        val activity = startFirst()
        AppPrefs.setCountInter(0)
        val progress = activity.findViewById<View>(R.id.progress_layout)
        var runs = 0
        repeat(2) { runWithAdGate(activity.getInterstitialProvider(), activity) { runs++ } }
        assertEquals(2 to View.GONE, runs to progress.visibility)
        // The third action reaches interstitial_frequency (3): an interstitial is shown first.
        runWithAdGate(activity.getInterstitialProvider(), activity) { runs++ }
        assertEquals(View.VISIBLE, progress.visibility)
        idle(3)
        assertEquals(3 to View.GONE, runs to progress.visibility)
    }

    @Test
    fun watchingARewardedVideoAddsTheRewardCoinsAndResetsTheCounter() {
        val activity = startFirst()
        AppPrefs.setCountInter(5)
        activity.showRewardDialog()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("RewardDialogFragment")!!.requireView()
        dialog.findViewById<Button>(R.id.button_watch).performClick()
        repeat(100) { if (dialog.findViewById<View>(R.id.text_balance).visibility != View.VISIBLE) { idle(1); Thread.sleep(20) }}
        assertEquals("Balance: 10 coins", dialog.findViewById<TextView>(R.id.text_balance).text.toString())
        assertEquals(0, AppPrefs.getCountInter())
    }

    @Test
    fun aRewardReportedAsTheVideosEndAlsoAddsCoins() {
        MobileAds.failLoads = true
        val activity = startFirst()
        activity.playRewardedAd()
        val coins = AppDatabase.getDatabase(app).coinDao()
        var balance = 0L
        repeat(100) { balance = runBlocking(Dispatchers.IO) { coins.getCoin("coin")?.amount ?: 0L }; if (balance == 0L) { idle(1); Thread.sleep(20) } }
        assertEquals(10L, balance)
    }

    @Test
    fun withNoRewardedVideoTheWatchErrorShows() {
        failAllAds(true)
        val activity = startFirst()
        activity.playRewardedAd()
        assertEquals(app.getString(R.string.watch_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun grantedPermissionsRunTheAction() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        var ran = false
        startFirst().runWithStoragePermission { ran = true }
        assertTrue(ran)
    }

    @Test
    fun deniedPermissionsOfferTheAppSettings() {
        val activity = startFirst()
        var ran = false
        activity.runWithStoragePermission { ran = true }
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES), asked.requestedPermissions.toList())
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.getString(R.string.permission_storage), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        shadowOf(activity).clearNextStartedActivities()
        dialog.getButton(-1).performClick()
        idle()
        assertFalse(ran)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
