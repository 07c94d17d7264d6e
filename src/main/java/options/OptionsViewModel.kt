/*
 * Fixed list of home-screen options, with the mode strings the rest of the app switches on.
 */
package options

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.melvilix.textintamil.tamiltext.R

/** The home screen's options, in the order the grid shows them. */
class OptionsViewModel : ViewModel() {
    /**
     * Built once per ViewModel and never changed; the grid diffs these entries by mode.
     */
    val items: LiveData<List<PhotoOption>> = MutableLiveData(
        listOf(
            PhotoOption("name_on_photo", R.string.name_on_photo, "ic_name_on_photo"),
            PhotoOption("name_on_color", R.string.name_on_color, "ic_name_on_color"),
            PhotoOption("name_on_background_photo", R.string.name_on_background_photo, "ic_name_on_background_photo"),
            PhotoOption("saved_photo", R.string.saved_photo, "ic_saved_photo"),
        )
    )
}
