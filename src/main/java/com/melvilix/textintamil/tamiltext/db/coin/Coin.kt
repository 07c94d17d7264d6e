/*
 * Room table keyed by a type string, holding a Long amount.
 */
package com.melvilix.textintamil.tamiltext.db.coin

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
class Coin {
    @PrimaryKey(autoGenerate = false)
    var type: String = "coin"
    var amount: Long = 0L
}
