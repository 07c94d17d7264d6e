/*
 * Attaches a suppressed exception directly when the runtime reports SDK 19 or higher, and
 * otherwise defers to the base helper.
 */
package compat

import platform.BaseSuppressionHelper

internal open class SuppressionHelper : BaseSuppressionHelper() {
    override fun addSuppressed(cause: Throwable, exception: Throwable) {
        if (isSdkAtLeast(19)) {
            cause.addSuppressed(exception)
        } else {
            super.addSuppressed(cause, exception)
        }
    }
}

private fun isSdkAtLeast(x: Int): Boolean {
    val sdk = SdkVersion.sdk
    return sdk == null || sdk >= x
}

private object SdkVersion {
    /**
     * SDK_INT is read once through reflection; off Android, or when the value is not positive, it
     * is null, and isSdkAtLeast treats null as new enough.
     */
    val sdk: Int? by lazy {
        try {
            val buildClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = buildClass.getField("SDK_INT")
            val value = sdkIntField.get(null) as? Int
            value?.takeIf { it > 0 }
        } catch (t: Throwable) {
            null
        }
    }
}
