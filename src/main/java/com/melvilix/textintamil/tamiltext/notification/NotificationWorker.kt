/*
 * Runs as background work to build and post a notification that needs an icon or a photo. It
 * rebuilds NotificationData from the input keys. It then picks an icon bitmap: the default
 * drawable, a named drawable decoded at 96x96, or a download. It also picks an optional photo: a
 * named drawable at 240x134, or a download. The notification is posted only when the title, the
 * message and the icon are all present. Failures are recorded in Crashlytics, and the result is
 * always success. When the work carries the auto_notification tag, the finally block cancels the
 * auto notification.
 */
package com.melvilix.textintamil.tamiltext.notification

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.melvilix.textintamil.tamiltext.R
import notifications.NotificationData
import notifications.NotificationHelper
import app.util.getDrawableResId
import kotlin.random.Random

class NotificationWorker(context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {
    override fun doWork(): ListenableWorker.Result {
        try {
            try {
                // Every missing key becomes "" so the map always holds all six keys. The
                // isNullOrEmpty checks below treat "" the same as an absent value.
                val dataMap = hashMapOf<String, String>()
                inputData.getString("title")?.let { dataMap["title"] = it } ?: run { dataMap["title"] = "" }
                inputData.getString("message")?.let { dataMap["message"] = it } ?: run { dataMap["message"] = "" }
                inputData.getString("icon")?.let { dataMap["icon"] = it } ?: run { dataMap["icon"] = "" }
                inputData.getString("photo")?.let { dataMap["photo"] = it } ?: run { dataMap["photo"] = "" }
                inputData.getString("type")?.let { dataMap["type"] = it } ?: run { dataMap["type"] = "" }
                inputData.getString("url")?.let { dataMap["url"] = it } ?: run { dataMap["url"] = "" }

                val notificationData = NotificationData(dataMap)

                val intent = NotificationHelper.buildIntent(applicationContext, notificationData)

                // Which icon source is used depends on the value. An empty value uses
                // ic_notification_icon. A value such as "logo" is looked up as a drawable name and
                // decoded at 96x96. A value starting with "http" is passed to loadBitmap.
                val icon: Bitmap? = if (notificationData.icon().isNullOrEmpty())
                    BitmapFactory.decodeResource(
                        applicationContext.resources,
                        R.drawable.ic_notification_icon
                    )
                // Like a photo, an icon that is not a URL names a bundled drawable.
                else if (!notificationData.icon()!!.startsWith("http"))
                    NotificationHelper.decodeResourceBitmap(
                        applicationContext.resources, applicationContext.getDrawableResId(notificationData.icon()), 96, 96
                    )
                else
                    NotificationHelper.loadBitmap(notificationData.icon()!!)

                // The photo stays null when no photo is given, so the notification is posted
                // without a big picture.
                var photo: Bitmap? = null
                var notificationId: Int = Random.nextInt()

                if (!notificationData.photo().isNullOrEmpty()) {
                    // A photo that is not a URL names a bundled drawable
                    if (!notificationData.photo()!!.startsWith("http")) {
                        val drawableResId = applicationContext.getDrawableResId(notificationData.photo()!!)
                        photo = NotificationHelper.decodeResourceBitmap(
                            applicationContext.resources, drawableResId, 240, 134
                        )
                        // Every drawable photo shares id 1, so a later one replaces the earlier
                        // notification. URL photos keep the random id.
                        notificationId = 1
                    } else {
                        photo = NotificationHelper.loadBitmap(notificationData.photo()!!)
                    }
                }

                // Posted only when title, message and icon are present, with the photo as big
                // picture when there is one; otherwise the work ends without showing anything.
                if (!notificationData.title().isNullOrEmpty()
                    && !notificationData.message().isNullOrEmpty()
                    && icon != null
                ) {
                    NotificationHelper.postNotification(
                        applicationContext,
                        notificationId,
                        intent,
                        notificationData.title()!!,
                        notificationData.message()!!,
                        icon,
                        photo
                    )
                }
            } catch (e: Exception) {
                // The exception is not rethrown, so the work still returns success and WorkManager
                // does not retry it.
                FirebaseCrashlytics.getInstance().recordException(e)
            }
        } finally {
            // This runs whether posting succeeded or threw.
            if (tags.contains("auto_notification")) {
                NotificationHelper.cancelAutoNotification(applicationContext)
            }
        }

        return ListenableWorker.Result.success()
    }

    companion object
}
