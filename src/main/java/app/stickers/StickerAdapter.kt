/*
 * Shows a diffed list of stickers in a RecyclerView, loads each image with Glide and passes taps
 * to the constructor's onClick callback. The constructor's viewType applies to every row: 1
 * selects the text-sticker layout, and null or any other value selects the plain layout.
 * onCreateViewHolder and onBindViewHolder must therefore agree on that mapping. Each row loads its
 * url through resolveImageSource, falling back to path when url is null or empty.
 */
package app.stickers

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemStickersBinding
import app.databinding.ItemStickersTextBinding
import app.stickers.model.Sticker
import app.util.resolveImageSource
import com.bumptech.glide.Glide

class StickerAdapter(
    private val viewType: Int?,
    private val onClick: (Sticker) -> Unit
) : ListAdapter<Sticker, RecyclerView.ViewHolder>(Sticker.diffCallback()) {

    companion object

    inner class StickerViewHolder(val binding: ItemStickersBinding) : RecyclerView.ViewHolder(binding.root)
    inner class TextStickerViewHolder(val binding: ItemStickersTextBinding) : RecyclerView.ViewHolder(binding.root)

    override fun getItemViewType(position: Int): Int {
        /**
         * Every position gets the same type, and a null viewType falls back to 0, the plain
         * sticker layout.
         */
        return viewType ?: 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // These casts hold only while onCreateViewHolder builds TextStickerViewHolder for type 1
        // and nothing else.
        if (getItemViewType(position) == 1) {
            bindTextSticker(holder as TextStickerViewHolder, position)
        } else {
            bindSticker(holder as StickerViewHolder, position)
        }
    }

    private fun bindSticker(
        holder: StickerViewHolder,
        position: Int
    ) {
        val sticker = getItem(position)
        // Example: an empty url with path "a/b.png" loads "a/b.png", while any non-empty url wins
        // over path.
        val url = if (sticker.url.isNullOrEmpty()) sticker.path else sticker.url

        val context = holder.binding.root.context
        val source = context.resolveImageSource(url)
        // thumbnail(0.3f) asks Glide to show a preview at 30% of the full size while the full
        // image loads.
        Glide.with(holder.binding.root.context)
            .load(source)
            .thumbnail(0.3f)
            .into(holder.binding.image)

        // The listener is reset on every bind, so a recycled view reports the sticker it shows
        // now, not an earlier one.
        holder.binding.image.setOnClickListener { view ->
            onStickerClick(sticker, view)
        }
    }

    private fun onStickerClick(sticker: Sticker, view: View) {
        onClick(sticker)
    }

    private fun bindTextSticker(holder: TextStickerViewHolder, position: Int) {
        val sticker = getItem(position)
        val url = if (sticker.url.isNullOrEmpty()) sticker.path else sticker.url

        val context = holder.binding.root.context
        val source = context.resolveImageSource(url)
        Glide.with(holder.binding.root.context)
            .load(source)
            .thumbnail(0.3f)
            .into(holder.binding.image)

        holder.binding.image.setOnClickListener { view ->
            onTextStickerClick(sticker, view)
        }
    }

    private fun onTextStickerClick(sticker: Sticker, view: View) {
        onClick(sticker)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 1) {
            val binding = ItemStickersTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TextStickerViewHolder(binding)
        } else {
            val binding = ItemStickersBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            StickerViewHolder(binding)
        }
    }

}
