/*
 * Shared helpers for the first-screen tests: starting FirstActivity from a reset state, advancing
 * Robolectric's main looper, switching every ad network's failures and collecting the visible
 * texts. startFirst must run before the activity is built, because it wipes the preferences and
 * database that the activity reads.
 */
package com.melvilix.textintamil.tamiltext.first

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.navigation.NavController
import androidx.navigation.Navigation
import app.settings.AppPrefs
import com.appnext.base.Appnext
import com.google.android.gms.ads.MobileAds
import com.ironsource.mediationsdk.IronSource
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.cytevio.freshHouseAds
import com.melvilix.textintamil.tamiltext.cytevio.initTestWorkManager
import com.melvilix.textintamil.tamiltext.db.AppDatabase
import com.startapp.sdk.adsbase.StartAppSDK
import com.vungle.warren.Vungle
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * Runs what is due on the main looper, and tasks due within the given seconds; with 0, only tasks
 * already due run.
 */
fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

/**
 * Starts the launcher activity as on a fresh install (Robolectric keeps the app's files between
 * tests), with onboarding done unless [onboarded] is false.
 */
fun startFirst(onboarded: Boolean = true, intent: Intent? = null): FirstActivity {
    val app = RuntimeEnvironment.getApplication()
    // commit, not apply, so the preferences are cleared before the activity reads them.
    app.getSharedPreferences("${app.packageName}.sp", 0).edit().clear().commit()
    initTestWorkManager(app)
    freshHouseAds(app)
    // The singleton field is closed and set to null under the companion's lock, so getDatabase
    // builds a new instance on the recreated file instead of returning the old one.
    synchronized(AppDatabase.Companion) {
        val instance = AppDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }
        (instance.get(null) as AppDatabase?)?.close()
        instance.set(null, null)
        app.deleteDatabase("app_data")
        AppDatabase.getDatabase(app)
    }
    // The flag is stored inverted: onboarded true stores false, and StartAndNavigationTest shows
    // isOnboard turning false once onboarding is accepted.
    AppPrefs.setOnboard(!onboarded)
    return Robolectric.buildActivity(FirstActivity::class.java, intent).setup().get().also { idle() }
}

/** Lets time pass and draws frames, so that animated views such as the drawer settle. */
fun settle(activity: FirstActivity) = repeat(5) {
    idle(1)
    // Drawing the decor view onto a 1×1 bitmap runs a draw pass, which animated views need in
    // order to advance.
    activity.window.decorView.draw(Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)))
}

val FirstActivity.nav: NavController get() = Navigation.findNavController(this, R.id.nav_host_fragment)

/** Makes every ad network's loads fail (tests only), or succeed again. */
fun failAllAds(fail: Boolean) {
    MobileAds.failLoads = fail
    StartAppSDK.failLoads = fail
    IronSource.failLoads = fail
    Vungle.failLoads = fail
    Appnext.failLoads = fail
}

/**
 * Hidden views contribute nothing, including their whole subtree; texts come in depth-first child
 * order.
 */
fun texts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString())
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
