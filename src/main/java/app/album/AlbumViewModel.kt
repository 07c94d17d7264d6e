package app.album

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * View model class holding the currently selected album
 * so that the UI can observe changes to it
 */
class AlbumViewModel : ViewModel() {
    /**
     * The private setter keeps observers on this one LiveData instance; callers change its value
     * only through select.
     */
    var selected = MutableLiveData<Album>()
        private set

    /**
     * Called when an album is selected. The selected album
     * is pushed into [selected] LiveData to notify the UI
     * about those changes.
     */
    fun select(album: Album) {
        selected.value = album
    }
}
