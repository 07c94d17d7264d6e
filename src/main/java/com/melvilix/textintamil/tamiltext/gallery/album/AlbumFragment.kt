/*
 * Lists the device's albums in a two-column grid and opens the gallery screen for the one tapped.
 * When the view is created a progress bar is shown and loading starts: albums are fetched on the
 * IO dispatcher through AlbumPager, then back on the main thread the grid is filled or, if none
 * were found, a message is shown instead. A tap navigates to the gallery with the album's title
 * and this fragment's mode, records the album in the activity-scoped view model and bumps a
 * counter in AppPrefs. View references are released when the view is destroyed.
 */
package com.melvilix.textintamil.tamiltext.gallery.album

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.album.Album
import app.album.AlbumAdapter
import app.album.AlbumViewModel
import app.databinding.GalleryFragmentBinding
import app.settings.AppPrefs
import app.util.navigateFragmentTo
import com.melvilix.textintamil.tamiltext.R
import paging.AlbumPager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import views.hide
import views.show

class AlbumFragment : Fragment() {
    /**
     * Non-null only between onCreateView and onDestroyView; requireBinding throws outside that
     * window.
     */
    private var binding: GalleryFragmentBinding? = null
    private fun requireBinding(): GalleryFragmentBinding = binding!!

    /**
     * Scoped to the host activity, so the selected album outlives this fragment.
     */
    private val viewModel: AlbumViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GalleryFragmentBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so view-bound objects are dropped here.
        adapter = null
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        requireBinding().loading.progressBar.show()
        loadAlbums()
    }

    private fun loadAlbums() {
        // The coroutine is tied to the view lifecycle and is cancelled with the view, so it does
        // not run on against a cleared binding.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            // Albums are read off the main thread, the views are updated on it
            val albums = withContext(Dispatchers.IO) { AlbumPager(requireContext()).fetchAlbums() }
            if (albums.size > 0) {
                requireBinding().textMessage.hide()
                // On a tap, navigation runs before the selection is stored, then the counter is
                // incremented.
                adapter = AlbumAdapter(albums) {
                    openAlbum(it)
                    viewModel.select(it)
                    AppPrefs.incrementCountInter()
                }
                requireBinding().listPhoto.apply {
                    setHasFixedSize(true)
                    layoutManager = GridLayoutManager(requireContext(), 2)
                    adapter = this@AlbumFragment.adapter
                }
            } else {
                requireBinding().textMessage.show()
            }
            requireBinding().loading.progressBar.hide()
        }
    }

    private fun openAlbum(album: Album) {
        // A null or empty album name falls back to the generic gallery title.
        val title = if (album.name.isNullOrEmpty()) {
            getString(R.string.gallery)
        } else album.name!!
        val args = Bundle(2).apply {
            putString("title", title)
            // Null if this fragment was started without arguments or without a mode.
            putString("mode", arguments?.getString("mode"))
        }
        navigateFragmentTo(R.id.galleryFragment, args)
    }

    /**
     * Kept as a field so onDestroyView can release it.
     */
    private var adapter: AlbumAdapter? = null
}
