/*
 * Keeps one coin balance in the Room coin table under the type "coin". addBalance reads that row,
 * inserts it when it is absent, and otherwise updates its amount through setCoinBalance, clamping
 * the result at zero.
 */
package app.coin.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melvilix.textintamil.tamiltext.db.coin.Coin

@Dao
interface CoinDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertCoin(coin: Coin)

  @Query("update coin set amount = :amount where type = :type")
  suspend fun setCoinBalance(type: String, amount: Long)

  @Query("select * from coin where type = :type")
  fun getCoin(type: String): Coin?

  @Query("select * from coin where type = :type")
  fun getCoinLiveData(type: String): LiveData<Coin>

  /**
   * A positive amount credits the balance and a negative one debits it; for example, 30 plus -50
   * gives -20, which is stored as 0.
   */
  suspend fun addBalance(amount: Long) {
    getCoin("coin")
      .also {
        if (it == null) {
          insertCoin(Coin().apply {
            this.type = "coin"
            // When no row exists and the amount is not positive, the new row keeps Coin()'s own
            // amount.
            if (amount > 0) {
              this.amount = amount
            }
          })
          // This returns from addBalance itself, so the update below only runs when a row exists.
          return
        }
      }.apply {
        // a negative resulting balance is reset to `0`
        val updatedWillBeAmount = this!!.amount + amount
        val updatedAmount = if (updatedWillBeAmount < 0) {
          0L
        } else {
          updatedWillBeAmount
        }
        setCoinBalance("coin", updatedAmount)
      }
  }
}
