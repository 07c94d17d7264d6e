/*
 * Helpers shared by the house-ad tests. They reset the prefs, the view-model factory and the
 * CyteVioDb singleton, put WorkManager into a synchronous test mode and run enqueued work on
 * demand. They also poll the main looper until a condition holds, build ads, and provide a
 * NavController that only counts back navigations. freshHouseAds and initTestWorkManager belong in
 * setUp, before the code under test touches the database or WorkManager.
 */
package com.melvilix.textintamil.tamiltext.cytevio

import android.app.Application
import android.content.Context
import android.os.Looper
import androidx.navigation.NavController
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.SynchronousExecutor
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import app.settings.AppPrefs
import com.melvilix.textintamil.tamiltext.edit.freshViewModelFactory
import com.melvilix.textintamil.tamiltext.cytevio.model.HouseAd
import org.robolectric.Shadows.shadowOf

/**
 * Fresh prefs and a fresh CyteVioDb (one instance per process) for each test, built at once under
 * getDatabase's lock on an empty file (Robolectric keeps the app's files between tests), so that
 * work an earlier test left running can't rebuild it on its own files.
 */
fun freshHouseAds(app: Application) {
    AppPrefs.initialize(app)
    freshViewModelFactory()
    // Reflection reaches the singleton's static INSTANCE field.
    val instance = CyteVioDb::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }
    synchronized(CyteVioDb.Companion) {
        (instance.get(null) as CyteVioDb?)?.close()
        instance.set(null, null)
        // The old instance is closed before its file is deleted, so no open connection still holds
        // the removed file.
        app.deleteDatabase("addb")
        // The rebuild happens inside the lock, so nothing else can see the instance field empty.
        CyteVioDb.getDatabase(app)
    }
}

/**
 * WorkManager's test mode, as work-testing's WorkManagerTestInitHelper sets it up (that artifact is
 * not on Maven Central): an in-memory database and work run on the calling thread.
 */
fun initTestWorkManager(context: Context) {
    // Closes the previous instance's database before it is replaced. The safe calls cover the case
    // where no instance exists yet.
    WorkManagerImpl.getInstance()?.workDatabase?.close()
    // SynchronousExecutor for both executors runs the work and WorkManager's own tasks on the
    // calling thread.
    val config = Configuration.Builder().setExecutor(SynchronousExecutor()).setTaskExecutor(SynchronousExecutor()).build()
    // After setDelegate, getInstance returns this instance.
    WorkManagerImpl.setDelegate(WorkManagerImpl(context, config, WorkManagerTaskExecutor(config.taskExecutor), true))
}

/**
 * Runs the queued work of one worker class now, whatever its delay or constraints (TestDriver's
 * job); WorkManager starts a worker from the main thread.
 */
fun runQueuedWork(context: Context, worker: Class<*>) {
    val workManager = WorkManagerImpl.getInstance(context)
    // WorkManager tags work with its worker's class name, so this tag selects one worker class.
    workManager.getWorkInfosByTag(worker.name).get()
        .filter { it.state == WorkInfo.State.ENQUEUED }
        .forEach { workManager.startWork(it.id.toString()) }
    // Lets the main thread handle what the started work posts to it.
    shadowOf(Looper.getMainLooper()).idle()
}

/** Idles the main looper until [done] holds; work on other threads posts back to it. */
fun waitFor(done: () -> Boolean) {
    // 300 rounds with a 10 ms sleep each, about 3 seconds plus idle time, before the test fails.
    repeat(300) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        Thread.sleep(10)
    }
    throw AssertionError("condition not reached")
}

/**
 * Title and description come from the id, so ad1 gives "Title ad1" and "Description ad1". The uri
 * may be null.
 */
fun houseAd(id: String, uri: String?, priority: Int = 0, cpm: Float = 0f) = HouseAd().apply {
    this.id = id
    this.uri = uri
    this.title = "Title $id"
    this.desc = "Description $id"
    this.priority = priority
    this.cpm = cpm
}

/** Counts the ways back (popBackStack / navigateUp) a screen takes. */
class BackCounter(context: Context) : NavController(context) {
    var backs = 0
    /**
     * Returns true as if a back had happened, without touching any back stack.
     */
    override fun popBackStack(): Boolean = true.also { backs++ }
    override fun navigateUp(): Boolean = true.also { backs++ }
}
