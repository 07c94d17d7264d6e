/*
 * Shows paged GalleryPhoto items in a RecyclerView and hands a tapped photo to the onClick
 * callback. The paging diff matches rows by id and redraws a row when any field differs. Images
 * are loaded with Glide using one set of options, picked once by memory state. Below Android Q the
 * stored thumb path is tried first; from Q on, a thumbnail is fetched through the content
 * resolver.
 */
package gallery

import android.content.Context
import android.os.Build
import android.util.Size
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

import app.util.isLowMemory
import app.util.loadThumbnail

import com.bumptech.glide.Glide
import com.melvilix.textintamil.tamiltext.R

import app.databinding.ItemPhotoBinding

import com.bumptech.glide.request.RequestOptions

import com.bumptech.glide.load.engine.DiskCacheStrategy

import androidx.paging.PagingDataAdapter

class GalleryAdapter(private val context: Context, private val onClick: (GalleryPhoto) -> Unit) : PagingDataAdapter<GalleryPhoto, GalleryAdapter.PhotoViewHolder>(DIFF_CALLBACK) {

    /**
     * Evaluated once per adapter, so a change in the isLowMemory result later does not affect it.
     * Both branches set the same placeholder colour.
     */
    val options = if (context.isLowMemory()) {
        // In low memory, disk caching is turned off but the memory cache stays on, because
        // skipMemoryCache(false) does not skip it.
        RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(false).placeholder(R.color.photo_placeholder).centerCrop()
    } else {
        RequestOptions().placeholder(R.color.photo_placeholder).centerCrop()
    }

    companion object {
        /**
         * Rows count as the same photo when their ids match; contents use data class equality, so
         * a change in any field redraws that row.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<GalleryPhoto>() {
            override fun areItemsTheSame(oldItem: GalleryPhoto, newItem: GalleryPhoto): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: GalleryPhoto, newItem: GalleryPhoto): Boolean {
                return oldItem == newItem
            }
        }
    }

    // onBindViewHolder gets called for every new item we need to show on the screen.
    override fun onBindViewHolder(holder: PhotoViewHolder, position: Int) {
        val item = getItem(position)
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // A null or empty thumb falls back to the full uri, and a null item gives a null
            // model.
            val thumb = (if (item?.thumb.isNullOrEmpty()) item?.uri else item?.thumb)
            val fullSizeRequest = Glide.with(holder.binding.root.context).load(item?.uri).apply(options)
            // If the thumbnail load fails, Glide runs fullSizeRequest instead; when thumb already
            // was the uri, this loads the same uri again.
            Glide.with(holder.binding.root.context).load(thumb).apply(options).error(fullSizeRequest).into(holder.binding.imgPhoto)
        } else {
            val thumbnail = try {
                // A null item throws a NullPointerException here, which the catch also handles, so
                // the load gets a null model.
                holder.itemView.context.contentResolver.loadThumbnail(item!!.id, Size(480, 640))
            } catch (e: Exception) {
                item?.uri
            }
            // thumbnail(0.3f) first shows a copy at 30% of the view size while the full image
            // loads.
            Glide.with(holder.binding.root.context).load(thumbnail).apply(options).thumbnail(0.3f).into(holder.binding.imgPhoto)
        }
        // The listener is set on each bind, so a recycled holder reports the item it now shows.
        holder.binding.imgPhoto.setOnClickListener { view -> onItemClick(item, this, view) }
    }

    // Create a new photo view holder to hold the necessary UI views for displaying a photo.
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PhotoViewHolder {
        // attachToParent is false because RecyclerView adds the view itself.
        val binding = ItemPhotoBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PhotoViewHolder(binding)
    }

    inner class PhotoViewHolder(val binding: ItemPhotoBinding) : RecyclerView.ViewHolder(binding.root)
    /**
     * Null items, such as paging placeholders, are ignored on click.
     */
    private fun onItemClick(item: GalleryPhoto?, adapter: GalleryAdapter, view: View) {
        if (item != null) {
            adapter.onClick(item)
        }
    }
}
