package app.cytevio

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.settings.AppPrefs
import app.util.isPackageInstalled
import app.util.launchAppOrPlayStore
import app.util.openInChrome
import com.melvilix.textintamil.tamiltext.cytevio.CyteVioDb
import com.melvilix.textintamil.tamiltext.cytevio.db.CyteVioWorker
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Asynchronously check app status for downloaded data.
 * @param activity FragmentActivity: fragemnt activity
 */
 suspend fun checkAppStatus(activity: FragmentActivity) {
    withContext(Dispatchers.IO) {
        // Any failure is swallowed, so that round simply queues no refresh.
        try {
            // With fewer than 10 ads stored, a refresh is always queued; otherwise only when
            // countPending reaches 10.
            if (CyteVioDb.getDatabase(activity).houseAdDao.count() < 10L) {
                CyteVioWorker.enqueue(activity)
            } else {
                if (CyteVioDb.getDatabase(activity).houseAdDao.countPending() >= 10L) {
                    CyteVioWorker.enqueue(activity)
                }
            }
        } catch (ignored: Exception) {
        }
    }
}

/**
 * Increments priority count asynchronously and resets the view count of the ad.
 * @param context Context: context used to get database instance.
 * @param id String: ad id.
 */
 fun incPriorityCount(context: Context, id: String) {
    // GlobalScope keeps the update running after the caller is gone.
    GlobalScope.launch(Dispatchers.IO) {
        if (id.isEmpty()) return@launch
        val dao = CyteVioDb.getDatabase(context).houseAdDao
        val ad = dao.getById(id) ?: return@launch
        // A null priority counts as 0, so 3 becomes 4 and views reset to 0.
        val priority = ad.priority ?: 0
        dao.updateCounts(id, 0, priority + 1)
    }
}


/**
 * Increments the view count of an ad that has not been viewed yet; once it has views,
 * resets its view count and increments its priority instead.
 * @param context FragmentActivity: activity used to launch lifecycle scope
 * @param id String: ad id
 */
 fun incViewCount(context: FragmentActivity, id: String) {
    // lifecycleScope cancels with the activity, so the update can be dropped if it is destroyed
    // first.
    context.lifecycleScope.launch(Dispatchers.IO) {
        if (id.isEmpty()) return@launch
        val dao = CyteVioDb.getDatabase(context).houseAdDao
        val ad = dao.getById(id) ?: return@launch
        val views = ad.views ?: 0
        val priority = ad.priority ?: 0
        // Ads alternate: a first view sets views to 1, and the next view resets it to 0 and raises
        // priority by one.
        if (views > 0) {
            dao.updateCounts(id, 0, priority + 1)
        } else {
            dao.updateViews(ad.id, views + 1)
        }
    }
}

/**
 * Open ad is in google play store if application not present else open application
 * @param context Context : context used to open perticular ad.
 * @param uri String: App uri or URL.
 */
 fun openHouseAd(context: Context, uri: String?) {
    // Failures such as no app handling the intent are swallowed, so the tap does nothing.
    try {
        uri?.takeIf { it.isNotEmpty() }?.let {
            // Matches both http and https links, which go to the browser instead of being treated
            // as package names.
            if (it.startsWith("http")) {
                context.openInChrome(it)
            } else {
                if (context.isPackageInstalled(it)) {
                    context.launchAppOrPlayStore(it)
                } else {
                    // Our own package name is passed as the advert source and the ad's package as
                    // the store id.
                    val url = buildReferralUrl(
                        it,
                        context.packageName,
                        AppPrefs.getAdvertId(),
                        AppPrefs.getLanguage2()
                    )
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse(url)).apply {
                        // Needed because context may not be an activity.
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    }
                    context.startActivity(intent)
                }
            }
        }
    } catch (ignored: Exception) {

    }
}

private fun buildReferralUrl(packageName: String, advertFrom: String, user: String, lang: String): String {
    // If encoding fails the referrer stays empty and the store link still opens.
    var referral = ""
    try{
        // The whole query is encoded once so its & and = stay inside the single referrer value.
        referral = URLEncoder.encode(
                "utm_source=House_Ads&utm_medium=cpc&advert_src=$advertFrom"
                                 .let { if (user.isNotEmpty()) { "$it&user=$user" } else it }
                                 .let { if (lang.isNotEmpty()) { "$it&advert_lang=$lang" } else it },
                        "UTF-8")
    } catch (ignore:UnsupportedEncodingException){}
    return "https://play.google.com/store/apps/details?id=$packageName&referrer=$referral"

}
