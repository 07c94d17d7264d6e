/*
 * Helpers the editor, crop and other UI tests share to drive the real app in Robolectric. startApp
 * clears the process-wide caches that outlive a test (the view-model factory, the FileProvider
 * roots and WorkManager), sets the onboarding flag and launches FirstActivity. startEditor then
 * navigates to the editor with a mode. Time moves by advancing the main looper in small steps,
 * while background threads get real sleeps. Taps find a list item by its SourceRequest id, and
 * photoFile supplies a real image.
 */
package com.melvilix.textintamil.tamiltext.edit

import android.app.Activity
import android.os.Looper
import android.widget.TableRow
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppPrefs
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.cytevio.initTestWorkManager
import com.melvilix.textintamil.tamiltext.first.FirstActivity
import com.melvilix.textintamil.tamiltext.keyboard.KeyboardView
import options.PhotoOption
import options.SourceRequest
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** Runs the main thread on, 50 ms of clock at a time (frames, Glide and the cropper's callbacks). */
internal fun idle(millis: Long = 50) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

/** Idles until [done] holds; background work (Glide, the cropper, saving) gets real time too. */
internal fun waitFor(done: () -> Boolean) {
    // 400 rounds of 50 ms of looper time plus a 10 ms sleep, about 24 seconds, before the test
    // fails.
    repeat(400) { idle(); if (done()) return; Thread.sleep(10) }
    throw AssertionError("never reached")
}

/**
 * Lifecycle keeps its AndroidViewModelFactory, with the Application of the test that made it, for
 * the process: a later test's view models would get that test's Application (and its files).
 */
internal fun freshViewModelFactory() = ViewModelProvider.AndroidViewModelFactory::class.java
    .getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)

/** The app as a user opens it, onboarding done, on the home screen. */
internal fun startApp(): FirstActivity {
    // Cleared first so the activity's view models get this test's Application.
    freshViewModelFactory()
    AppPrefs.setOnboard(false)
    // WorkManager as the start-up provider makes it, with work run on the calling thread.
    initTestWorkManager(RuntimeEnvironment.getApplication())
    // FileProvider keeps each authority's roots for the process; every test has new folders.
    (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
    // setup takes the activity through create, start, resume and visible. The extra idle lets the
    // first screen's posted work finish.
    return Robolectric.buildActivity(FirstActivity::class.java).setup().get().also { idle() }
}

/**
 * Finds the controller of the nav host fragment in the activity's layout.
 */
internal val Activity.nav get() = Navigation.findNavController(this, R.id.nav_host_fragment)

internal val FirstActivity.navHost get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as NavHostFragment

/**
 * The fragment on screen is the nav host's primary navigation fragment; the !! throws if none is
 * set.
 */
internal val FirstActivity.screen: Fragment get() = navHost.childFragmentManager.primaryNavigationFragment!!

/** Opens the editor as the home screen does: the home option is the "data" argument. */
internal fun startEditor(mode: String, background: String = "") = startApp().apply {
    // The reset comes before the background is set, so it cannot wipe the background out.
    AppPrefs.reset()
    AppPrefs.setEditFixedPhotoUri(background)
    // The option's label is always name_on_color whatever the mode; only the mode and its icon
    // name vary.
    nav.navigate(R.id.editFragment, bundleOf("data" to PhotoOption(mode, R.string.name_on_color, "ic_$mode")))
    idle()
}

/** Taps the option [id] of a list of SourceRequest (editor options, ratios, crop tools, text options). */
internal fun RecyclerView.tap(id: String) {
    @Suppress("UNCHECKED_CAST")
    val position = (adapter as ListAdapter<SourceRequest, *>).currentList.indexOfFirst { it.id == id }
    // Scrolls first so the item has a bound view holder to click.
    scrollToPosition(position)
    idle()
    findViewHolderForAdapterPosition(position)!!.itemView.performClick()
    // Idles after the click so its effects land before the caller checks them.
    idle()
}

/**
 * Finds the list among the activity's views by id and taps its item.
 */
internal fun Activity.tap(listId: Int, id: String) = findViewById<RecyclerView>(listId).tap(id)

/** The key of the in-app keyboard showing [label]. */
internal fun KeyboardView.key(label: String) = (0 until childCount).flatMap { r ->
    (getChildAt(r) as TableRow).let { row -> (0 until row.childCount).map { row.getChildAt(it) } }
}.first { (it as? TextView)?.text?.toString() == label }

/** A real photo file (a bundled PNG copied out), as the gallery or camera would hand over. */
internal fun Activity.photoFile(drawable: Int = R.drawable.ic_layout_16_9) = File(cacheDir, "photo.png").apply {
    // Copies the raw resource's bytes, overwriting photo.png in the cache on every call.
    resources.openRawResource(drawable).use { input -> outputStream().use { input.copyTo(it) } }
}
