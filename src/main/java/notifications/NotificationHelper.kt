/*
 * Posts app notifications and schedules the daily local reminder. The reminder is unique
 * WorkManager work whose input data is a random entry from three parallel string arrays. For a
 * received payload, callers build a PendingIntent with buildIntent, load images with loadBitmap or
 * decodeResourceBitmap, then call postNotification, which makes sure the channel exists first. The
 * channel id is the package name set with setPackageName, or the context's package name when none
 * is set.
 */
package notifications

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.res.ResourcesCompat
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.first.FirstActivity
import com.melvilix.textintamil.tamiltext.notification.NotificationWorker
import java.net.URL
import java.util.concurrent.TimeUnit
import kotlin.random.Random

/**
 * Process-wide state: only packageName, which every channel and notification uses.
 */
object NotificationHelper {
    /**
     * Serves as both the unique work name and the tag, so KEEP and REPLACE act on the same single
     * reminder.
     */
    private const val AUTO_NOTIFICATION = "auto_notification"
    /**
     * Empty means no override, and channelId falls back to the context's package.
     */
    private var packageName = ""

    /** The channel id is the package name; set before the first channel is made. */
    fun setPackageName(name: String) {
        packageName = name
    }

    /**
     * The channel and the notification builder must use the same id, or posting on Android O and
     * later goes to a channel that does not exist.
     */
    private fun channelId(context: Context) = packageName.ifEmpty { context.packageName }

    /**
     * Below Android O there are no channels, so this does nothing there.
     */
    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                channelId(context),
                context.getString(R.string.notification_channel_name),
                NotificationManager.IMPORTANCE_DEFAULT
            )
            // Creating a channel whose id already exists does not reset the settings the user
            // chose, so calling this before every post is harmless.
            context.getSystemService(NotificationManager::class.java).createNotificationChannel(channel)
        }
    }

    /** Queues the local reminder a day from now, unless one is already queued. */
    fun scheduleNotifications(context: Context) = enqueueAutoNotification(context, ExistingWorkPolicy.KEEP)

    /** Ends the reminder that has just run and queues the next one a day later. */
    fun cancelAutoNotification(context: Context) = enqueueAutoNotification(context, ExistingWorkPolicy.REPLACE)

    /**
     * KEEP leaves a pending reminder untouched, while REPLACE drops it and starts a new one-day
     * delay.
     */
    private fun enqueueAutoNotification(context: Context, policy: ExistingWorkPolicy) {
        val res = context.resources
        // The index is drawn from the number of titles; the messages and photos arrays must be at
        // least that long, and an empty titles array makes nextInt throw.
        val i = Random.nextInt(res.getStringArray(R.array.auto_notification_titles).size)
        val data = Data.Builder()
            .putString("title", res.getStringArray(R.array.auto_notification_titles)[i])
            .putString("message", res.getStringArray(R.array.auto_notification_messages)[i])
            .putString("photo", res.getStringArray(R.array.auto_notification_photos)[i])
            .build()
        // NotificationWorker receives the title, message and photo under the same keys
        // NotificationData reads.
        val work = OneTimeWorkRequest.Builder(NotificationWorker::class.java)
            .setInitialDelay(1, TimeUnit.DAYS)
            .setInputData(data)
            .addTag(AUTO_NOTIFICATION)
            .build()
        // Unique by name, so at most one reminder is queued at a time.
        WorkManager.getInstance(context).enqueueUniqueWork(AUTO_NOTIFICATION, policy, work)
    }

    /** Opens FirstActivity with extras mode = type and data = url, which its intent handling reads. */
    fun buildIntent(context: Context, data: NotificationData): PendingIntent {
        // CLEAR_TOP together with SINGLE_TOP reuses a running FirstActivity at the top of the task
        // and hands it the new intent instead of stacking another copy.
        val intent = Intent(context, FirstActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            .putExtra("mode", data.type())
            .putExtra("data", data.url())
        // A request code of its own per notification, so the extras of one do not replace another's.
        return PendingIntent.getActivity(
            context, Random.nextInt(), intent,
            PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
        )
    }

    /**
     * A notification posted with the same id replaces the earlier one with that id.
     */
    fun postNotification(
        context: Context,
        id: Int,
        intent: PendingIntent,
        title: String,
        message: String,
        largeIcon: Bitmap?,
        bigPicture: Bitmap?
    ) {
        // Runs before each post so the channel exists even when none was made at startup.
        createNotificationChannel(context)
        // Uses the same channel id as createNotificationChannel, which is required on Android O
        // and later.
        val builder = NotificationCompat.Builder(context, channelId(context))
            .setSmallIcon(R.drawable.ic_notification_icon)
            .setContentTitle(title)
            .setContentText(message)
            .setLargeIcon(largeIcon)
            .setContentIntent(intent)
            .setAutoCancel(true)
        // A picture gives the big-picture style; otherwise the message can expand to full length.
        if (bigPicture != null) {
            // bigLargeIcon(null) hides the large icon while the picture is expanded.
            builder.setStyle(NotificationCompat.BigPictureStyle().bigPicture(bigPicture).bigLargeIcon(null))
        } else {
            builder.setStyle(NotificationCompat.BigTextStyle().bigText(message))
        }
        // On Android 13 and later nothing appears unless notification permission was granted.
        NotificationManagerCompat.from(context).notify(id, builder.build())
    }

    /** Downloads an image; null when that fails. Blocks, so call it off the main thread. */
    fun loadBitmap(url: String): Bitmap? = try {
        // The stream is closed after decoding; undecodable data gives null from decodeStream.
        URL(url).openStream().use { BitmapFactory.decodeStream(it) }
    } catch (e: Exception) {
        null
    }

    /**
     * Decodes a bundled drawable at about reqWidth x reqHeight: a bitmap is sampled down, any
     * other drawable (an XML shape) is drawn at that size. Null for an unknown id.
     */
    fun decodeResourceBitmap(res: Resources, resId: Int, reqWidth: Int, reqHeight: Int): Bitmap? {
        // Non-positive ids stand for a lookup that found no resource.
        if (resId <= 0) return null
        // The first pass reads only the dimensions, without allocating pixels.
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeResource(res, resId, options)
        // A vector or shape drawable gives no bitmap dimensions here, so it takes the drawing path
        // below.
        if (options.outWidth > 0 && options.outHeight > 0) {
            var sample = 1
            // Example: a 1000x800 bitmap asked for at 200x200 goes to sample 2 (500x400), then 4
            // (250x200); 8 would give 125x100, which is too small, so it stops at 4. Doubling
            // continues only while both halved sides stay at least the requested size.
            while (options.outWidth / (sample * 2) >= reqWidth && options.outHeight / (sample * 2) >= reqHeight) {
                sample *= 2
            }
            // The result is at least the requested size, not exactly that size.
            return BitmapFactory.decodeResource(res, resId, BitmapFactory.Options().apply { inSampleSize = sample })
        }
        val drawable = ResourcesCompat.getDrawable(res, resId, null) ?: return null
        // reqWidth and reqHeight must be positive here, or createBitmap throws.
        val bitmap = Bitmap.createBitmap(reqWidth, reqHeight, Bitmap.Config.ARGB_8888)
        drawable.setBounds(0, 0, reqWidth, reqHeight)
        drawable.draw(Canvas(bitmap))
        // The drawable fills the whole bitmap, so its aspect ratio follows the requested size.
        return bitmap
    }
}
