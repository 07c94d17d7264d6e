package permission

import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.fragment.app.Fragment

/**
 * A utility class for managing runtime permissions in Android applications.
 *
 * This class requests permissions from the given Activity and reports the
 * outcome through a [PermissionCallback] and lambda callbacks.
 *
 * @constructor Initializes the PermissionHelper and checks that all permissions are declared in the manifest.
 * @param activity The Activity from which permissions are to be requested.
 * @param permissions The list of permissions to request.
 * @param requestCode A unique request code for identifying the permission request.
 */
class PermissionHelper {
    private val tag = "PermissionHelperJava"
    private var callback: PermissionCallback? = null
    private var activity: Activity? = null
    private var fragment: Fragment? = null
    private var permissions: Array<String> = arrayOf()
    private var requestCode: Int = 0
    /**
     * Rationale state read just before the request. A later denial counts as system-denied only
     * when both this and the value read after the result are false.
     */
    private var shouldShowRationale = false

    /**
     * No-op defaults let every callback be invoked without a null check.
     */
    private var onGranted: () -> Unit = {}
    private var onDenied: (Array<String>) -> Unit = {}
    private var onResult: (Boolean) -> Unit = {}

    constructor(activity: Activity, permissions: Array<String>, requestCode: Int) {
        this.activity = activity
        this.permissions = permissions
        this.requestCode = requestCode
        // Throws if any permission is undeclared, including when package info cannot be read. An
        // empty array passes.
        validatePermissions()
    }

    /**
     * Callback interface for handling the results of permission requests.
     */
    interface PermissionCallback {
        /**
         * Called when a request was denied, with the permissions of that request that were denied.
         * @param deniedPermissions The permissions that were denied.
         */
        fun onDenied(deniedPermissions: Array<String>)

        /**
         * Called when permissions are granted.
         */
        fun onGranted()

        /**
         * Called when permissions are denied and no rationale should be shown, before or after the request.
         */
        fun onSystemDenied()

        /**
         * Called after a denied request for which a rationale could be shown.
         */
        fun onFinished()
    }

    /**
     * Validates that the provided permissions have been declared in the app's manifest.
     *
     * @throws RuntimeException if any permission is not declared.
     */
    private fun validatePermissions() {
        for (permission in permissions) {
            if (!isPermissionDeclared(permission)) {
                throw RuntimeException("Permission ($permission) Not Declared in manifest")
            }
        }
    }

    /**
     * Sets a callback invoked when a request is denied, with `true` if it was denied by the system.
     *
     * @param callback The callback to handle permission results.
     */
    fun setResultCallback(callback: (Boolean) -> Unit) {
        onResult = callback
    }

