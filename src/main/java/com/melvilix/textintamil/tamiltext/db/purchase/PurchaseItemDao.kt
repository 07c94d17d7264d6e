/*
 * Room access to stored purchase records keyed by product id: an insert that overwrites, and a
 * suspending lookup by that key.
 */
package com.melvilix.textintamil.tamiltext.db.purchase

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface PurchaseItemDao {
  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insert(item: PurchaseItem)

  /**
   * Gives null when no row has this productId; with REPLACE on insert there is at most one row per
   * key, provided productId is the primary key.
   */
  @Query("select * from PurchaseItem where productId = :productId")
  suspend fun getPurchaseItem(productId: String): PurchaseItem?
}
