/*
 * Hosts the interstitial fragment for one stored house ad in a bare activity, with a NavController
 * that counts backs. It checks the shown title, description and install label, and that a view is
 * counted. It then checks that tapping the card opens the ad's store page, raises its priority and
 * leaves the screen exactly once.
 */
package com.melvilix.textintamil.tamiltext.cytevio

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.cytevio.ui.CyteVioInterstitialFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HouseAdInterstitialTest {
    private val app: Application = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() = freshHouseAds(app)

    @Test
    fun interstitialShowsTheAdCountsAViewAndItsCardOpensIt() {
        val dao = CyteVioDb.getDatabase(app).houseAdDao
        dao.insert(houseAd("ad1", "com.example.app1"))
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The "data" argument is the id of the ad to show.
        val fragment = CyteVioInterstitialFragment().apply { arguments = bundleOf("data" to "ad1") }
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        // The counting controller is set on the fragment's view, so the fragment's navigation
        // calls land on it; the bare activity has no nav host.
        val nav = BackCounter(activity).also { Navigation.setViewNavController(fragment.requireView(), it) }
        // Lets the fragment's load of the ad post its result to the main thread.
        shadowOf(Looper.getMainLooper()).idle()

        val view = fragment.requireView()
        assertEquals("Title ad1", view.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Description ad1", view.findViewById<TextView>(R.id.desc).text.toString())
        assertEquals(app.getString(R.string.install), view.findViewById<TextView>(R.id.action).text.toString())
        // The view count is written in the background, so the test waits for it instead of reading
        // it at once.
        waitFor { dao.getById("ad1")!!.views == 1 }

        view.findViewById<View>(R.id.card).performClick()
        // Only the prefix is checked here; OpenHouseAdTest checks the referrer query after the &.
        assertTrue(shadowOf(app).nextStartedActivity.dataString!!.startsWith("https://play.google.com/store/apps/details?id=com.example.app1&"))
        waitFor { dao.getById("ad1")!!.priority == 1 }
        // A single back: the card both opens the ad and leaves the interstitial.
        assertEquals(1, nav.backs)
    }
}
