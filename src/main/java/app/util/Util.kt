/*
 * Extension helpers shared across screens: navigation, sharing, opening links or stores, saving
 * images, keyboard, memory and network checks, and the gate that decides whether an interstitial
 * runs before an action. Most launchers fall back step by step, for example from the installed app
 * to the store app, then the store web page, then the com.android.chrome package, then a chooser.
 * Image saving splits at Android 10: a public file below it, a MediaStore insert from it on.
 * Temporary images go to the app's own pictures folder and are shared through a FileProvider.
 * runWithAdGate keeps its call count in AppPrefs, shared by every caller.
 */
package app.util

import android.app.Activity
import android.app.ActivityManager
import android.content.ContentResolver
import android.content.ContentUris
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import android.util.Size
import android.util.TypedValue
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil

import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.navigation.Navigation
import androidx.navigation.fragment.NavHostFragment

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.first.FirstActivity
import com.melvilix.textintamil.tamiltext.cytevio.CyteVioDb

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.Date

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import ads.interstitial.InterstitialProvider
import app.settings.AppPrefs
import app.settings.RemoteConfig
import app.ui.ToastHelper

/**
 * An empty path opens nothing, so callers can pass a missing help entry without checking it first.
 */
fun Activity.openHelpFragment(path: String, title: String) {
    if (path.isNotEmpty()) {
        navigateTo(R.id.helpFragment, bundleOf("title" to title, "data" to path))
    }
}

/**
 * Targets one package directly. startActivity throws ActivityNotFoundException when that package
 * cannot take the share, and shareToAnyPackage relies on that to move on to the next entry.
 */
fun Activity.shareImageToPackage(uri: Uri, pkg: String) {
    val shareIntent = Intent(Intent.ACTION_SEND)
    shareIntent.setPackage(pkg)
    shareIntent.type = "image/*"
    shareIntent.putExtra(Intent.EXTRA_STREAM, uri)
    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    startActivity(shareIntent)
}

/**
 * Tries the store app's market scheme first, then the store web page, then openInChrome, which
 * itself falls back to a chooser, so some page opens even without the store app.
 */
fun Context.openPlayStore(appId: String) {
    val intent = Intent(Intent.ACTION_VIEW).apply {
        // NEW_TASK lets this start an activity from a context that is not an activity, such as the
        // application.
        flags = Intent.FLAG_ACTIVITY_NEW_TASK
    }
    try {
        intent.data = Uri.parse("market://details?id=$appId")
        startActivity(intent)
    } catch (e: android.content.ActivityNotFoundException) {
        try {
            intent.data = Uri.parse("https://play.google.com/store/apps/details?id=$appId")
            startActivity(intent)
        } catch (ex: Exception) {
            openInChrome("https://play.google.com/store/apps/details?id=$appId")
        }
    }
}

fun Context.launchAppOrPlayStore(packageName: String) {
    try {
        // The !! throws when the package has no launch intent, such as when it is not installed.
        // That sends the user to its store page.
        val intent = packageManager.getLaunchIntentForPackage(packageName)!!.apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        startActivity(intent)
    } catch (e: Exception) {
        openPlayStore(packageName)
    }
}

/**
 * Pins the intent to the com.android.chrome package. If starting it throws, for instance because
 * that package is absent, the user picks an app from the chooser instead.
 */
fun Context.openInChrome(url: String) {
    try {
        val intent = Intent(Intent.ACTION_VIEW, url.toUri()).apply {
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            setPackage("com.android.chrome")
        }
        startActivity(intent)
        getString(R.string.app_name)
    } catch (e: Exception) {
        openUrlChooser(url)
    }
}

fun Context.openUrlChooser(url: String) {
    val intent = Intent(Intent.ACTION_VIEW, url.toUri())
    val chooser = Intent.createChooser(intent, getString(R.string.open_with))
    // The check is on the plain intent, not the chooser. When no app handles the URL, nothing
    // opens.
    if (intent.resolveActivity(packageManager) != null) {
        startActivity(chooser)
    }
}

/**
 * Opens the page in a custom tab that shows the page title and enters with a fade.
 */
fun Context.openCustomTab(url: String) {
    val builder = CustomTabsIntent.Builder()
    builder.setShowTitle(true)
    builder.setStartAnimations(this, android.R.anim.fade_in, android.R.anim.fade_out)
    val customTab = builder.build()
    customTab.launchUrl(this, url.toUri())
}

/**
 * Opens this app's system details page, where the user can change its permissions. showAlertDialog
 * sends users here for every mode except 1.
 */
