package com.melvilix.textintamil.tamiltext.cytevio

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.dao.HouseAdDao
import app.settings.AppPrefs
import com.melvilix.textintamil.tamiltext.cytevio.model.HouseAd

@Database(entities = [HouseAd::class], version = 1, exportSchema = false)
abstract class CyteVioDb : RoomDatabase() {

    abstract val houseAdDao: HouseAdDao

    companion object {
        private var INSTANCE: CyteVioDb? = null

        /**
         * Synchronized so that concurrent first calls build only one database; every later call
         * returns the cached instance.
         */
        @Synchronized
        fun getDatabase(context: Context): CyteVioDb {
            if (INSTANCE == null) {
                INSTANCE = Room.databaseBuilder(
                    context.applicationContext,
                    CyteVioDb::class.java,
                    "addb"
                ).allowMainThreadQueries()
                    .addCallback(object : RoomDatabase.Callback() {
                        // Room calls onCreate only when the "addb" file is first created, and the
                        // seeding is skipped once the preference flag is present.
                        override fun onCreate(db: SupportSQLiteDatabase) {
                            if (!AppPrefs.appMigration.contains("init_house_ads_offline")) {
                                initOfflineAds(context)
                            }
                        }
                    }).build()
            }
            return INSTANCE!!
        }

        fun initOfflineAds(context: Context) {
        }
    }
}
