package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import gallery.paging.GalleryPhotoRepository

/**
 * ViewModel factory that creates ViewModels whose constructor takes a [GalleryPhotoRepository].
 *
 * @property repository The GalleryPhotoRepository instance passed to each created ViewModel.
 */
class ImageViewModelFactory(private val repository: GalleryPhotoRepository) : ViewModelProvider.Factory {

    /**
     * Creates a new instance of the given [modelClass] through its constructor taking the repository.
     *
     * @param modelClass The class of the ViewModel to create.
     * @return Instance of ViewModel of type [T].
     */
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // The ViewModel class needs a public constructor taking exactly one
        // GalleryPhotoRepository. If it has none, getConstructor throws NoSuchMethodException when
        // the ViewModel is created.
        return modelClass.getConstructor(GalleryPhotoRepository::class.java)
            .newInstance(repository)
    }
}
