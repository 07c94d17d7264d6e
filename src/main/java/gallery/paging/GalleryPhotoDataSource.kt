/*
 * Pages gallery photos for Paging by integer page number, turning each page into an offset into
 * the photo query. The first load, whose key is null, records its size so that later offsets allow
 * for a larger first page. A startKey of 0 limits results to one bucket, and any other value, null
 * included, loads photos without that filter. release drops the context and releases the loader.
 */
package gallery.paging

import android.content.Context
import androidx.paging.PagingSource
import androidx.paging.PagingState
import gallery.GalleryPhoto

class GalleryPhotoDataSource(context: Context?, private val bucketId: Long, private val startKey: Int?) : PagingSource<Int, GalleryPhoto>() {

    private var context: Context? = context

    private var initialLoadSize: Int = 0

    private val pageLoader = PhotoPageLoader(context)

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, GalleryPhoto> {
        try {
            val page = params.key ?: 1
            if (params.key == null)
                initialLoadSize = params.loadSize

            // With a first load of 30 and pages of 15, page 2 starts at 30 and page 3 at
            // (30-15)+2*15=45; the first page gives (30-30)+0=0.
            val offset = when (page) {
                2 -> initialLoadSize
                else -> (initialLoadSize - params.loadSize) + (page - 1) * params.loadSize
            }

            val data = when (startKey) {
                0 -> pageLoader.getPhotosInBucket(bucketId, params.loadSize, offset)
                else -> {
                    pageLoader.getPhotos(params.loadSize, offset)
                }
            }

            return LoadResult.Page(
                data = data,
                nextKey = if (data.size < params.loadSize) null else page + 1,
                prevKey = null
            )

        } catch (exception: Exception) {
            return LoadResult.Error(exception)
        }
    }

    override fun getRefreshKey(state: PagingState<Int, GalleryPhoto>): Int? {

        // Find the key of the page closest to the anchor position:
        // - First, try the 'prevKey' of that page plus one.
        // - If it's null, use its 'nextKey' minus one.

        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            anchorPage?.prevKey?.let { it + 1 }
                ?: anchorPage?.nextKey?.let { it - 1 }
        }
    }

    fun release() {
        context = null
        pageLoader.release()
    }

    fun getInitialLoadSize(): Int {
        return initialLoadSize
    }
}
