/*
 * Serves photo items to the Paging library. Each load asks the provider for the next batch and
 * wraps it as a page, or wraps a thrown exception as an error. The provider's own cursor, not the
 * page key, decides which items come back.
 */
package app.photo.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.photo.model.PhotoCategory
import app.photo.model.PhotoItem
import com.melvilix.textintamil.tamiltext.db.purchase.PurchaseItemDao

class PhotoDataSource(private val purchaseItemDao: PurchaseItemDao, private val photoCategory: PhotoCategory, private var directory : String?) : PagingSource<Int, PhotoItem>() {

    /**
     * Kept for the life of this source, so its cursor carries over from one load to the next.
     */
    private val provider = PhotoProvider(photoCategory)

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, PhotoItem> {
        val nextPageNumber = params.key ?: 1 // Start from page 1 if key is null
        try {

            val photos = provider.getImages(
                pageSize = params.loadSize,
                directory,
                photoCategory,
                purchaseItemDao
            )
            return LoadResult.Page(
                data = photos,
                prevKey = null,
                nextKey = if (photos.size < params.loadSize) null else nextPageNumber + 1
            )


        } catch (e: Exception) {
            // Handle exceptions during data loading
            return LoadResult.Error(e)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, PhotoItem>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            state.closestPageToPosition(anchorPosition)?.let { page ->
                if (page.nextKey != null) page.nextKey!! - 1 else if (page.prevKey != null) page.prevKey!! + 1 else null
            }
        }
    }
}
