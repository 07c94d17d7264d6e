/*
 * Room queries over the house_ad table: counts, lookups, inserts that keep the existing row when a
 * key clashes, bulk removal of used and bundled ads, and ordered picks. Callers read a row, then
 * write back its views and priority through the update queries. getAds is observed as LiveData.
 * The other reads run synchronously, so by default Room expects them off the main thread.
 */
package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.melvilix.textintamil.tamiltext.cytevio.model.HouseAd

/**
 * Priority counts how often an ad was used up: every second view and every tap raise it by one.
 * Ads with the lowest priority come first, so the ads take turns. "Pending" ads are the used ones
 * (priority above 0) waiting to be replaced; "old" ones are those plus the bundled offline ads
 * (source 10), removed once a sync has stored 10 fresh ads.
 */
@Dao
interface HouseAdDao {
    @Query("SELECT COUNT(*) FROM house_ad")
    fun count(): Long

    @Query("SELECT COUNT(*) FROM house_ad WHERE priority > 0")
    fun countPending(): Long

    @Query("SELECT * FROM house_ad WHERE id = :id")
    fun getById(id: String): HouseAd?

    @Query("SELECT * FROM house_ad WHERE uri = :uri LIMIT 1")
    fun getByUri(uri: String): HouseAd?

    @Insert(onConflict = OnConflictStrategy.IGNORE)
    fun insert(ad: HouseAd)

    @Query("DELETE FROM house_ad WHERE priority > 0 OR source = 10")
    fun deleteOld()

    @Query("UPDATE house_ad SET views = :views, priority = :priority WHERE id = :id")
    fun updateCounts(id: String, views: Int, priority: Int)

    @Query("UPDATE house_ad SET views = :views WHERE id = :id")
    fun updateViews(id: String, views: Int)

    /**
     * Unlike pick, ties in priority go straight to the higher cpm, and views play no part.
     */
    @Query("SELECT * FROM house_ad ORDER BY priority, cpm DESC LIMIT :limit")
    fun getAds(limit: Int): LiveData<List<HouseAd>>

    /** The next ad for a banner, native or interstitial slot: least used, then seen once least. */
    @Query("SELECT * FROM house_ad ORDER BY priority, views, cpm DESC LIMIT 1")
    fun pick(): HouseAd?
}
