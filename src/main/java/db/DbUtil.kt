/*
 * Applies coin balance changes and purchase records on the IO dispatcher, and catches any
 * Exception so that callers never see the failure.
 */
package db

import android.content.Context
import com.melvilix.textintamil.tamiltext.db.AppDatabase
import com.melvilix.textintamil.tamiltext.db.purchase.PurchaseItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Utility functions for DB.
 */
object DbUtil {
  /**
   * This suspends until the balance update has finished.
   */
  suspend fun updateCoinBalance(
    context: Context,
    amount: Long
  ) = withContext(Dispatchers.IO) {
    try {
      AppDatabase.getDatabase(context).coinDao().addBalance(amount)
    } catch (ignored: Exception) {
      // do nothing.
    }
  }

  fun updatePurchaseItemAndCoinBalance(
    context: Context,
    productId: String,
    amount: Long
  ) {
    // The caller gets control back at once; the purchase is inserted before the balance, so a
    // failed insert also skips the credit.
    GlobalScope.launch(Dispatchers.IO) {
      try {
        val db = AppDatabase.getDatabase(context)
        db.purchaseDao().insert(PurchaseItem().apply {
          this.productId = productId
        })
        db.coinDao().addBalance(amount)
      } catch (ignored: Exception) {
        // do nothing.
      }
    }
  }
}
