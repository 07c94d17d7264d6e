/*
 * Keeps the local house-ad table filled from the Firestore "house_ads" collection, in a one-time
 * background job that runs once a network is connected. doWork calls loadAds, which uses the
 * stored and pending counts to decide whether to fetch, then hands the 10 highest-cpm documents to
 * fetchAds. fetchAds stores ads with a new uri and fetches the next page while fewer than 10 were
 * stored. Once 10 or more were stored, it deletes old rows.
 */
package com.melvilix.textintamil.tamiltext.cytevio.db

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.ktx.firestore
import com.google.firebase.ktx.Firebase
import com.melvilix.textintamil.tamiltext.cytevio.CyteVioDb
import com.melvilix.textintamil.tamiltext.cytevio.model.HouseAd
import app.util.isNetworkAvailable

class CyteVioWorker(context: Context, workerParams: WorkerParameters) :
    Worker(context, workerParams) {
    override fun doWork(): Result {
        loadAds()
        // Only exceptions in loadAds ask for a retry. The Firestore result arrives later in its
        // listener and does not change the Result returned here.
        return if (failed) Result.retry() else Result.success()
    }

    companion object {
        /**
         * Each call enqueues another one-time request, without replacing one already queued.
         */
        fun enqueue(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val work = OneTimeWorkRequestBuilder<CyteVioWorker>()
                .setConstraints(constraints)
                .build()
            WorkManager.getInstance(context).enqueue(work)
        }
    }

    /**
     * Counts inserts over every page of one fetch chain, since fetchAds calls itself for each
     * page. It is not reset between pages.
     */
    private var insertedCount = 0

    /** Set when checking the stored ads or building the query throws, so the work is retried. */
    private var failed = false

    private fun loadAds() {
        try {
            val db = CyteVioDb.getDatabase(applicationContext)
            // Example: 8 stored ads fetch; 15 stored with 12 pending fetch; 15 stored with 3
            // pending do nothing.
            if (db.houseAdDao.count() < 10L || db.houseAdDao.countPending() >= 10L) {
                // Without a network the work ends as success, so it is not retried.
                if (!applicationContext.isNetworkAvailable()) {
                    return
                }
                val query = Firebase.firestore.collection("house_ads")
                    .orderBy("cpm", Query.Direction.DESCENDING)
                    .limit(10)
                fetchAds(query)
            }
        } catch (error: Exception) {
            FirebaseCrashlytics.getInstance().recordException(error)
            failed = true
        }
    }

    private fun fetchAds(query: Query) {
        query.get().addOnSuccessListener { snapshot ->
            try {
                if (snapshot.documents.size > 0) {
                    val db = CyteVioDb.getDatabase(applicationContext)
                    snapshot.documents.forEach {
                        val ad = it.toObject(HouseAd::class.java)
                        if (ad != null) {
                            val uri = ad.uri
                            // Skips ads without a uri and ads whose uri is this app's own package.
                            if (!uri.isNullOrEmpty() && uri != applicationContext.packageName) {
                                ad.id = it.id
                                // Duplicates are found by uri. The Firestore document id becomes
                                // the primary key.
                                if (db.houseAdDao.getByUri(uri) == null) {
                                    db.houseAdDao.insert(ad)
                                    insertedCount++
                                }
                            }
                        }
                    }
                    // A page of fewer than 10 documents ends the collection, so both paging and
                    // cleanup stop.
                    if (snapshot.documents.size >= 10) {
                        // Example: page one stores 4, so page two is fetched; it stores 7,
                        // insertedCount becomes 11 and deleteOld runs.
                        if (insertedCount < 10 && snapshot.size() > 0) {

                            // Continue with the next page after the last document
                            val lastDocument = snapshot.documents[snapshot.size() - 1]
                            val subQuery = Firebase.firestore
                                .collection("house_ads")
                                .orderBy("cpm", Query.Direction.DESCENDING)
                                .startAfter(lastDocument)
                                .limit(10)
                            fetchAds(subQuery)

                        } else if (insertedCount >= 10) {
                            db.houseAdDao.deleteOld()
                        }
                    }
                }
            } catch (error: Exception) {
                // Errors in the listener are only recorded to Crashlytics.
                FirebaseCrashlytics.getInstance().recordException(error)
            }
        }
    }
}