fun Context.openAppSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
        data = Uri.fromParts("package", this@openAppSettings.packageName, null)
        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    }
    startActivity(intent)
}

/**
 * Saves the bitmap as a JPEG at quality 90 on the IO dispatcher and returns where it went, or null
 * on any failure. The name is a fixed prefix plus the current epoch milliseconds. Below Android 10
 * the URI is a FileProvider one for the file under Pictures/<directory_photo>. From Android 10 on
 * it is the MediaStore content URI.
 */
suspend fun Context.savePhoto(bitmap: Bitmap): Uri? {

    return withContext(Dispatchers.IO) {
        var savedUri: Uri? = null
        try {
            val dirName = getString(R.string.directory_photo)
            val filename = "33HnUep_${Date().time}"

            // Below SDK 29: write into the public Pictures directory
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                // Below Android 10, writing to the public Pictures folder needs the storage write
                // permission. Without it, FileOutputStream throws and null is returned.
                val imagesDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString()
                val destinationDir = File(imagesDir, dirName)
                if (!destinationDir.exists()) {
                    destinationDir.mkdirs()
                }
                val destinationFile = File(destinationDir, "$filename.jpg")
                // The URI is built before the file is written; the catch below clears it if the
                // write fails.
                savedUri = FileProvider.getUriForFile(this@savePhoto, "com.melvilix.textintamil.tamiltext.fileprovider", destinationFile);
                val outputStream = FileOutputStream(destinationFile)
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, outputStream)
                outputStream.close()
                // The scan makes the new file appear in galleries.
                scanMediaFile(destinationFile)
            }
            // SDK 29 and above: insert through MediaStore
            else {
                val imageContentValues = ContentValues().apply {
                    put(MediaStore.Images.Media.DISPLAY_NAME, filename)
                    put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg")
                    // RELATIVE_PATH places the image in Pictures/<directory_photo>, and the app
                    // needs no storage permission to insert its own media.
                    put(MediaStore.Images.Media.RELATIVE_PATH, "${Environment.DIRECTORY_PICTURES}/$dirName")
                    // IS_PENDING 1 keeps the entry hidden from other apps until it is cleared
                    // after writing.
                    put(MediaStore.Images.Media.IS_PENDING, 1)
                }
                val imageMediaStoreUri =
                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageContentValues)
                // A null insert result skips the write, and null is returned.
                imageMediaStoreUri?.let {
                    // A null stream makes the !! throw. The outer catch then leaves savedUri null.
                    contentResolver.openOutputStream(it).use { os ->
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os!!)
                    }
                    imageContentValues.apply {
                        clear()
                        put(MediaStore.Images.Media.IS_PENDING, 0)
                    }
                    contentResolver.update(it, imageContentValues, null, null)
                    // Set only after the pending flag is cleared, so a returned URI on this path
                    // points at a finished image.
                    savedUri = imageMediaStoreUri
                }
            }
        } catch (e: Exception) {
            savedUri = null
        }
        return@withContext savedUri
    }
}

/**
 * The link is built from the running package's id, so it always points at the store page of this
 * build.
 */
fun Context.shareApp() {
    val appLink =
        "${getString(R.string.share_description)}. ${getString(R.string.touch_to_install)} https://play.google.com/store/apps/details?id=$packageName"
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "text/plain"
        putExtra(Intent.EXTRA_TEXT, appLink)
    }
    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)))
}

/**
 * A plain chooser share. The read grant lets the receiving app open a content URI it does not own.
 */
fun Activity.shareImageChooser(uri: Uri) {
    val shareIntent = Intent(Intent.ACTION_SEND).apply {
        type = "image/*"
        putExtra(Intent.EXTRA_STREAM, uri)
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    startActivity(Intent.createChooser(shareIntent, getString(R.string.share_using)))
}

/**
 * Shares to the first usable package in pkgList, in list order, skipping empty entries. For
 * example, with ["", pkgA, pkgB] and only pkgB able to receive, pkgB gets the image.
 */
fun Activity.shareImage(uri: Uri, pkgList: ArrayList<String>) {
    try {
        // From Android 11 on, package queries can be filtered by visibility rules, so each package
        // is tried by launching it instead of looking it up.
        val shared = if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            val pkg = findInstalledPackage(pkgList)
            if (!pkg.isNullOrEmpty()) {
                shareImageToPackage(uri, pkg)
                true
            } else {
                false
            }
        } else {
            shareToAnyPackage(uri, pkgList)
        }
        if (shared) {
            return
        }
    } catch (e: Exception) {
        // ignore
    }

    // Reached when no listed package took the share or an exception was thrown. The user is told,
    // then offered the system chooser.
    ToastHelper.show(this, R.string.application_not_found)
    shareImageChooser(uri)
}

