/*
 * Wraps a RecyclerView grid in a FrameLayout so callers can add it as an ordinary view. setAds
 * sets the column count and submits the list to a ListAdapter, which diffs it with
 * HouseAd.DiffCallback. Each bound card loads its icon with Glide. A tap on a card opens the ad
 * and then records the tap against the ad's id.
 */
package views

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.cytevio.incPriorityCount
import app.cytevio.openHouseAd
import app.util.resolveIconSource
import com.bumptech.glide.Glide
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.cytevio.model.HouseAd

/**
 * A grid of house ads (icon and title) that callers add to a ViewGroup. A tap opens the ad and
 * raises its priority, which moves it behind the less used ads.
 */
class HouseAdAdapter(context: Context) : FrameLayout(context) {
    /**
     * Starts with two columns until setAds changes spanCount.
     */
    private val grid = GridLayoutManager(context, 2)
    private val ads = Ads()

    init {
        addView(RecyclerView(context).apply {
            layoutManager = grid
            adapter = ads
            // With nested scrolling off, the grid does not scroll on its own inside a scrolling
            // parent. Its WRAP_CONTENT height lets it grow with its rows.
            isNestedScrollingEnabled = false
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setAds(list: List<HouseAd>, columns: Int) {
        // The span count is changed before the list is submitted, so the new list lays out in the
        // new number of columns.
        grid.spanCount = columns
        // submitList diffs against the current list off the main thread, so the items update only
        // after the diff.
        ads.submitList(list)
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.photo_icon)
        val title: TextView = view.findViewById(R.id.text_title)
    }

    private inner class Ads : ListAdapter<HouseAd, Holder>(HouseAd.DiffCallback) {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
            Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_house_ad, parent, false))

        override fun onBindViewHolder(holder: Holder, position: Int) {
            val ad = getItem(position)
            holder.title.text = ad.title
            // resolveIconSource turns the ad's source and icon fields into what Glide loads.
            Glide.with(holder.icon).load(context.resolveIconSource(ad.source, ad.icon)).into(holder.icon)
            holder.itemView.setOnClickListener {
                // The ad opens first, then the count goes up. The count uses the application
                // context, which outlives this view.
                openHouseAd(context, ad.uri)
                incPriorityCount(context.applicationContext, ad.id)
            }
        }
    }
}
