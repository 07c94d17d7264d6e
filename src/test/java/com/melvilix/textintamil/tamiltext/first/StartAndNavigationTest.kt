/*
 * Checks how FirstActivity starts and navigates: which destination and chrome show, onboarding,
 * the home options, the crop handoff, drawer actions, back handling, the update prompt and deep
 * links. Each test begins from startFirst and acts through views, the NavController or
 * onBackPressed. It then advances the looper with idle or settle before reading the current
 * destination, its arguments, started intents or the latest dialog. The update_code value is
 * cleared after every test, since any start that reads it would show the update dialog.
 */
package com.melvilix.textintamil.tamiltext.first

import android.content.Intent
import android.net.Uri
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppPrefs
import app.settings.RemoteConfig
import options.PhotoOption
import com.google.android.material.navigation.NavigationView
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.melvilix.textintamil.tamiltext.R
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

@RunWith(RobolectricTestRunner::class)
class StartAndNavigationTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun resetRemoteConfig() = FirebaseRemoteConfig.setFetchedValue("update_code", null)

    @Test
    fun startUpInitialisesFirebasePrefsAndRemoteConfigDefaults() {
        // No activity is started: application start-up alone has set up Firebase, the preferences
        // and the config defaults.
        assertTrue(FirebaseApp.getApps(app).isNotEmpty())
        // true on a fresh app means onboarding is still pending, since startFirst stores the
        // inverse of onboarded.
        assertTrue(AppPrefs.isOnboard())
        assertEquals(10L, RemoteConfig.reward)
    }

    @Test
    fun toolbarAndBannerFollowTheDestination() {
        val activity = startFirst()
        val toolbar = activity.findViewById<View>(R.id.toolbar)
        val banner = activity.findViewById<View>(R.id.frame_advert)
        assertEquals(R.id.firstFragment, activity.nav.currentDestination!!.id)
        // Home shows the toolbar and hides the banner.
        assertEquals(View.VISIBLE to View.GONE, toolbar.visibility to banner.visibility)
        activity.nav.navigate(R.id.helpFragment, android.os.Bundle().apply { putString("data", "terms") })
        idle()
        assertEquals(View.VISIBLE to View.VISIBLE, toolbar.visibility to banner.visibility)
        activity.nav.navigate(R.id.onboardFragment)
        idle()
        // The onboarding screen hides both the toolbar and the banner.
        assertEquals(View.GONE to View.GONE, toolbar.visibility to banner.visibility)
    }

    @Test
    fun onboardingLinksOpenHelpAndAcceptReturnsHome() {
        val activity = startFirst(onboarded = false)
        assertEquals(R.id.onboardFragment, activity.nav.currentDestination!!.id)
        val consent = activity.findViewById<TextView>(R.id.text_user_consent)
        val text = consent.text as Spanned
        // Sorting by start offset puts the links in reading order, so index 1 is the second link.
        val links = text.getSpans(0, text.length, ClickableSpan::class.java).sortedBy { text.getSpanStart(it) }
        assertEquals(listOf("Privacy Policy", "Terms and Conditions"),
            links.map { text.subSequence(text.getSpanStart(it), text.getSpanEnd(it)).toString() })
        links[1].onClick(consent)
        idle()
        assertEquals(R.id.helpFragment, activity.nav.currentDestination!!.id)
        // The terms link opens help with data "terms", the same argument the other tests pass by
        // hand.
        assertEquals("terms", activity.nav.currentBackStackEntry!!.arguments!!.getString("data"))
        // Returns to onboarding so its accept button can be pressed.
        activity.nav.popBackStack()
        idle()
        activity.findViewById<Button>(R.id.button_onboard).performClick()
        idle()
        // Accepting stores false, ending onboarding.
        assertFalse(AppPrefs.isOnboard())
        assertEquals(R.id.firstFragment, activity.nav.currentDestination!!.id)
    }

    @Test
    fun backDuringOnboardingLeavesTheApp() {
        val activity = startFirst(onboarded = false)
        activity.onBackPressed()
        // Back on the onboarding screen finishes the activity instead of popping a destination.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun homeShowsTheFourOptionsAndMoreApps() {
        val activity = startFirst()
        val options = activity.findViewById<RecyclerView>(R.id.list_options)
        assertEquals(4, options.adapter!!.itemCount)
        activity.findViewById<Button>(R.id.button_more_apps).performClick()
        idle()
        assertEquals(R.id.appStoreFragment, activity.nav.currentDestination!!.id)
    }

    @Test
    fun homeOptionsOpenTheirScreensWithTheirArguments() {
        // Granting camera and images up front lets each option open its screen without a
        // permission prompt.
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES)
        val activity = startFirst()
        fun open(position: Int): Pair<Int, android.os.Bundle> {
            // open first pops back to home so each click starts from the same list; idle(2) gives
            // the navigation two seconds.
            activity.nav.popBackStack(R.id.firstFragment, false)
            idle()
            activity.findViewById<RecyclerView>(R.id.list_options).findViewHolderForAdapterPosition(position)!!.itemView.performClick()
            idle(2)
            return activity.nav.currentDestination!!.id to activity.nav.currentBackStackEntry!!.arguments!!
        }
        // Position 1 opens the editor with mode name_on_color, 2 the photo screen with its title,
        // and 3 the gallery with type 1; position 0 opens a dialog instead, as the next test
        // shows.
        val (edit, colour) = open(1)
        assertEquals(R.id.editFragment to "name_on_color", edit to colour.getParcelable("data", PhotoOption::class.java)!!.mode)
        val (photo, background) = open(2)
        assertEquals(R.id.photoFragment to "Name on a background", photo to background.getString("title"))
        val (gallery, saved) = open(3)
        assertEquals(R.id.galleryFragment to 1, gallery to saved.getInt("type"))
    }

    @Test
    fun aCroppedPhotoFromHomeBecomesTheEditorsBackground() {
        val activity = startFirst()
        val cropped = java.io.File(app.filesDir, "cropped.png")
        cropped.outputStream().use {
            android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888)
                .compress(android.graphics.Bitmap.CompressFormat.PNG, 100, it)
        }
        // As the crop screen does: the result goes to the home entry, then back to home.
        activity.nav.navigate(R.id.cropFragment, android.os.Bundle().apply { putString("uri", cropped.path) })
        idle()
        // Setting crop on the previous entry, the home screen, before popping is the handoff that
        // home reacts to.
        activity.nav.previousBackStackEntry!!.savedStateHandle.set("crop", cropped.path)
        activity.nav.popBackStack()
        // Two seconds let home take the result, store it as the editor's fixed photo and navigate
        // on.
        idle(2)
        assertEquals(R.id.editFragment, activity.nav.currentDestination!!.id)
        assertEquals(cropped.path, AppPrefs.getEditFixedPhotoUri())
    }

    @Test
    fun nameOnPhotoAsksForGalleryCameraOrExit() {
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA, android.Manifest.permission.READ_MEDIA_IMAGES)
        val activity = startFirst()
        val options = activity.findViewById<RecyclerView>(R.id.list_options)
        options.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue(dialog.isShowing)
        assertEquals(listOf("Gallery", "Camera", "Exit"),
            listOf(-1, -3, -2).map { dialog.getButton(it).text.toString() })
    }

    @Test
    fun drawerPrivacyOpensTheHelpPageWithTheServersText() {
        val activity = startFirst()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        // false opens the drawer without animating, so it is open at once.
        drawer.openDrawer(GravityCompat.START, false)
        activity.findViewById<NavigationView>(R.id.navigation_view).menu
            .performIdentifierAction(R.id.action_privacy_policy, 0)
        // Closing the drawer animates, so settle draws frames until it has finished.
        settle(activity)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        assertEquals(R.id.helpFragment, activity.nav.currentDestination!!.id)
        // The check needs "privacy" only somewhere in the loaded text, in any case.
        assertTrue(activity.findViewById<TextView>(R.id.text_content).text.contains("privacy", ignoreCase = true))
    }

    @Test
    fun drawerShareOffersTheAppsStoreLink() {
        val activity = startFirst()
        activity.findViewById<NavigationView>(R.id.navigation_view).menu.performIdentifierAction(R.id.action_share, 0)
        // Share starts a chooser, and the share intent itself sits in its EXTRA_INTENT.
        val chooser = shadowOf(activity).nextStartedActivity
        val text = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text.endsWith("details?id=com.melvilix.textintamil.tamiltext"))
    }

    @Test
    fun backClosesTheDrawerThenAsksToExitAndNoStays() {
        val activity = startFirst()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawer.openDrawer(GravityCompat.START, false)
        // The first back only closes the open drawer.
        activity.onBackPressed()
        settle(activity)
        assertFalse(drawer.isDrawerOpen(GravityCompat.START))
        // A second back on home opens the exit dialog destination instead of finishing.
        activity.onBackPressed()
        idle()
        assertEquals(R.id.exitDialogFragment, activity.nav.currentDestination!!.id)
        // The dialog fragment is the last child of the nav host fragment.
        val dialogView = (activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager
            .fragments.last() as ExitDialogFragment).requireView()
        // texts collects only shown TextViews, so "AdMob" must be visible in the dialog.
        assertTrue(texts(dialogView).contains("AdMob"))
        val count = AppPrefs.getCountInter()
        dialogView.findViewById<Button>(R.id.button_no).performClick()
        idle()
        assertEquals(R.id.firstFragment, activity.nav.currentDestination!!.id)
        // Choosing No adds one to the interstitial counter.
        assertEquals(count + 1, AppPrefs.getCountInter())
        activity.onBackPressed()
        idle()
        activity.supportFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments.last()
            .requireView().findViewById<Button>(R.id.button_exit).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backOnTheStorePopsToHome() {
        val activity = startFirst()
        // Even with help beneath it, back from the store goes straight to home.
        activity.nav.navigate(R.id.helpFragment)
        activity.nav.navigate(R.id.appStoreFragment)
        activity.onBackPressed()
        idle()
        assertEquals(R.id.firstFragment, activity.nav.currentDestination!!.id)
    }

    @Test
    fun aNewerUpdateCodeOffersTheStorePage() {
        // Set before startFirst so the start-up check reads update code 11 and shows the dialog.
        FirebaseRemoteConfig.setFetchedValue("update_code", "11")
        val activity = startFirst()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(-1).performClick()
        idle()
        assertEquals(Uri.parse("market://details?id=com.melvilix.textintamil.tamiltext"),
            shadowOf(activity).nextStartedActivity.data)
    }

    @Test
    fun deepLinksOpenTheUrlTheStoreScreenOrTheAppsStorePage() {
        // Each call builds a new activity with mode and data extras, and startFirst resets the
        // state in between.
        fun start(mode: String, data: String) =
            startFirst(intent = Intent(app, FirstActivity::class.java).putExtra("mode", mode).putExtra("data", data))
        // Mode url opens the data as a link, app_store opens the store screen, and app_forced
        // opens the market page for the given package.
        val url = start("url", "https://example.com/news")
        assertEquals(Uri.parse("https://example.com/news"), shadowOf(url).nextStartedActivity.data)
        assertEquals(R.id.appStoreFragment, start("app_store", "").nav.currentDestination!!.id)
        assertEquals(Uri.parse("market://details?id=com.example.absent"),
            shadowOf(start("app_forced", "com.example.absent")).nextStartedActivity.data)
    }
}
