/*
 * Helpers for the gallery tests. startApp launches FirstActivity past onboarding with its
 * permissions granted, and waitFor polls the looper. list forces a layout so that view holders
 * exist. FakeMediaStore answers MediaStore image queries from an in-memory SQLite table that
 * addPhoto fills, and startImageServer serves a PNG over local HTTP; both must be installed before
 * the app queries them.
 */
package com.melvilix.textintamil.tamiltext.gallery

import android.Manifest
import android.content.ContentProvider
import android.content.ContentUris
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import androidx.core.content.contentValuesOf
import androidx.navigation.NavController
import androidx.navigation.Navigation
import androidx.recyclerview.widget.RecyclerView
import app.settings.AppPrefs
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.cytevio.initTestWorkManager
import com.melvilix.textintamil.tamiltext.first.FirstActivity
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the app past onboarding with its permissions granted, as a returning user sees it. */
fun startApp(): FirstActivity {
    val app = RuntimeEnvironment.getApplication()
    // READ_EXTERNAL_STORAGE is granted as well as the two that the first-screen tests grant.
    shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES,
        Manifest.permission.READ_EXTERNAL_STORAGE)
    // false marks onboarding as done, since the flag is stored inverted.
    AppPrefs.setOnboard(false)
    // WorkManager as the start-up provider makes it, with work run on the calling thread.
    initTestWorkManager(app)
    // Unlike startFirst, this resets no preferences, database or house ads.
    return Robolectric.buildActivity(FirstActivity::class.java).setup().get()
}

fun FirstActivity.nav(): NavController = Navigation.findNavController(this, R.id.nav_host_fragment)

/** Runs the main looper (and its delayed tasks) until [done] holds, giving background work time. */
fun waitFor(done: () -> Boolean) {
    // At most 300 rounds, each with 100 ms of looper time and a 10 ms real sleep: about 30 s of
    // simulated time and 3 s of real time before failing.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not reached")
}

/**
 * Measuring and laying out at 1080×1920 makes the RecyclerView bind its visible holders; without
 * it findViewHolderForAdapterPosition returns null.
 */
fun FirstActivity.list(id: Int = R.id.list_photo): RecyclerView = findViewById<RecyclerView>(id).apply {
    measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
    layout(0, 0, 1080, 1920)
}

fun RecyclerView.item(position: Int, id: Int): View =
    findViewHolderForAdapterPosition(position)!!.itemView.findViewById(id)

/** The device's MediaStore images, filled by the tests through [addPhoto]. */
class FakeMediaStore : ContentProvider() {
    private lateinit var db: SQLiteDatabase

    override fun onCreate(): Boolean {
        // A null path gives an in-memory database, so each installed provider starts empty.
        db = SQLiteDatabase.create(null)
        db.execSQL("create table images (_id integer primary key, bucket_id integer, bucket_display_name text, _display_name text, mime_type text, date_added integer)")
        return true
    }

    // The returned URI ends in the new row id.
    override fun insert(uri: Uri, values: ContentValues?) = ContentUris.withAppendedId(uri, db.insert("images", null, values))
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sort: String?) =
        db.query("images", projection, selection, args, null, null, sort)
    override fun getType(uri: Uri) = "image/png"
    // Update and delete change nothing and report 0 rows.
    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    companion object {
        /**
         * Registering under MediaStore.AUTHORITY routes the content resolver's MediaStore calls to
         * this provider.
         */
        fun install() = Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)

        /**
         * The file name is built from added; for example, 5 gives IMG_5.png.
         */
        fun addPhoto(bucket: Long, album: String, added: Long): Uri =
            RuntimeEnvironment.getApplication().contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                contentValuesOf("bucket_id" to bucket, "bucket_display_name" to album,
                    "_display_name" to "IMG_$added.png", "mime_type" to "image/png", "date_added" to added))!!
    }
}

/** A server on this machine that answers every path with a small PNG; stands in for Firebase storage. */
fun startImageServer(): HttpServer = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
    // The PNG is read once and sent for every request.
    val png = RuntimeEnvironment.getApplication().resources.openRawResource(R.drawable.background_1).readBytes()
    // The "/" context matches every path.
    createContext("/") { exchange ->
        exchange.sendResponseHeaders(200, png.size.toLong())
        exchange.responseBody.use { it.write(png) }
    }
    start()
    // The chosen address is published in the firebase.stub.server system property for the code
    // that reads it.
    System.setProperty("firebase.stub.server", "http://127.0.0.1:${address.port}")
}
