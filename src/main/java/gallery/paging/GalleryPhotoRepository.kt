/*
 * Supplies a flow of gallery photo pages, with a first load of 30 items, later pages of 15 and no
 * placeholders. Each refresh gets a new data source from the factory, and the repository keeps
 * only the latest one, releasing the one it replaces. release clears the context and the current
 * source.
 */
package gallery.paging

import android.content.Context
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import gallery.GalleryPhoto
import kotlinx.coroutines.flow.Flow

class GalleryPhotoRepository(private var context: Context?) {

    private var dataSource: GalleryPhotoDataSource? = null

    /**
     * Builds a new source on every call, as Paging needs one per refresh, and releases the last.
     */
    private fun createDataSource(bucketId: Long, startKey: Int?) =
        GalleryPhotoDataSource(context, bucketId, startKey).also {
            dataSource?.release()
            dataSource = it
        }

    /**
     * After this call, any later refresh builds sources with a null context.
     */
    fun release() {
        context = null
        dataSource?.release()
        dataSource = null
    }

    fun pagingFlow(bucketId: Long, startKey: Int?): Flow<PagingData<GalleryPhoto>> {
        val pagingConfig = PagingConfig(
            pageSize = 15,
            enablePlaceholders = false,
            initialLoadSize = 30,
        )

        return Pager(
            config = pagingConfig,
            pagingSourceFactory = { createDataSource(bucketId, startKey) }
        ).flow
    }

    companion object
}