/**
 * action runs at most once per call: either on the "0" path inside the ad branch, or through the
 * final when, directly or posted to the main looper after a delay.
 */
fun runWithAdGate(
    provider: InterstitialProvider?,
    activity: FragmentActivity?,
    ignoreCount: Boolean? = false,
    frequency: Int? = RemoteConfig.interstitialFrequency,
    action: () -> Unit
) {
    // Outside FirstActivity the action runs directly and the counter is left untouched.
    val firstActivity = activity as? FirstActivity
    if (firstActivity == null) {
        action()
        return
    }

    AppPrefs.incrementCountInter()
    // The counter is bumped before the check, so it counts every gated call, shown or not. With
    // frequency 3 and a stored count of 1, the count becomes 2, 2 < 3, and the action runs at once
    // with no ad. A null ignoreCount or frequency throws here.
    val result = if (provider == null || (!ignoreCount!! && AppPrefs.getCountInter() < frequency!!)) {
        ""
    } else {

        // The loader is shown before any ad call and is hidden on every path below, either at once
        // or after the delay.
        firstActivity.showProgress()

        // For example, with admobInterstitialFrequency 10, frequency 3 and a stored count of 8,
        // the count becomes 9. That is below 10 and 9 % 3 is 0, so showInterstitial is tried and
        // the count stays 9. The next gated call makes it 10, goes through show() and resets the
        // count to 0.
        val firstResult = if (provider.hasAdmobDefault()) {
            // Once the count reaches the AdMob threshold, show() is used and the count restarts at
            // 0. Below it, only every frequency-th call (count % frequency == 0) tries an
            // interstitial, and that path keeps the count.
            if (AppPrefs.getCountInter() >= RemoteConfig.admobInterstitialFrequency) {
                provider.show(activity).also { AppPrefs.setCountInter(0) }
            } else if (AppPrefs.getCountInter() % frequency!! == 0) {
                provider.showInterstitial(activity)
            } else {
                ""
            }
        } else {
            // Without an AdMob default, every call past the gate shows an interstitial and resets
            // the count.
            provider.showInterstitial(activity).also { AppPrefs.setCountInter(0) }
        }

        // For "0" the action runs here, and the later when branch does nothing, so it is never run
        // twice.
        if (firstResult == "0") {
            action()
            provider.setReady(false)
        }
        // An empty result means no ad was attempted, so the loader is hidden at once. Otherwise it
        // stays up for 3 seconds.
        if (firstResult.isEmpty()) {
            try {
                firstActivity.hideProgress()
            } catch (e: Exception) { }
        } else {
            // Any exception from the delayed hide is swallowed, so it cannot escape the posted
            // task.
            Handler(Looper.getMainLooper()).postDelayed({
                try {
                    firstActivity.hideProgress()
                } catch (e: Exception) { }
            }, 3_000L)
        }
        firstResult
    }

    // "", "3" and "6" run the action immediately. Any other non-"0" result runs it after 1 second.
    when (result) {
        "" -> action()
        "3" -> action()
        "6" -> action()
        "0" -> { }
        else -> Handler(Looper.getMainLooper()).postDelayed({ try { action() } catch (e: Exception) { } }, 1_000L)
    }
}

/**
 * showSoftInput acts on a focused view, so callers usually request focus on view before calling
 * this.
 */
fun showKeyboard(view: View) {
    val imm = view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    // SHOW_FORCED is deprecated from Android 13, where SHOW_IMPLICIT is used.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
        imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
    } else {
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }
}

/**
 * Any error while building or showing the dialog is sent to Crashlytics and not rethrown, so
 * callers never see it.
 */
fun Context.showAlertDialog(msg: String, mode: Int) {
    try {
        val alertDialogBuilder =
            androidx.appcompat.app.AlertDialog.Builder(this, R.style.AlertDialogTheme)
        // The dialog cannot be dismissed except through OK. Mode 1 just closes it, and any other
        // mode opens app settings.
        alertDialogBuilder.setCancelable(false)
        alertDialogBuilder.setMessage(msg)
        alertDialogBuilder.setPositiveButton(android.R.string.ok) { dialog, id ->
            if (mode != 1) {
                openAppSettings()
            }
        }
        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }
}

/**
 * Writes a JPEG at quality 70 to a fresh temp path on the IO dispatcher. With no path, the ?.
 * chain writes nothing and null is returned.
 */
