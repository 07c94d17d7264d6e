package viewmodel

import androidx.lifecycle.n0_2
import androidx.lifecycle.q0_2
import gallery.paging.GalleryPhotoRepository

/**
 * ViewModel factory that creates ViewModels whose constructor takes a [GalleryPhotoRepository].
 *
 * @property repository The GalleryPhotoRepository instance passed to each created ViewModel.
 */
class ImageViewModelFactory(private val repository: GalleryPhotoRepository) : q0_2.b_2 {

    /**
     * Creates a new instance of the given [modelClass] through its constructor taking the repository.
     *
     * @param modelClass The class of the ViewModel to create.
     * @return Instance of ViewModel of type [T].
     */
    override fun <T : n0_2> create(modelClass: Class<T>): T {
        // The ViewModel class needs a public constructor taking exactly one
        // GalleryPhotoRepository. If it has none, getConstructor throws NoSuchMethodException when
        // the ViewModel is created.
        return modelClass.getConstructor(GalleryPhotoRepository::class.java)
            .newInstance(repository)
    }
}
