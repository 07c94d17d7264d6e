/*
 * Exposes the coin balance row as LiveData for UI observers, running the Room query once and
 * returning the same cached instance on later calls.
 */
package app.coin.dao

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import com.melvilix.textintamil.tamiltext.db.AppDatabase
import com.melvilix.textintamil.tamiltext.db.coin.Coin

class CoinViewModel(application: Application): AndroidViewModel(application) {
  private val database = AppDatabase.getDatabase(application)

  private var coinLiveData: LiveData<Coin>? = null

  fun getCoin(): LiveData<Coin>? {
    if (coinLiveData == null) {
      coinLiveData = database.coinDao().getCoinLiveData("coin")
    }

    return coinLiveData
  }
}
