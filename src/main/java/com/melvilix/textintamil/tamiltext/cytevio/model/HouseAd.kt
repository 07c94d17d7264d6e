/*
 * Room row of the house_ad table, one per ad, keyed by a string id and indexed on id, uri, cpm and
 * views. Its no-argument constructor and mutable fields let both Room and Firestore's toObject
 * fill it. DiffCallback compares rows for list adapters.
 */
package com.melvilix.textintamil.tamiltext.cytevio.model

import androidx.annotation.NonNull
import androidx.recyclerview.widget.DiffUtil
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "house_ad", indices = [
        Index("id"),
        Index("uri"),
        Index("cpm"),
        Index("views"),
    ]
)
class HouseAd {
    @PrimaryKey
    @ColumnInfo(name = "id")
    @NonNull
    var id: String = ""

    @ColumnInfo(name = "views")
    var views: Int? = 0

    @ColumnInfo(name = "type")
    var type: Int? = 0

    @ColumnInfo(name = "title")
    var title: String? = null

    @ColumnInfo(name = "cover")
    var cover: String? = null

    @ColumnInfo(name = "uri")
    var uri: String? = null

    @ColumnInfo(name = "icon")
    var icon: String? = null

    @ColumnInfo(name = "desc")
    var desc: String? = null

    @ColumnInfo(name = "action")
    var action: String? = null

    /**
     * The worker fetches ads from Firestore in descending order of this value.
     */
    @ColumnInfo(name = "cpm")
    var cpm: Float? = 0f

    @ColumnInfo(name = "cpc")
    var cpc: Float? = 0f

    @ColumnInfo(name = "priority")
    var priority: Int? = 0

    @ColumnInfo(name = "category")
    var category: String? = null

    /**
     * Seeded offline ads use 10, meaning icon and cover hold drawable names.
     */
    @ColumnInfo(name = "source")
    var source: Int? = 0

    companion object {
        /**
         * Rows are the same item when their ids match, and unchanged when the fields a list shows
         * match.
         */
        val DiffCallback = object : DiffUtil.ItemCallback<HouseAd>() {
            override fun areItemsTheSame(oldItem: HouseAd, newItem: HouseAd): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: HouseAd, newItem: HouseAd): Boolean {
                // What a list item shows; == would compare identities, as HouseAd is no data class.
                return oldItem.title == newItem.title && oldItem.icon == newItem.icon && oldItem.source == newItem.source
            }
        }
    }
}
