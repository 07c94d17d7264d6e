/*
 * Fetches one house ad from the local CyteVioDb on the IO dispatcher, turning any database error
 * into null so an ad slot can fall back without crashing.
 */
package cytevio

import android.app.Application
import com.melvilix.textintamil.tamiltext.cytevio.CyteVioDb
import com.melvilix.textintamil.tamiltext.cytevio.model.HouseAd
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Picks the stored house ad for a banner, native or interstitial slot ("0" in an order string). */
class HouseAdLoader(private val application: Application) {

    /** The least used stored ad, or null when none is stored or the database fails. */
    suspend fun load(): HouseAd? = withContext(Dispatchers.IO) {
        // Any Exception from opening the database or querying is caught here.
        try {
            CyteVioDb.getDatabase(application).houseAdDao.pick()
        } catch (e: Exception) {
            // A failure reads the same as an empty table, so the caller needs only one null check.
            null
        }
    }
}
