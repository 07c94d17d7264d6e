package viewmodel

import androidx.lifecycle.n0_2
import androidx.lifecycle.o0_2
import gallery.GalleryPhoto
import gallery.paging.GalleryPhotoRepository
import kotlinx.coroutines.flow.d_2
import p0.p0_2

/**
 * ViewModel that exposes paged gallery photos.
 *
 * This ViewModel uses [GalleryPhotoRepository] to fetch paginated gallery photo data.
 *
 * @property repository The GalleryPhotoRepository used for data access.
 */
class ImageViewModel(var repository: GalleryPhotoRepository) : n0_2() {

    private var images: d_2<p0_2<GalleryPhoto>>? = null

    /**
     * Creates a new flow of paged gallery photos from the repository, cached in the
     * ViewModel's scope, and keeps it as the latest [images] flow.
     *
     * @return The flow of [p0_2] containing [GalleryPhoto].
     */
    fun getImages(
        projectId: Long,
        pageSize: Int? = 0
    ): d_2<p0_2<GalleryPhoto>> {
        // Every call replaces images with a new flow, so collectors of an earlier flow keep that
        // one. A null or default 0 pageSize goes to the repository unchanged.
        images = p0.d_2.a(
            repository.pagingFlow(
                projectId = projectId,
                pageSize = pageSize
            ), o0_2.a(this)
        )
        return images!!
    }
}
