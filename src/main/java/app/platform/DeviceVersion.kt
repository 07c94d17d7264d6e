/*
 * Reports whether the device's SDK level reaches Oreo or Q. isAvailable is always true.
 */
package app.platform

import android.os.Build

object DeviceVersion {

    fun isOreoOrLater(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.O

    fun isQOrLater(): Boolean =
        Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    val isAvailable: Boolean
        get() = true
}
