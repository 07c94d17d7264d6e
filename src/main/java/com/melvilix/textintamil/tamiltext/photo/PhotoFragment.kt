/*
 * Shows a paged two-column grid of photos and turns a tap into a chosen file path. A tap flows
 * selectImage → resolveImage → handleSelectedPath → requestOrNavigateBack. Paid items first debit
 * the coin balance. Remote items that are not cached yet are fetched through a download dialog,
 * whose result returns through the back stack saved-state handle and updates the adapter. The grid
 * is loaded only when a PhotoOption arrives under the "data" argument, and the coin balance is
 * observed from the activity-scoped CoinViewModel.
 */
package com.melvilix.textintamil.tamiltext.photo

import options.PhotoOption
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.coin.dao.CoinViewModel
import app.databinding.PhotoBinding
import app.photo.data.PhotoRepository
import app.settings.AppPrefs
import util.DownloadRequest
import app.util.navigateFragmentTo
import app.util.runWithAdGate
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.db.coin.Coin
import com.melvilix.textintamil.tamiltext.first.FirstActivity
import db.DbUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import adapters.PhotoAdapter
import androidx.navigation.fragment.findNavController
import app.photo.model.PhotoCategory
import app.photo.model.PhotoItem
import photos.PhotoViewModel
import photos.PhotoViewModelFactory
import androidx.paging.LoadState
import java.io.File
import views.AdvertViews

class PhotoFragment : Fragment() {
    private var binding: PhotoBinding? = null
    private var loadingState = 0
    /**
     * Latest balance from CoinViewModel, null until its first emission; while null every paid item
     * opens the reward dialog instead.
     */
    private var coin: Coin? = null
    /**
     * Collection of paged data; it is cancelled before a reload and in onDestroyView, so only one
     * collector feeds the adapter.
     */
    private var imageJob: Job? = null
    private var adapter: PhotoAdapter? = null
    private var selectedPhoto: PhotoOption? = null
    private var session: PhotoCategory? = null
    private var photoViewModel: PhotoViewModel? = null
    private val viewModel: CoinViewModel by activityViewModels()

