/*
 * Drives the launcher activity and the ad providers under Robolectric to check several behaviours:
 * banner, native and interstitial fallbacks, the interstitial gate, rewarded coins and the storage
 * permission flow. Most tests start from startFirst and switch networks off through failAllAds or
 * remote-config fetched values. They then advance the main looper with idle, or with a
 * sleep-and-idle loop, until the asynchronous result appears. The network order comes from
 * advert_banner_order and advert_interstitial_order, which the @After method clears together with
 * the failure switches so one test's setup does not reach the next.
 */
package com.melvilix.textintamil.tamiltext.first

import android.Manifest
import android.content.pm.PackageManager
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.FragmentActivity
import ads.interstitial.AdStateListener
import ads.interstitial.BannerProvider
import ads.interstitial.InterstitialProvider
import ads.interstitial.NativeProvider
import app.settings.AppPrefs
import app.util.runWithAdGate
import com.appnext.banners.BannerView
import com.appnext.base.Appnext
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.cytevio.CyteVioDb
import com.melvilix.textintamil.tamiltext.cytevio.freshHouseAds
import com.melvilix.textintamil.tamiltext.cytevio.waitFor
import com.melvilix.textintamil.tamiltext.db.AppDatabase
import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.adsbase.StartAppSDK
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import permission.PermissionHelper

