package com.melvilix.textintamil.tamiltext

import android.app.Application
import android.content.Context
import com.appnext.base.Appnext
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import androidx.multidex.MultiDex
import com.google.firebase.FirebaseApp
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import app.settings.AppPrefs
import app.settings.RemoteConfig

class App : Application() {

    private fun onAdsInitialized(status: InitializationStatus) {
    }

    /**
     * The MultiDex hook runs here, before onCreate, so it is already in place when the
     * rest of the startup uses the application.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onCreate() {
        super.onCreate()

        FirebaseApp.initializeApp(this)
        // This must follow FirebaseApp.initializeApp. Disk persistence is turned on only when at
        // least one app is returned.
        FirebaseApp.getApps(this).let { if (it.isNotEmpty()) Firebase.database.setPersistenceEnabled(true) }

        AppPrefs.initialize(this)

        MobileAds.initialize(this) { status: InitializationStatus ->
            onAdsInitialized(status)
        }
        StartAppSDK.init(this, getString(R.string.startio_app_id), RemoteConfig.isStartioReturn)
        // The splash ad is disabled only after StartAppSDK.init has run, and only when the remote
        // config turns it off.
        if (!RemoteConfig.isStartioSplash) StartAppAd.disableSplash()
        Appnext.init(this)
    }

}
