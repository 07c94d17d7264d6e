/*
 * Maps an editor mode to its ordered option strip. Each id becomes a SourceRequest with a
 * localized title and an icon name derived from the id. The editor acts on the id when an option
 * is tapped.
 */
package options

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melvilix.textintamil.tamiltext.R

/** The editor's options for each mode ("name_on_color", "name_on_background_photo", "name_on_photo"). */
class EditViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every call returns a new LiveData that already holds the list.
     */
    fun getOptions(mode: String): LiveData<List<SourceRequest>> {
        // Any mode not matched here, including "name_on_photo", gets the base list without color,
        // background or layout.
        val ids = when (mode) {
            "name_on_color" -> listOf("text", "stickers", "name_on_color", "layout", "photo", "camera", "done")
            "name_on_background_photo" -> listOf("text", "stickers", "name_on_background_photo", "photo", "camera", "done")
            else -> listOf("text", "stickers", "photo", "camera", "done")
        }
        // Every id in the lists above needs a key here, or getValue throws.
        val titles = mapOf(
            "text" to R.string.option_text, "stickers" to R.string.option_stickers,
            "name_on_color" to R.string.option_color, "layout" to R.string.option_layout,
            "name_on_background_photo" to R.string.option_background, "photo" to R.string.gallery,
            "camera" to R.string.camera, "done" to R.string.option_save
        )
        val context = getApplication<Application>()
        // Example: "layout" becomes SourceRequest("layout", the text of R.string.option_layout,
        // "ic_option_layout").
        return MutableLiveData(ids.map { SourceRequest(it, context.getString(titles.getValue(it)), "ic_option_$it") })
    }
}
