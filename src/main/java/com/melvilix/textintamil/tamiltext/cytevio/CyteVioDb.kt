package com.melvilix.textintamil.tamiltext.cytevio

import android.content.ContentValues
import android.content.Context
import android.database.sqlite.SQLiteDatabase
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.dao.HouseAdDao
import app.settings.AppPrefs
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.cytevio.model.HouseAd
import org.json.JSONArray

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
                            if (!AppPrefs.getAppMigration().contains("init_house_ads_offline")) {
                                initOfflineAds(context, db)
                            }
                        }
                    }).build()
            }
            return INSTANCE!!
        }

        /** Opens the database, so that its first creation seeds the offline ads. */
        fun init(context: Context) {
            getDatabase(context).openHelper.writableDatabase
        }

        /**
         * Stores the bundled ads of res/raw/house_ads.json through the database being created (the
         * DAO is not built yet), then records the marker so that they are seeded only once.
         */
        fun initOfflineAds(context: Context, db: SupportSQLiteDatabase) {
            val json = context.resources.openRawResource(R.raw.house_ads).bufferedReader().use { it.readText() }
            val ads = JSONArray(json)
            for (i in 0 until ads.length()) {
                val ad = ads.getJSONObject(i)
                val values = ContentValues()
                ad.keys().forEach { values.put(it, ad.getString(it)) }
                // Type 10: icon and cover are drawable names; the counts start at 0 like a HouseAd's.
                values.put("source", 10)
                values.put("views", 0)
                values.put("priority", 0)
                db.insert("house_ad", SQLiteDatabase.CONFLICT_IGNORE, values)
            }
            AppPrefs.addAppMigration("init_house_ads_offline")
        }
    }
}
