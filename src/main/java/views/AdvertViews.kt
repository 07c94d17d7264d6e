/*
 * Toggles view visibility. The View extensions at the end route to the same object.
 */
package views

import android.view.View
import android.view.ViewGroup

/** Shows and hides the ad frames, the toolbar and the progress overlay. */
object AdvertViews {
    fun show(view: View) {
        view.visibility = View.VISIBLE
    }

    fun hide(view: View) {
        // GONE, not INVISIBLE, so the view also gives up its space in the layout.
        view.visibility = View.GONE
    }

    /** Empties an ad frame and hides it. */
    fun hideFrame(frame: ViewGroup) {
        // Removing the children first drops the ad views the frame held before it is hidden.
        frame.removeAllViews()
        frame.visibility = View.GONE
    }
}

fun View.show() = AdvertViews.show(this)

fun View.hide() = AdvertViews.hide(this)
