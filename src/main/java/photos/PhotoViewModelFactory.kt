/*
 * Builds the photo view model from a fixed Application and PhotoRepository, whatever class it is
 * asked for.
 */
package photos

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.photo.data.PhotoRepository

class PhotoViewModelFactory(
    private val application: Application,
    private val repository: PhotoRepository
) : ViewModelProvider.Factory {

    /**
     * Every requested class gets a PhotoViewModel, so callers must ask for that class.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        PhotoViewModel(application, repository) as T
}
