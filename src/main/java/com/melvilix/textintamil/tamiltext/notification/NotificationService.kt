/*
 * Turns Firebase Cloud Messaging data messages into notifications. A message with neither an icon
 * nor a photo is posted at once with the launcher icon. Any other message is copied into
 * WorkManager input data and handed to NotificationWorker, which runs only once the network is
 * connected. Exceptions raised while handling a message are recorded to Crashlytics and not
 * rethrown.
 */
package com.melvilix.textintamil.tamiltext.notification

import android.graphics.BitmapFactory
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.melvilix.textintamil.tamiltext.R
import notifications.NotificationData
import notifications.NotificationHelper
import kotlin.random.Random

class NotificationService : FirebaseMessagingService() {

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        try {
            // Every field read below comes from the message's data payload.
            val notificationData = NotificationData(remoteMessage.data)

            // Messages carrying an icon or photo are handled by a worker that needs the network
            if (notificationData.icon().isNullOrEmpty() && notificationData.photo().isNullOrEmpty()) {
                showNotification(notificationData)
            } else {
                enqueueWorker(notificationData)
            }
        } catch (e: Exception) {
            FirebaseCrashlytics.getInstance().recordException(e)
        }
    }

    private fun showNotification(data: NotificationData) {
        val intent = NotificationHelper.buildIntent(this, data)
        val largeIconBitmap = BitmapFactory.decodeResource(this.resources, R.mipmap.ic_launcher)
        // A random id means a new notification does not replace earlier ones. The !! on title and
        // message throws when either is absent; the catch in onMessageReceived records it, and
        // nothing is shown.
        NotificationHelper.postNotification(
            this,
            Random.nextInt(),
            intent,
            data.title()!!,
            data.message()!!,
            largeIconBitmap,
            null
        )
    }

    private fun enqueueWorker(data: NotificationData) {
        // The worker reads these six keys by name, so renaming a key here needs the same change
        // there.
        val inputData = Data.Builder()
            .putString("title", data.title())
            .putString("message", data.message())
            .putString("icon", data.icon())
            .putString("photo", data.photo())
            .putString("type", data.type())
            .putString("url", data.url())
            .build()

        // The worker may download the icon or photo, so the work waits until a connection exists.
        val constraints = Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()

        val workRequest = OneTimeWorkRequest.Builder(NotificationWorker::class.java)
            .setConstraints(constraints)
            .setInputData(inputData)
            .build()

        // No tag is added here, so the auto_notification check in the worker is false for this
        // request.
        WorkManager.getInstance(this).enqueue(workRequest)
    }
}