suspend fun Context.storePhoto(bitmap: Bitmap): File? {
    return withContext(Dispatchers.IO) {
        // Null when no path could be built or writing the file fails.
        val imageFile = createTempFile()
        try {
            imageFile?.outputStream()?.let { os ->
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, os)
                os.close()
            }
        } catch (e: Exception) {
            return@withContext null
        }
        return@withContext imageFile
    }
}

/**
 * Returns true as soon as one package accepts, in list order. false means none did or the list
 * held only empty entries.
 */
fun Activity.shareToAnyPackage(uri: Uri, pkgList: ArrayList<String>): Boolean {
    for (pkg in pkgList) {
        if (pkg.isEmpty()) {
            continue
        }
        try {
            // startActivity throws when the package has no matching activity, which moves on to
            // the next entry.
            shareImageToPackage(uri, pkg)
            return true
        } catch (e: Exception) {
            // Try next package in list
        }
    }
    return false
}

/**
 * shareImage calls this only below Android 11. getPackageInfo throws NameNotFoundException for an
 * absent package, and the catch lets the loop move on.
 */
fun Context.findInstalledPackage(pkgList: ArrayList<String>): String? {
    for (pkg in pkgList) {
        if (pkg.isEmpty()) {
            continue
        }
        try {
            val packageInfo: PackageInfo? = packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES)
            if (packageInfo != null && packageInfo.packageName.isNotEmpty()) {
                return pkg
            }
        } catch (e: Exception) {
            // Continue if package is not installed or throws
        }
    }
    return null
}

/**
 * Reports low memory when the system counts less than 500 MB as available, whatever the device's
 * total.
 */
fun Context?.isLowMemory(): Boolean {
    // A null context, or any failure below, reports memory as not low.
    if (this == null) return false
    return try {
        val activityManager = getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager

        val memoryInfo = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(memoryInfo)

        // 1048576 = 1024 × 1024, so bytes become MB. For example, 786432000 bytes gives 750 MB,
        // which is not low.
        val availableMegs = memoryInfo.availMem / 1048576L
        availableMegs < 500L
    } catch (ignored: Exception) {
        false
    }
}

/**
 * Null when createTempFile finds no usable folder. The URI can be handed out before anything is
 * written to the file.
 */
fun Context.getTempPhotoUri(): Uri? {
    val file = createTempFile()
    return if (file != null) getFileUri(file) else null
}

fun Context.initCyteVio() {
    // Initialising is skipped once the migration set records the offline house-ads marker.
    if (!AppPrefs.getAppMigration().contains("init_house_ads_offline")) {
        CyteVioDb.init(this)
    }
}

/**
 * Converts density-independent pixels using the screen density, so 8 dp at a density of 2.0 gives
 * 16 px.
 */
fun Context.dpToPx(dp: Float): Float {
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        dp,
        resources.displayMetrics,
    )
}

/**
 * For example, "background_1" becomes its drawable id, while "/files/a.jpg" and an https address
 * stay strings. PhotoAdapter hands either result to Glide.
 */
fun Context.resolveImageSource(source: String?): Any? {
    return when {
        source.isNullOrEmpty() -> null
        // Valid URLs and anything containing a path separator pass through as strings. Other
        // values are treated as drawable names.
        URLUtil.isValidUrl(source) || source.contains("/") || source.contains("\\") -> source
        else -> getDrawableResId(source)
    }
}

/**
 * resolveImageSource passes this number straight on, so an unknown name reaches the image loader
 * as 0.
 */
fun Context?.getDrawableResId(drawableName: String?): Int {
    // getIdentifier returns 0 for an unknown name. -1 is returned only when the context or its
    // resources are null.
    return this?.let { it.resources?.getIdentifier(drawableName, "drawable", it.packageName) } ?: -1
}

fun Context.resolveIconSource(type: Int?, drawable: String?) : Any? {
    // Only type 10 maps a name to a drawable id. Every other type returns the string unchanged.
    return if (type == 10) getDrawableResId(drawable) else drawable
}

/**
 * Returns a path only, without creating the file. It returns null when external storage is
 * unavailable or the folder cannot be made.
 */
private fun Context.createTempFile(): File? {
    var file: File? = null
    try {
        val base = getExternalFilesDir(Environment.DIRECTORY_PICTURES)
        if (base != null) {
            // Files under getExternalFilesDir belong to the app, need no storage permission and
            // are removed when the app is uninstalled.
            val folder = File(base.path + "/Files")
            if (!folder.exists() && !folder.mkdirs()) {
                return null
            }
            // The name comes from the millisecond clock, so two calls in the same millisecond get
            // the same path.
            val fileName = "Temp_" + System.currentTimeMillis() + ".nomedia"
            file = File(folder.path + File.separator + fileName)
        }
    } catch (e: Exception) {
        FirebaseCrashlytics.getInstance().recordException(e)
    }
    return file
}

