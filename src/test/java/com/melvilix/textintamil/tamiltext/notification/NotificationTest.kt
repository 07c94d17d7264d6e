/*
 * Checks how pushed messages and scheduled reminders become posted notifications. A push is fed
 * straight into a freshly set-up messaging service. A plain push posts at once, while a push
 * naming an icon, and each reminder, go through WorkManager and post only when the test runs the
 * queued NotificationWorker. The test WorkManager is set up before each test so that queued work
 * can be run on demand.
 */
package com.melvilix.textintamil.tamiltext.notification

import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.messaging.RemoteMessage
import com.melvilix.textintamil.tamiltext.cytevio.initTestWorkManager
import com.melvilix.textintamil.tamiltext.cytevio.runQueuedWork
import com.melvilix.textintamil.tamiltext.first.FirstActivity
import notifications.NotificationHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationTest {
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * A getter, so every read takes the shadow of the application's current notification manager.
     */
    private val manager get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Before
    fun setUp() = initTestWorkManager(app)

    /**
     * Builds a RemoteMessage whose data map holds the given pairs and delivers it to a newly
     * set-up service.
     */
    private fun push(vararg data: Pair<String, String>) =
        Robolectric.setupService(NotificationService::class.java).onMessageReceived(RemoteMessage(mapOf(*data)))

    /**
     * Blocks on the future for the work items of the reminder chain, found by their
     * auto_notification tag.
     */
    private fun autoWork() = WorkManager.getInstance(app).getWorkInfosByTag("auto_notification").get()

    @Test
    fun textOnlyPushIsPostedAtOnceAndItsTapOpensFirstActivity() {
        push("title" to "Hello", "message" to "New backgrounds", "type" to "url", "url" to "https://example.com")
        // single() also proves that exactly one notification was posted without any work being
        // run.
        val posted = manager.allNotifications.single()
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE))
        val tap = shadowOf(posted.contentIntent).savedIntent
        assertEquals(FirstActivity::class.java.name, tap.component!!.className)
        // The push's type and url come back as the mode and data extras of the tap intent.
        assertEquals("url", tap.getStringExtra("mode"))
        assertEquals("https://example.com", tap.getStringExtra("data"))
    }

    @Test
    fun pushWithABundledIconIsPostedByTheWorker() {
        push("title" to "Hello", "message" to "New backgrounds", "icon" to "house_ad_icon_1")
        // Nothing is posted until the worker runs; this push yields a large icon but no big
        // picture.
        runQueuedWork(app, NotificationWorker::class.java)
        val posted = manager.allNotifications.single()
        assertEquals("Hello", posted.extras.getString(Notification.EXTRA_TITLE))
        assertNotNull(posted.getLargeIcon())
        assertFalse(posted.extras.containsKey(Notification.EXTRA_PICTURE))
    }

    @Test
    fun reminderPostsABundledPhotoAndQueuesTheNextOne() {
        NotificationHelper.scheduleNotifications(app)
        // Scheduling leaves exactly one pending reminder.
        val first = autoWork().single()
        assertEquals(WorkInfo.State.ENQUEUED, first.state)

        runQueuedWork(app, NotificationWorker::class.java)
        // The reminder posts under id 1 with a big picture.
        assertTrue(manager.getNotification(1).extras.containsKey(Notification.EXTRA_PICTURE))
        // Running a reminder enqueues the next one as new work with its own id, and exactly one of
        // the tag's items is still pending.
        val next = autoWork().single { it.state == WorkInfo.State.ENQUEUED }
        assertNotEquals(first.id, next.id)
    }
}
