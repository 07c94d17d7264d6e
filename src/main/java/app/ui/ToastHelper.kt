/*
 * Wraps Toast.makeText so callers can show a string resource with one call, short unless told
 * otherwise.
 */
package app.ui

import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes

object ToastHelper {
    /** [duration] is Toast.LENGTH_SHORT (0) or Toast.LENGTH_LONG (1). */
    fun show(context: Context, @StringRes message: Int, duration: Int = Toast.LENGTH_SHORT) {
        Toast.makeText(context, message, duration).show()
    }
}
