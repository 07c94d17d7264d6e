/*
 * Defines the Room database that stores PurchaseItem and Coin rows and gives out one shared
 * instance per process. Purchase access goes through a DAO that Room generates, while coinDao
 * wraps this database in a new CoinDaoImpl on each call.
 */
package com.melvilix.textintamil.tamiltext.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import app.coin.dao.CoinDao
import com.melvilix.textintamil.tamiltext.db.coin.Coin
import com.melvilix.textintamil.tamiltext.db.purchase.PurchaseItem
import app.coin.dao.CoinDaoImpl
import com.melvilix.textintamil.tamiltext.db.purchase.PurchaseItemDao

@Database(entities = [PurchaseItem::class, Coin::class], version = 1, exportSchema = false)
abstract class AppDatabase : RoomDatabase() {
    abstract fun purchaseDao(): PurchaseItemDao
    fun coinDao(): CoinDao = CoinDaoImpl(this)

    companion object {
        private var instance: AppDatabase? = null

        // Synchronized, so concurrent first calls build only one instance. The application context
        // keeps no activity alive, and a schema version change with no migration recreates the
        // tables and drops their data.
        @Synchronized
        fun getDatabase(context: Context): AppDatabase {
            if (instance == null) {
                instance = Room.databaseBuilder(context.applicationContext,
                    AppDatabase::class.java, "app_data")
                    .fallbackToDestructiveMigration()
                    .build()
            }
            return instance!!
        }
    }
}