@RunWith(RobolectricTestRunner::class)
class AdsCoinsAndPermissionsTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs after every test, because the failure switches and fetched values are held outside the
     * activity and would otherwise still apply to the next test.
     */
    @After
    fun adsLoadAgain() {
        failAllAds(false)
        listOf("advert_banner_order", "advert_interstitial_order").forEach { FirebaseRemoteConfig.setFetchedValue(it, null) }
    }

    @Test
    fun bannerFallsBackToAHouseAdWhenEveryNetworkFails() {
        // With every network failing, only the house ad path can fill the banner frame.
        failAllAds(true)
        val activity = startFirst()
        // The help screen is a destination that shows the banner frame, as
        // toolbarAndBannerFollowTheDestination checks.
        activity.nav.navigate(R.id.helpFragment, android.os.Bundle().apply { putString("data", "terms") })
        val banner = activity.findViewById<View>(R.id.frame_advert)
        // Polls at most 50 times, each time idling 1 s and sleeping 20 ms, and stops waiting as
        // soon as the action button exists, since the house ad arrives asynchronously.
        repeat(50) { if (banner.findViewById<View>(R.id.button_action) == null) { idle(1); Thread.sleep(20) } }
        val title = banner.findViewById<TextView>(R.id.text_title).text.toString()
        // The title is the assertion message, so a failure shows what was rendered.
        assertTrue(title, title.isNotEmpty() && banner.isShown)
        assertEquals("Install", banner.findViewById<Button>(R.id.button_action).text.toString())
    }

    @Test
    fun afterTwoEmptyRoundsTheBannerTriesOneNetworkAtATimeAndKeepsTheFirstAd() {
        // Only networks 2 and 6 are tried, in that order; the listener below counts network 2's
        // attempts by the StartApp Banner children added to the frame.
        FirebaseRemoteConfig.setFetchedValue("advert_banner_order", "2,6")
        freshHouseAds(app)
        // No house ad is stored either (the bundled ones are dropped), so every round ends empty.
        CyteVioDb.getDatabase(app).houseAdDao.deleteOld()
        failAllAds(true)
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val frame = FrameLayout(activity)
        var startAppTries = 0
        frame.setOnHierarchyChangeListener(object : ViewGroup.OnHierarchyChangeListener {
            // StartApp's banner goes into the frame as its load starts; from the third round on, Appnext fills.
            override fun onChildViewAdded(parent: View?, child: View?) {
                // Prefix increment counts this banner before comparing, so the switch flips on the
                // third addition, not the fourth.
                if (child is Banner && ++startAppTries == 3) Appnext.failLoads = false
            }
            override fun onChildViewRemoved(parent: View?, child: View?) {}
        })
        // setNetworkId gives network 6 its banner id; retryLoading starts the first round directly
        // on the bare frame.
        BannerProvider(activity, frame).apply { setNetworkId("6", "appnext-banner") }.retryLoading()
        // Blocks until an Appnext BannerView is the frame's first child.
        waitFor { frame.getChildAt(0) is BannerView }
        // About 30 more looper passes let any pending retry run; the count still being 3 and the
        // BannerView still in place show that no further network was tried.
        repeat(30) { idle(); Thread.sleep(10) }
        assertEquals(3, startAppTries)
        assertTrue(frame.getChildAt(0) is BannerView)
    }

    @Test
    fun aNativeSlotReloadedAfterTwoMissesLoadsOneNetworkAndKeepsItsAd() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val frame = FrameLayout(activity)
        val provider = NativeProvider(activity).apply {
            // The override replaces the configured slots; its first entry, 6-1, matches the unit
            // that putAdUnitId registers for network 6, slot 1.
            useSlotOverride = true
            advertSlotOverride = "6-1,2-1"
            putAdUnitId("6", "1", "appnext-native")
        }
        // Nothing is held yet: this miss arms the retry, whose empty queue is the second miss and reloads.
        // The load's own retry, 5 s later, then finds the ad loaded and leaves it.
        provider.showAd(frame, activity)
        // Eleven seconds of looper time is more than twice the 5 s retry delay, so both the reload
        // and its follow-up retry have run.
        idle(11)
        assertTrue(frame.getChildAt(0) is com.appnext.nativeads.NativeAdView)
    }

    @Test
    fun aStartAppInterstitialThatFailedOnceLoadsAgainAndShows() {
        val activity = startFirst()
        // Only network 2 is ordered, so the provider has no other network to fall back to.
        FirebaseRemoteConfig.setFetchedValue("advert_interstitial_order", "2")
        StartAppSDK.failLoads = true
        // Loads fail while start() runs and succeed from the next line on, so only the first
        // attempt fails.
        val provider = InterstitialProvider(activity).apply { start() }
        StartAppSDK.failLoads = false
        idle()
        // showInterstitial returns the id of the network whose ad it shows; "2" proves the second
        // load succeeded.
        assertEquals("2", provider.showInterstitial(activity))
    }

    @Test
    fun anInterstitialThatCannotShowSaysSoInsteadOfCrashingOrHanging() {
        // Built without an activity (as its doc allows), it has no house ad to show.
        assertEquals("", InterstitialProvider(null).showHouseAd())

        val activity = startFirst()
        freshHouseAds(app)
        // Only network 1 is ordered, and putPlacementId below gives it the AdMob unit, so show
        // goes through the AdMob ad.
        FirebaseRemoteConfig.setFetchedValue("advert_interstitial_order", "1")
        var errors = 0
        val provider = InterstitialProvider(activity).apply {
            putPlacementId("1", "admob-interstitial")
            // onAdError calls are counted as the test's proof that the failure was reported.
            listener = object : AdStateListener {
                override fun onAdClosed() {}
                override fun onAdError() { errors++ }
            }
            start()
        }
        idle()
        // show returns "1", the network whose ad it started to show.
        assertEquals("1", provider.show(activity))
        // AdMob reports that the ad could not be shown, and no house ad has loaded.
        val ad = InterstitialProvider::class.java.getDeclaredField("admobAd").apply { isAccessible = true }.get(provider) as InterstitialAd
        // Invoking the callback by hand plays the part of the SDK reporting the failure.
        ad.fullScreenContentCallback.onAdFailedToShowFullScreenContent(AdError(1, "The ad has already been shown."))
        // One failure gives exactly one error report.
        assertEquals(1, errors)
    }

    @Test
    fun adGateShowsAnInterstitialEveryFrequencyActionsAndRunsTheActionAfter() {
        val activity = startFirst()
        // With the counter at 0, the first two gated actions stay below the frequency.
        AppPrefs.setCountInter(0)
        val progress = activity.findViewById<View>(R.id.progress_layout)
        var runs = 0
        // Both actions run at once, and the progress overlay stays hidden.
        repeat(2) { runWithAdGate(activity.getInterstitialProvider(), activity) { runs++ } }
        assertEquals(2 to View.GONE, runs to progress.visibility)
        // The third action reaches interstitial_frequency (3): an interstitial is shown first.
        runWithAdGate(activity.getInterstitialProvider(), activity) { runs++ }
        // The overlay is shown while the interstitial plays and the action waits.
        assertEquals(View.VISIBLE, progress.visibility)
        // Three seconds of looper time let the interstitial finish; the waiting action then runs
        // and the overlay is hidden again.
        idle(3)
        assertEquals(3 to View.GONE, runs to progress.visibility)
    }

    @Test
    fun watchingARewardedVideoAddsTheRewardCoinsAndResetsTheCounter() {
        val activity = startFirst()
        // The counter starts at 5, so its reset to 0 after the reward is visible.
        AppPrefs.setCountInter(5)
        // idle lets the dialog fragment's transaction commit before it is looked up by tag.
        activity.showRewardDialog()
        idle()
        val dialog = activity.supportFragmentManager.findFragmentByTag("RewardDialogFragment")!!.requireView()
        dialog.findViewById<Button>(R.id.button_watch).performClick()
        // Polls at most 100 rounds, since the balance line becomes visible only after the
        // asynchronous reward completes.
        repeat(100) { if (dialog.findViewById<View>(R.id.text_balance).visibility != View.VISIBLE) { idle(1); Thread.sleep(20) }}
        // 10 coins matches the RemoteConfig.reward default of 10 checked in
        // StartAndNavigationTest.
        assertEquals("Balance: 10 coins", dialog.findViewById<TextView>(R.id.text_balance).text.toString())
        assertEquals(0, AppPrefs.getCountInter())
    }

    @Test
    fun aRewardReportedAsTheVideosEndAlsoAddsCoins() {
        // Only MobileAds loads fail, so the rewarded video comes from one of the other networks.
        MobileAds.failLoads = true
        val activity = startFirst()
        activity.playRewardedAd()
        val coins = AppDatabase.getDatabase(app).coinDao()
        var balance = 0L
        // The coin row is read through runBlocking on Dispatchers.IO, and a missing row counts as
        // 0; the loop keeps idling until the balance is nonzero.
        repeat(100) { balance = runBlocking(Dispatchers.IO) { coins.getCoin("coin")?.amount ?: 0L }; if (balance == 0L) { idle(1); Thread.sleep(20) } }
        assertEquals(10L, balance)
    }

    @Test
    fun withNoRewardedVideoTheWatchErrorShows() {
        // With no network able to load, playRewardedAd reports the error at once, so no idle is
        // needed before reading the toast.
        failAllAds(true)
        val activity = startFirst()
        activity.playRewardedAd()
        assertEquals(app.getString(R.string.watch_error), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun grantedPermissionsRunTheAction() {
        // These are the two permissions that runWithStoragePermission requests, as
        // deniedPermissionsOfferTheAppSettings shows, so the action runs without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        var ran = false
        startFirst().runWithStoragePermission { ran = true }
        assertTrue(ran)
    }

    @Test
    fun aDenialThatCanBeExplainedReportsTheDeniedPermissions() {
        val activity = startFirst()
        val asked = arrayOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES)
        val reported = mutableListOf<List<String>>()
        // Request code 7 is passed back in both results below.
        val helper = PermissionHelper(activity, asked, 7)
        helper.request(object : PermissionHelper.PermissionCallback {
            override fun onDenied(deniedPermissions: Array<String>) { reported += deniedPermissions.toList() }
            override fun onGranted() {}
            override fun onSystemDenied() {}
            override fun onFinished() {}
        })
        // Only READ_MEDIA_IMAGES is marked as one the app should explain.
        shadowOf(activity.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES, true)
        val granted = PackageManager.PERMISSION_GRANTED
        val denied = PackageManager.PERMISSION_DENIED
        // Camera granted and images denied: onDenied reports just READ_MEDIA_IMAGES.
        helper.onRequestPermissionsResult(7, asked, intArrayOf(granted, denied))
        // Both denied: onDenied reports both, in the order they were asked.
        helper.onRequestPermissionsResult(7, asked, intArrayOf(denied, denied))
        assertEquals(listOf(listOf(Manifest.permission.READ_MEDIA_IMAGES), asked.toList()), reported)
    }

    @Test
    fun deniedPermissionsOfferTheAppSettings() {
        val activity = startFirst()
        var ran = false
        activity.runWithStoragePermission { ran = true }
        // lastRequestedPermission records what the activity asked for and the request code it
        // used.
        val asked = shadowOf(activity).lastRequestedPermission
        assertEquals(listOf(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES), asked.requestedPermissions.toList())
        // Answers every requested permission with a denial, as the system does when the user
        // refuses.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
            IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The dialog's message is the storage permission explanation.
        assertEquals(app.getString(R.string.permission_storage), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // Clears earlier started activities, so nextStartedActivity below is the one the dialog
        // starts.
        shadowOf(activity).clearNextStartedActivities()
        // -1 is DialogInterface.BUTTON_POSITIVE.
        dialog.getButton(-1).performClick()
        idle()
        // The action does not run after a denial, even once settings are opened.
        assertFalse(ran)
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).nextStartedActivity.action)
    }
}
