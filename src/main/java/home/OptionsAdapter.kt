/*
 * Home screen grid adapter. The ListAdapter diffs PhotoOption lists by mode, inflates item_option
 * for each cell, and binds the drawable named by the option's icon and its title string. Each tap
 * passes the bound PhotoOption to the onClick lambda the screen supplies.
 */
package home

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.util.getDrawableResId
import com.melvilix.textintamil.tamiltext.R
import options.PhotoOption

/** The home grid: each option's icon and title; a tap hands the option to [onClick]. */
class OptionsAdapter(private val onClick: (PhotoOption) -> Unit) :
    ListAdapter<PhotoOption, OptionsAdapter.Holder>(object : DiffUtil.ItemCallback<PhotoOption>() {
        /**
         * mode is the only identity the diff uses; two options with the same mode count as one
         * item.
         */
        override fun areItemsTheSame(oldItem: PhotoOption, newItem: PhotoOption) = oldItem.mode == newItem.mode
        /**
         * Contents also compare only mode, so a change of title or icon alone triggers no rebind.
         */
        override fun areContentsTheSame(oldItem: PhotoOption, newItem: PhotoOption) = oldItem.mode == newItem.mode
    }) {

    // The views are looked up once per holder and reused on every rebind.
    class Holder(view: View) : RecyclerView.ViewHolder(view) {
        val icon: ImageView = view.findViewById(R.id.photo_option)
        val title: TextView = view.findViewById(R.id.text_option)
    }

    // Inflated with attachToParent false, as RecyclerView adds the view itself.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        Holder(LayoutInflater.from(parent.context).inflate(R.layout.item_option, parent, false))

    // Runs again on every reuse of the holder, so every field is reset here.
    override fun onBindViewHolder(holder: Holder, position: Int) {
        val option = getItem(position)
        // The icon is stored as a drawable name and resolved to a resource id at bind time.
        holder.icon.setImageResource(holder.itemView.context.getDrawableResId(option.icon))
        holder.title.setText(option.titleRes)
        // The listener is set again on each bind, so a recycled cell reports its current option.
        holder.itemView.setOnClickListener { onClick(option) }
    }
}
