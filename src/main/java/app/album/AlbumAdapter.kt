/*
 * Binds a list of albums into RecyclerView rows, each showing an image and a "name (count)" title,
 * and passes a tapped row's album to onClick. How the image is loaded depends on the API level.
 * Below Q, Glide loads the thumb path, or the uri when thumb is missing, and chains a second
 * request for the uri in case the first one fails. From Q onwards, the content resolver is asked
 * for a thumbnail by photoId, and the uri is used if that call throws. One RequestOptions instance
 * is shared by every request.
 */
package app.album

import android.os.Build
import android.util.Size
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.AlbumItemBinding
import app.util.loadThumbnail
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melvilix.textintamil.tamiltext.R
import java.util.ArrayList

class AlbumAdapter(
    private val items: ArrayList<Album>,
    private val onClick: (album: Album) -> Unit
) : RecyclerView.Adapter<AlbumAdapter.AlbumViewHolder>() {

    /**
     * Built once per adapter and applied to every Glide request, so each image shows the
     * placeholder colour while loading and is center-cropped.
     */
    private val requestOptions = RequestOptions().placeholder(R.color.photo_placeholder).centerCrop()

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val binding = AlbumItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AlbumViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        val album = items[position]

        // Below Q the thumb column path is used, and from Q onwards the photoId lookup is used.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // When the thumbnail path is null or empty the original photo uri is used
            val thumbnail = if (album.thumb.isNullOrEmpty()) {
                album.uri
            } else {
                album.thumb
            }

            // A second request for the original image file is chained to the first one
            Glide.with(holder.itemView.context)
                .load(thumbnail)
                .apply(requestOptions)
                .error(
                    Glide.with(holder.itemView.context)
                        .load(album.uri)
                        .apply(requestOptions)
                )
                .into(holder.binding.albumImage)
        } else {
            // When running on devices Android 10 (Q) onwards
            val thumbnail = try {
                val contentResolver = holder.itemView.context.contentResolver
                // Any exception from this lookup falls through to the catch, so the full-size uri
                // is loaded instead.
                contentResolver.loadThumbnail(album.photoId, Size(640, 480))
            } catch (e: Exception) {
                album.uri
            }

            Glide.with(holder.binding.root.context)
                .load(thumbnail)
                .apply(requestOptions)
                .thumbnail(0.3f)
                .into(holder.binding.albumImage)
        }

        // A null name still renders, for example as "null (3)"; a name of Camera with a count of
        // 12 shows "Camera (12)".
        holder.binding.albumTitle.text = "${album.name} (${album.count})"
        // The listener is reset on every bind, so a recycled holder reports the album at its
        // current position.
        holder.binding.albumLayout.setOnClickListener {
            onClick(album)
        }
    }

    companion object

    inner class AlbumViewHolder(val binding: AlbumItemBinding) :
        RecyclerView.ViewHolder(binding.root)
}
