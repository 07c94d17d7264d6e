/*
 * Builds share targets from three parallel string arrays and caches them in LiveData for the
 * ViewModel's lifetime. Index i of share_title, share_icon and share_packages together describe
 * one target.
 */
package items

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.melvilix.textintamil.tamiltext.R

/** A share target: an app's [packages] to try in turn, or null for the system chooser. */
data class ShareItem(val title: String, val icon: String, val packages: ArrayList<String>?)

/** The share targets of the saved-image screen, read once from the share_* arrays. */
class GalleryItemViewModel(application: Application) : AndroidViewModel(application) {
    /**
     * Null until getItems first runs; it then keeps the built list across configuration changes.
     */
    private val items = MutableLiveData<List<ShareItem>>()

    /**
     * Builds the list only on the first call, so later calls return the same LiveData without
     * reading resources again.
     */
    fun getItems(): LiveData<List<ShareItem>> {
        // Setting value requires the main thread.
        if (items.value == null) {
            val resources = getApplication<Application>().resources
            val titles = resources.getStringArray(R.array.share_title)
            val icons = resources.getStringArray(R.array.share_icon)
            val packages = resources.getStringArray(R.array.share_packages)
            // Example: a packages entry "a,b" gives ["a","b"] and an empty entry gives null. icons
            // and packages must be at least as long as titles, or indexing throws.
            items.value = titles.indices.map { i ->
                ShareItem(titles[i], icons[i], packages[i].takeIf { it.isNotEmpty() }?.let { ArrayList(it.split(",")) })
            }
        }
        return items
    }
}
