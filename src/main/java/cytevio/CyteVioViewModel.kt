/*
 * Exposes stored house ads to screens as LiveData through the CyteVioDb singleton's dao, so
 * observers see the list again whenever the table changes.
 */
package cytevio

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.melvilix.textintamil.tamiltext.cytevio.CyteVioDb
import com.melvilix.textintamil.tamiltext.cytevio.model.HouseAd

/** Gives the stored house ads, least used first, for the home screen and the store. */
class CyteVioViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * Every call asks the dao for a new LiveData; limit is handed on to the dao's query.
     */
    fun getAds(limit: Int): LiveData<List<HouseAd>> =
        CyteVioDb.getDatabase(getApplication()).houseAdDao.getAds(limit)
}
