/*
 * Exposes a category's photos as a flow of paged data, four items per load, without placeholders.
 */
package app.photo.data

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import app.photo.model.PhotoCategory
import app.photo.model.PhotoItem
import com.melvilix.textintamil.tamiltext.db.purchase.PurchaseItemDao
import kotlinx.coroutines.flow.Flow

class PhotoRepository(private val photoCategory: PhotoCategory) {

    // Builds the paged flow of photo items for the category
    fun getPagesData(purchaseItemDao: PurchaseItemDao, directory: String?): Flow<PagingData<PhotoItem>> {
        val pagingConfig = PagingConfig(
            pageSize = 4,
            enablePlaceholders = false,
            initialLoadSize = 4
        )

        return Pager(pagingConfig) {
            // The Pager calls this on every refresh, so each new source gets a fresh provider and
            // starts again from the bundled items.
            PhotoDataSource(purchaseItemDao,photoCategory,directory)
        }.flow
    }

    companion object
}