fun ContentResolver.getImageThumbnailPath(id: Long): String {
    var path = ""
    try {
        // From Android 10 on this always returns an empty string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            return path
        }
        // MINI_KIND asks for the small thumbnail. An empty cursor or any error leaves the empty
        // string.
        MediaStore.Images.Thumbnails.queryMiniThumbnail(this, id, MediaStore.Images.Thumbnails.MINI_KIND, null).use { cursor ->
            if (cursor.count > 0) {
                if (cursor.moveToFirst()) {
                    val index = cursor.getColumnIndex(MediaStore.Images.Media.DATA)
                    path = cursor.getString(index)
                }
            }
        }
    } catch (e: Exception) {

    }
    return path
}

/**
 * Builds the image's content URI from its MediaStore id and calls the ContentResolver overload
 * that takes a URI, which exists from Android 10. It throws IOException when no thumbnail can be
 * produced.
 */
@Throws(IOException::class)
fun ContentResolver.loadThumbnail(id: Long, size: Size): Bitmap {
    val uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id)
    return loadThumbnail(uri, size, null)
}

/**
 * The authority must match a FileProvider declared for the app, and the file must lie under a path
 * that provider shares. Otherwise getUriForFile throws IllegalArgumentException.
 */
fun Context.getFileUri(file: File) : Uri {
    return FileProvider.getUriForFile(this, "com.melvilix.textintamil.tamiltext.fileprovider", file)
}

/**
 * A zero flag hides the keyboard however it was shown.
 */
fun hideKeyboard(view: View) {
 val imm =
  view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
 imm.hideSoftInputFromWindow(view.windowToken, 0)
}

/**
 * Only the transport type is checked. From Android 6 on, Wi-Fi, cellular or Ethernet count as
 * available. Below it, only Wi-Fi and mobile count.
 */
fun Context.isNetworkAvailable(): Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        return connectivityManager?.let { cm ->
            val network: Network? = cm.activeNetwork
            cm.getNetworkCapabilities(network)?.let { caps ->
                caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                caps.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
            }
        } ?: false
    } else {
        return connectivityManager?.activeNetworkInfo?.let { ni ->
            ni.type == ConnectivityManager.TYPE_WIFI || ni.type == ConnectivityManager.TYPE_MOBILE
        } ?: false
    }
}

fun Context.isPackageInstalled(pkg: String): Boolean {
    var installed = false
    // On Android 11 and above this always returns false, because no lookup is made.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
        try {
            val packageInfo: PackageInfo? = packageManager.getPackageInfo(pkg, PackageManager.GET_ACTIVITIES)
            if (packageInfo != null && packageInfo.packageName.isNotEmpty()) {
                installed = true
            }
        } catch (e: Exception) {

        }
    }
    return installed;
}

fun String?.toShortLink() : String? {
    return if (this != null && !this.startsWith("https://")) "https://bit.ly/$this" else this
}

fun Activity.navigateTo(id: Int, bundle: Bundle? = null) {
    // The activity's layout must hold the nav host with id nav_host_fragment, or findNavController
    // throws.
    val navController = Navigation.findNavController(this, R.id.nav_host_fragment)
    // With no current destination nothing happens. The fragment variant below navigates anyway in
    // that case.
    navController.currentDestination?.let {
        if (it.id != id) {
            navController.navigate(id, bundle)
        }
    }
}

/**
 * Finds the controller through the fragment's enclosing nav host, so it works from any fragment
 * inside one.
 */
fun Fragment.navigateFragmentTo(id: Int, bundle: Bundle? = null) {
    val navController = NavHostFragment.findNavController(this)
    navController.currentDestination?.let {
        // Navigating to the destination already shown is skipped, so no duplicate entry is
        // stacked.
        if (it.id == id) {
            return
        }
    }
    navController.navigate(id, bundle)
}

fun Context.scanMediaFile(file: File) {
    // The scan only runs for existing files, so paths that failed to write are not indexed.
    if (file.exists()) {
        // Only the JPEG type is passed, which matches what savePhoto writes, and the scan result
        // is not awaited.
        MediaScannerConnection.scanFile(
            this, arrayOf(file.absolutePath), arrayOf(
                "image/jpeg"
            ), null
        )
    }
}
