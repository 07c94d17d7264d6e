/*
 * A singleton exposes typed Firebase Remote Config values for ad ordering, ad frequency, rewards,
 * purchase cost and feature flags. The first access to the object runs init, which applies default
 * settings and loads in-app defaults from an XML resource. Both calls are asynchronous, so a very
 * early read may not see the XML defaults yet. Nothing here fetches or activates values. Each
 * getter queries the currently active value every time it is read and caches nothing.
 */
package app.settings

import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.melvilix.textintamil.tamiltext.R

object RemoteConfig {

    /**
     * The lazy delegate still resolves at once, because the init block below touches it.
     */
    private val remoteConfigs by lazy { Firebase.remoteConfig }

    init { remoteConfigs.apply {
            setConfigSettingsAsync(FirebaseRemoteConfigSettings.Builder().build())
            setDefaultsAsync(R.xml.remote_configs)
        }
    }

    /**
     * Converts with toInt, which keeps only the low 32 bits of longs outside the Int range.
     */
    val admobInterstitialFrequency get() = remoteConfigs.getLong("admob_interstitial_frequency").toInt()
    val admobNativeUnits         get() = remoteConfigs.getString( "admob_native_units")
    val advertBannerOrder         get() = remoteConfigs.getString("advert_banner_order")
    val advertDialogOrder          get() = remoteConfigs.getString("advert_dialog_order")
    val advertInterstitialOrder  get() = remoteConfigs.getString("advert_interstitial_order")
    val advertNativeOrder         get() = remoteConfigs.getString("advert_native")
    val advertRewardOrder        get() = remoteConfigs.getString("advert_reward_order")
    val enableOnlineImages      get() = remoteConfigs.getBoolean("enable_online_images")
    val interstitialFrequency   get() = remoteConfigs.getLong(   "interstitial_frequency").toInt()
    /**
     * The cost and the reward stay Long, unlike the frequency and update-code values, which are
     * narrowed to Int.
     */
    val purchaseCost             get() = remoteConfigs.getLong("purchase_cost")
    val reward                    get() = remoteConfigs.getLong("reward")
    val updateCode                get() = remoteConfigs.getLong("update_code").toInt()

    val isOnboardAdvert    get() = remoteConfigs.getBoolean(   "is_onboard_advert")
    val isStartioReturn   get() = remoteConfigs.getBoolean(   "is_startio_return")
    val isStartioSplash  get() = remoteConfigs.getBoolean(   "is_startio_splash")
}
