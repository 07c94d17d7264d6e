/*
 * Exposes paged background photos by passing the purchase dao and a download directory to
 * PhotoRepository. The pages are cached in viewModelScope for the ViewModel's lifetime.
 */
package photos

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import app.photo.data.PhotoRepository
import app.photo.model.PhotoItem
import com.melvilix.textintamil.tamiltext.db.AppDatabase
import kotlinx.coroutines.flow.Flow

/**
 * Pages of the category's backgrounds; [directory] is where downloaded ones are kept.
 */
class PhotoViewModel(application: Application, private val repository: PhotoRepository) :
    AndroidViewModel(application) {

    /**
     * cachedIn shares loaded pages with later collectors, such as after a configuration change;
     * each call still builds a new flow, so the screen should call it once.
     */
    fun getImages(directory: String?): Flow<PagingData<PhotoItem>> =
        repository.getPagesData(AppDatabase.getDatabase(getApplication()).purchaseDao(), directory)
            .cachedIn(viewModelScope)
}
