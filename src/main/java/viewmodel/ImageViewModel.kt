package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import gallery.GalleryPhoto
import gallery.paging.GalleryPhotoRepository
import kotlinx.coroutines.flow.Flow

/**
 * ViewModel that exposes paged gallery photos.
 *
 * This ViewModel uses [GalleryPhotoRepository] to fetch paginated gallery photo data.
 *
 * @property repository The GalleryPhotoRepository used for data access.
 */
class ImageViewModel(var repository: GalleryPhotoRepository) : ViewModel() {

    private var images: Flow<PagingData<GalleryPhoto>>? = null

    /**
     * Creates a new flow of paged gallery photos from the repository, cached in the
     * ViewModel's scope, and keeps it as the latest [images] flow.
     *
     * @return The flow of [PagingData] containing [GalleryPhoto].
     */
    fun getImages(
        bucketId: Long,
        startKey: Int? = 0
    ): Flow<PagingData<GalleryPhoto>> {
        // Every call replaces images with a new flow, so collectors of an earlier flow keep that
        // one. A null or default 0 startKey goes to the repository unchanged.
        images = repository.pagingFlow(
            bucketId = bucketId,
            startKey = startKey
        ).cachedIn(viewModelScope)
        return images!!
    }
}
