package firebase

import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import core.AppContextProvider

/**
 * The receiver is not used; this always returns the shared default instance.
 */
fun AppContextProvider.getRemoteConfig(): FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
