/*
 * Room table with one row per purchased product id.
 */
package com.melvilix.textintamil.tamiltext.db.purchase

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class PurchaseItem {
    @PrimaryKey(autoGenerate = false)
    var productId: String = ""
}