    /**
     * Fire-and-forget: selectImage carries on without waiting for the debit. The cost is passed
     * negated, so a cost of 5 changes the balance by -5, and nothing is written when the session
     * is missing or its id is empty.
     */
    private fun updatePhoto(image: String, cost: Long) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            session?.let {
                if (it.id.isEmpty()) return@launch
                DbUtil.updatePurchaseItemAndCoinBalance(requireContext(), image, -cost)
            }
        }
    }

    /**
     * The view model is created once per fragment, but the adapter and its load-state listener are
     * rebuilt on each call.
     */
    private fun loadImages(session: PhotoCategory) {
        imageJob?.cancel()
        if (photoViewModel == null) {
            createPhotoViewModel(session)
        }
        adapter = PhotoAdapter { image, position -> selectImage(image, position) }
        requireBinding().listPhoto.run {
            setHasFixedSize(true)
            layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
            adapter = this@PhotoFragment.adapter
            // When appending reaches the end with zero items, the empty message is shown; the
            // progress bar is visible only while a refresh is loading.
            this@PhotoFragment.adapter!!.addLoadStateListener { loadStates ->
                if (loadStates.append.endOfPaginationReached) requireBinding().textMessage.visibility =
                    if (this@PhotoFragment.adapter!!.itemCount < 1) View.VISIBLE else View.GONE
                if (loadStates.refresh == LoadState.Loading) {
                    AdvertViews.show(requireBinding().loading.progressBar)
                    if (loadingState == 0) {
                        loadingState = 1
                    }
                } else AdvertViews.hide(requireBinding().loading.progressBar)

            }
        }
        // May be null when external storage is unavailable; it is passed on unchanged.
        val cachePath = context?.externalCacheDir?.absolutePath
        imageJob = lifecycleScope.launch {
            // collectLatest drops the submission of an older page stream once a newer one is
            // emitted.
            photoViewModel?.getImages(cachePath)?.collectLatest {
                adapter?.submitData(it)
            }
        }
    }

    private fun createPhotoViewModel(session: PhotoCategory) {
        val factory = PhotoViewModelFactory(
            requireActivity().application, PhotoRepository(session)
        )
        // Scoped to this fragment, so the factory and its repository are used only when no
        // PhotoViewModel exists yet for it.
        photoViewModel = ViewModelProvider(this, factory)[PhotoViewModel::class.java]
    }

    /**
     * Example: with a balance of 10 and cost 4, the balance is debited, the item is marked free at
     * its position and then resolved. With a balance of 3 the reward dialog opens and nothing is
     * selected. The early return keeps the interstitial counter at one increment per tap.
     */
    private fun selectImage(image: PhotoItem, index: Int) {
        if (image.cost > 0) {
            if (coin != null && coin!!.amount > 0 && coin!!.amount >= image.cost) {
                updatePhoto(image.id!!, image.cost)
                adapter?.setCost(index, 0L)
                resolveImage(image, index)
                AppPrefs.incrementCountInter()
                return
            } else {
                activity?.run { (this as FirstActivity).showRewardDialog() }
            }
        } else {
            resolveImage(image, index)
        }
        AppPrefs.incrementCountInter()
    }

    private fun handleSelectedPath(
        path: String?
    ) {
        // A null or empty path only shows a toast; no preference is stored.
        if (path.isNullOrEmpty()) Toast.makeText(
            requireContext(), getString(R.string.invalid_photo_select_other), Toast.LENGTH_SHORT
        ).show()
        else {
            AppPrefs.setEditFixedPhotoUri(path)
            requestOrNavigateBack()
        }
    }

    private fun navigateToEditor() {
        // Navigate to EditFragment with the photo option from the arguments
        val photoOption: PhotoOption? = arguments?.let {
            // The type-safe getParcelable overload exists only from Android 13, so older versions
            // cast the untyped result.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("data", PhotoOption::class.java)
            } else {
                it.getParcelable<Parcelable>("data") as? PhotoOption
            }
        }
        if (photoOption != null) navigateFragmentTo(
            R.id.editFragment,
            bundleOf("data" to photoOption))
    }

    /**
     * Handles the final action after the user selects a photo, either navigating back or to the editor.
     */
    private fun requestOrNavigateBack() {
        // No "request" argument means the pick continues into the editor behind the ad gate;
        // otherwise the caller expects the stored path and this screen is popped.
        if (arguments?.getString("request").isNullOrEmpty()) {
            activity?.run {
                runWithAdGate((this as FirstActivity).getInterstitialProvider(), this) { navigateToEditor() }
            }
        } else {
            findNavController().popBackStack()
        }
    }

    /**
     * Results are read under "download_request" and, when a request argument is set, also under
     * that key with the request appended (request "a" gives "download_requesta"). Each value is
     * removed after handling so it is not delivered again.
     */
    private fun observeDownloadRequests() {
        findNavController().currentBackStackEntry?.savedStateHandle?.run {
            getLiveData<DownloadRequest?>("download_request").observe(
                viewLifecycleOwner) { request ->
                onDownloadComplete(request)
                remove<Any?>("download_request")
            }
            arguments?.getString("request")?.run {
                if (isNotEmpty()) {
                    val key = "download_request" + this
                    getLiveData<DownloadRequest?>(key).observe(
                        viewLifecycleOwner) { request ->
                        onDownloadComplete(request)
                        remove<Any?>(key)
                    }
                }
            }
        }
    }

    private fun onDownloadComplete(request: DownloadRequest?,) {
        // A null request or index is ignored; otherwise the adapter records the downloaded file at
        // that position.
        request?.index?.run {
            adapter?.setLocalPath(this, request.file.path)
        }
    }

    private fun resolveImage(image: PhotoItem, index: Int) {
        // Resolution order: a local path wins, then a remote uri that also needs an id. An item
        // lacking both a local path and a uri with an id is silently ignored.
        if (!image.local.isNullOrEmpty()) {
            handleSelectedPath(image.local)
        } else if (!image.uri.isNullOrEmpty() && !image.id.isNullOrEmpty()) {
            // A uri that is not a valid URL is used directly as a path.
            if (!URLUtil.isValidUrl(image.uri)) {
                handleSelectedPath(image.uri)
                return
            }
            if (requireContext().externalCacheDir == null) {
                Toast.makeText(requireContext(),
                    getString(R.string.external_storage_error),
                    Toast.LENGTH_SHORT).show()
                return
            }
            // Cached downloads are named by the item id inside the external cache directory, so an
            // earlier download is reused.
            val file = File(requireContext().externalCacheDir!!.absolutePath, image.id!!)
            if (file.exists()) handleSelectedPath(file.path)
            else {
                // Observers are registered before navigating so the dialog's result is caught on
                // return.
                observeDownloadRequests()
                val bundle = bundleOf("data" to DownloadRequest(index,
                    file,
                    image.uri!!,
                    image.thumb),
                    "request" to arguments?.getString("request"),
                    "extra" to selectedPhoto)
                NavHostFragment.findNavController(this@PhotoFragment)
                    .navigate(R.id.downloadDialogFragment, bundle)
                return
            }
        }
    }

    private fun requireBinding(): PhotoBinding {
        // Non-null only between onCreateView and onDestroyView; calling it outside that window
        // throws.
        return binding!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        binding = PhotoBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops paging collection and drops the binding so nothing touches the destroyed view.
        imageJob?.cancel()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Shown at once; the load-state listener hides it when a refresh finishes.
        requireBinding().loading.progressBar.visibility = View.VISIBLE
        observeDownloadRequests()
        selectedPhoto = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("data", PhotoOption::class.java)
            } else {
                it.getParcelable<Parcelable>("data") as? PhotoOption
            }
        }
        if (selectedPhoto != null) {
            session = PhotoCategory.create()
            loadImages(session!!)
        }
        // If getCoin returns null, coin stays null and paid items cannot be bought.
        viewModel.getCoin()?.observe(viewLifecycleOwner) { coin = it }
    }
}