    /**
     * Filters out permissions that are already granted.
     *
     * @param allPermissions The array of permissions to check.
     * @return An array of permissions that are not granted.
     */
    private fun filterUngranted(allPermissions: Array<String>): Array<String> {
        val notGrantedPermissionList = mutableListOf<String>()
        for (permission in allPermissions) {
            // Only permissions not yet granted are passed to the request.
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                notGrantedPermissionList.add(permission)
            }
        }
        return notGrantedPermissionList.toTypedArray()
    }

    /**
     * Checks if all required permissions are granted.
     *
     * @return True if all permissions are granted, false otherwise.
     */
    fun hasPermissions(): Boolean {
        // An empty permissions array counts as all granted.
        for (permission in permissions) {
            if (androidx.core.content.ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }

    private val context: Context
        get() {
            activity?.let { return it }
            // The fragment path requires the fragment to be attached to a context; otherwise this
            // throws.
            return fragment!!.context!!
        }

    /**
     * Handles the result of the permission request.
     *
     * This method should be called from the Activity or Fragment's `onRequestPermissionsResult` method.
     *
     * @param requestCode The request code passed to the permission request.
     * @param permissions The requested permissions.
     * @param grantResults The grant results for the corresponding permissions.
     */
    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        // Results for other request codes are ignored, so one onRequestPermissionsResult can serve
        // several requests.
        if (requestCode == this.requestCode) {
            var isDenied = false
            val deniedPermissions = mutableListOf<String>()
            for ((position, grantResult) in grantResults.withIndex()) {
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    isDenied = true
                    // For [A, B] with results [granted, denied], onDenied receives [B].
                    deniedPermissions.add(permissions[position])
                }
            }
            if (isDenied) {
                // Rationale is read again after the result, over every permission in the result.
                val shouldShowRationaleNow = shouldShowRationaleFor(permissions)
                // No rationale either before the request or after the denial is reported as a
                // system denial, and onResult gets true.
                if (!shouldShowRationale && !shouldShowRationaleNow) {
                    Log.d(tag, "PERMISSION: Permission Denied By System")
                    callback?.onSystemDenied()
                    onResult(true)
                } else {
                    Log.i(tag, "PERMISSION: Permission Denied")
                    // onDenied gets the denied permissions, then onFinished and onResult(false)
                    // run.
                    if (deniedPermissions.isNotEmpty()) {
                        callback?.onDenied(deniedPermissions.toTypedArray())
                        onDenied(deniedPermissions.toTypedArray())
                    }
                    callback?.onFinished()
                    onResult(false)
                }
            } else {
                Log.i(tag, "PERMISSION: Permission Granted")
                callback?.onGranted()
                onGranted()
            }
        }
    }

    /**
     * Initiates the permission request process.
     *
     * @param callback The callback to handle permission results.
     */
    fun request(callback: PermissionCallback?) {
        // Each call replaces the stored callback; null clears the previous one.
        this.callback = callback
        // When everything is already granted, nothing is requested and the granted callbacks run
        // synchronously.
        if (!hasPermissions()) {
            // Must be read before the request, since it is compared with the value read after the
            // result.
            shouldShowRationale = shouldShowRationaleFor(permissions)
            if (activity != null) {
                ActivityCompat.requestPermissions(activity!!, filterUngranted(permissions), requestCode)
            } else {
                fragment!!.requestPermissions(filterUngranted(permissions), requestCode)
            }
        } else {
            Log.i(tag, "PERMISSION: Permission Granted")
            this.callback?.onGranted()
            onGranted()
        }
    }

    /**
     * Initiates the permission request process and invokes a callback on granted permissions.
     *
     * @param callback The callback to execute when permissions are granted.
     */
    fun requestWithCallback(callback: () -> Unit) {
        // The lambda stays set for later request() calls as well.
        onGranted = callback
        request(null)
    }

    /**
     * Checks if a permission is declared in the app's manifest.
     *
     * @param permission The permission to check.
     * @return True if the permission is declared, false otherwise.
     */
    private fun isPermissionDeclared(permission: String?): Boolean {
        try {
            val context = activity ?: fragment!!.activity
            val packageInfo = context?.let {
                it.packageManager?.getPackageInfo(it.packageName, PackageManager.GET_PERMISSIONS)
            }
            // A manifest with no uses-permission entries gives null here, so the permission reads
            // as undeclared.
            val requestedPermissions = packageInfo?.requestedPermissions
            requestedPermissions?.forEach {
                if (it == permission) {
                    return true
                }
            }
        } catch (e: Exception) {
            // Any failure, such as an unknown package name, makes the permission read as
            // undeclared.
            e.printStackTrace()
        }
        return false
    }

    /**
     * Determines if the app should show a rationale for requesting the specified permissions.
     *
     * @param permissions The permissions to check.
     * @return True if a rationale should be shown, false otherwise.
     */
    private fun shouldShowRationaleFor(permissions: Array<String>): Boolean {
        // True as soon as any one permission needs a rationale; an empty array gives false.
        for (permission in permissions) {
            if (activity != null) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity!!, permission)) {
                    return true
                }
            } else {
                if (fragment!!.shouldShowRequestPermissionRationale(permission)) {
                    return true
                }
            }
        }
        return false
    }
}
