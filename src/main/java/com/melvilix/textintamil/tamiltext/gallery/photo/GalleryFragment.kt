/*
 * Shows a paged three-column photo grid and sends a tapped photo either back to the screen that
 * asked for it or on to a single-photo screen behind an interstitial ad gate. onViewCreated calls
 * loadBucket through the activity's storage-permission helper. loadBucket picks the source and
 * calls loadImages, which rebuilds the repository, adapter and collecting job on every call. Those
 * three and the binding live only as long as the view and are dropped in onDestroyView, while the
 * interstitial is kept until onDestroy.
 */
package com.melvilix.textintamil.tamiltext.gallery.photo

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResult
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import androidx.paging.LoadState
import androidx.recyclerview.widget.GridLayoutManager
import app.album.Album
import app.album.AlbumViewModel
import app.databinding.GalleryFragmentBinding
import app.settings.AppPrefs
import app.util.navigateFragmentTo
import app.util.runWithAdGate
import viewmodel.ImageViewModel
import viewmodel.ImageViewModelFactory
import views.hide
import views.show
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.first.FirstActivity
import gallery.GalleryAdapter
import gallery.paging.GalleryPhotoRepository
import ads.interstitial.AdStateListener
import ads.interstitial.InterstitialProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

class GalleryFragment : Fragment() {
    private val bucketViewModel by activityViewModels<AlbumViewModel>()
    private var interstitialAd: InterstitialProvider? = null
    private var adapter: GalleryAdapter? = null
    private var repository: GalleryPhotoRepository? = null
    private var viewModel: ImageViewModel? = null
    private var loadCount = 0

    private var loadJob: Job? = null
    private var _binding: GalleryFragmentBinding? = null
    /**
     * Reading this outside the span from onCreateView to onDestroyView throws a
     * NullPointerException.
     */
    private val binding get() = _binding!!


    /**
     * A null album loads bucket id 0, and startKey defaults to 0.
     */
    private fun loadImages(
        album: Album?, startKey: Int? = 0
    ) {
        // Only one flow may feed the grid at a time, so the previous collection is cancelled
        // before a new adapter replaces the old one.
        loadJob?.cancel()
        // If the fragment is not attached, context is null and nothing is loaded.
        context?.let { ctx ->
            repository = GalleryPhotoRepository(ctx)
            // The factory builds the model only when this fragment has none yet. Every later call
            // just swaps in the fresh repository.
            if (viewModel == null)
                initViewModel()
            viewModel!!.repository = repository!!
            // Taps on items whose uri is null are ignored.
            adapter = GalleryAdapter(requireContext()) {
                it.uri?.let { uri -> navigateToPhoto(uri) }
            }
            binding.listPhoto.apply {
                setHasFixedSize(true)
                layoutManager = GridLayoutManager(requireContext(), 3)
                adapter = this@GalleryFragment.adapter
            }
            adapter!!.addLoadStateListener { state ->
                if (state.append.endOfPaginationReached)
                    binding.textMessage.isVisible = adapter!!.itemCount < 1
                // Any refresh state other than Loading, including an error, hides the progress
                // bar.
                if (state.refresh == LoadState.Loading) {
                    binding.loading.progressBar.show() // loading progress bar
                    if (loadCount == 0) loadCount = 1

                } else
                    binding.loading.progressBar.hide()
            }
            // The view lifecycle scope cancels this job when the view is destroyed. collectLatest
            // drops an unfinished submitData once newer paging data arrives.
            loadJob = viewLifecycleOwner.lifecycleScope.launch {
                try {
                    viewModel?.getImages(album?.id ?: 0, startKey)?.collectLatest {
                        adapter?.submitData(it)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }


    private fun loadBucket() {
        binding.loading.progressBar.show()
        // For type 1, no album is chosen, and startKey is passed as 1. Otherwise the grid reloads
        // for the current selection and again each time it changes while the view is alive.
        if (arguments?.getInt("type") == 1) {
            showInterstitialAd()
            loadImages(null, 1)
        } else {
            // Tying the observer to viewLifecycleOwner removes it when the view goes away, so a
            // recreated view does not stack observers.
            bucketViewModel.selected.observe(viewLifecycleOwner) {
                loadImages(it)
            }
        }
    }


    /**
     * The provider is built only once, and later calls do nothing while it exists. The listener
     * reads the field when it fires, so nothing starts after onDestroy has cleared it.
     */
    private fun showInterstitialAd() {
        val activity = activity ?: return
        if (interstitialAd == null) {
            val interstitial = InterstitialProvider(activity)
            interstitial.putPlacementId(
                "1", getString(R.string.admob_interstitial_gallery)
            )
            interstitial.putPlacementId(
                "3", getString(R.string.ironsource_interstitial_gallery)
            )
            interstitial.putPlacementId(
                "4", getString(R.string.vungle_interstitial_gallery)
            )
            interstitial.putPlacementId(
                "6", getString(R.string.appnext_interstitial_gallery)
            )
            interstitial.listener = AdStateListener {
                interstitialAd?.start()
            }
            interstitial.restart()
            interstitialAd = interstitial
        }
    }

    /**
     * Needs repository to be set first, which loadImages does before calling this.
     */
    private fun initViewModel() {
        val factory = ImageViewModelFactory(repository!!)
        viewModel = ViewModelProvider(
            this@GalleryFragment, factory
        )[ImageViewModel::class.java]
    }

    private fun navigateToPhoto(uri: Uri) {
        // In "media_request" mode the uri goes back as a string fragment result. The back stack is
        // then popped through albumFragment, inclusive. Any other mode passes the Uri itself to
        // the photo screen.
        when (arguments?.getString("mode")) {
            "media_request" -> {
                AppPrefs.incrementCountInter()
                setFragmentResult(
                    "media_request", bundleOf(
                        "uri" to uri.toString()
                    )
                )
                findNavController().navigate(
                    R.id.action_galleryFragment_to_parentFragment,
                    null,
                    NavOptions.Builder()
                        .setPopUpTo(R.id.albumFragment, true)
                        .build()
                )
            }

            else -> runWithAdGate(interstitialAd, activity) {
                navigateFragmentTo(
                    R.id.galleryItemFragment, bundleOf(
                        "uri" to uri
                    )
                )
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = GalleryFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The interstitial survives view recreation and is released only when the fragment itself is
     * destroyed.
     */
    override fun onDestroy() {
        super.onDestroy()
        interstitialAd?.release()
        interstitialAd = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        adapter = null
        // These objects are tied to the view. After this, binding throws until onCreateView
        // runs again.
        repository?.release()
        repository = null
        loadJob?.cancel()
        loadJob = null
        _binding = null
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.let {
            (it as FirstActivity).runWithStoragePermission {
                loadBucket()
            }
        }
    }

    companion object
}
