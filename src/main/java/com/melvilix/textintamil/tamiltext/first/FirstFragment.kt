/*
 * Shows a grid of photo options and sends the user to the screen each option needs. Picking an
 * option first runs the host activity's storage-permission check. The "name_on_photo" option opens
 * a gallery-or-camera dialog, and every other option passes the interstitial ad gate before
 * navigating. Both photo sources lead to the crop screen, whose result comes back through the
 * back-stack entry's saved state under "crop". A non-empty result opens the editor with that URI,
 * and an empty one reopens the dialog. The fragment also fills a native ad frame and a house-ad
 * strip.
 */
package com.melvilix.textintamil.tamiltext.first

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import ads.interstitial.NativeProvider
import com.melvilix.textintamil.tamiltext.R
import app.databinding.FirstFragmentBinding
import cytevio.CyteVioViewModel
import views.HouseAdAdapter
import options.SourceRequest
import home.OptionsAdapter
import options.OptionsViewModel
import options.PhotoOption
import app.settings.AppPrefs
import app.util.getTempPhotoUri
import app.util.isNetworkAvailable
import app.util.navigateFragmentTo
import app.util.runWithAdGate
import views.show

class FirstFragment : Fragment() {

    companion object {
        /**
         * Serves as the fragment-result request key and also as the "mode" argument sent to the
         * album screen, so the album's answer reaches registerMediaResultListener.
         */
        const val MEDIA_REQUEST_KEY = "media_request"
        const val KEY_URI = "uri"
    }

    private var adapter: OptionsAdapter? = null
    private val cyteVioViewModel: CyteVioViewModel by activityViewModels()
    private val optionsViewModel: OptionsViewModel by activityViewModels()
    private var layoutManager: GridLayoutManager? = null
    private var _binding: FirstFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView. Any use outside that window throws,
     * because _binding is null.
     */
    private val binding get() = _binding!!
    /**
     * Set just before the camera starts, because the TakePicture callback only reports success and
     * not where the image went.
     */
    private var cameraUri: Uri? = null
    private var houseAdAdapter: HouseAdAdapter? = null

    /**
     * Registered as a field initializer because activity-result launchers must be registered
     * before the fragment reaches STARTED. On a cancelled or failed capture `saved` is false and
     * nothing happens.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.TakePicture()) { saved ->
        if (saved) {
            cameraUri?.let { openCrop(it.toString()) }
        }
    }

    /**
     * Fixed option handed to the editor once a crop finishes; its mode matches the one that opens
     * the source dialog.
     */
    private val photoOption by lazy {
        PhotoOption("name_on_photo", R.string.name_on_photo, "ic_name_on_photo")
    }
    /**
     * Built once by showPhotoSourceDialog and reused until onDestroy clears it.
     */
    private var alertDialog: AlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        _binding = FirstFragmentBinding.inflate(inflater, container, false)
        context?.let {
            // houseAdAdapter is a view that onViewCreated adds to frameApps; it stays null when
            // there is no context.
            houseAdAdapter = HouseAdAdapter(it)
        }
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // The loader is destroyed only here. onDestroyView just detaches it, so a recreated view
        // reuses the same loader through initAds.
        adLoader?.destroy()
        adLoader = null
        // The source dialog holds the activity's window; it is built again when next needed.
        alertDialog?.dismiss()
        alertDialog = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Releases every reference tied to the old view so none outlives it.
        layoutManager = null
        adapter = null
        houseAdAdapter = null
        adLoader?.detach()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        registerMediaResultListener()
        observeCropResult()
        refreshAds()
        adapter = OptionsAdapter(::handleOptionSelected)
        layoutManager = GridLayoutManager(requireContext(), 2).apply {
            // The first four options take half a row each
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // Two columns: positions 0–3 fill two rows of two, and each later item takes a
                // full row. With 6 items the rows are [0,1], [2,3], [4], [5].
                override fun getSpanSize(position: Int): Int = if (position < 4) 1 else 2
            }
        }

        binding.listOptions.apply {
            setHasFixedSize(true)
            layoutManager = this@FirstFragment.layoutManager
            adapter = this@FirstFragment.adapter
        }
        // Bound to the view lifecycle, so the observer goes away in onDestroyView along with the
        // adapter.
        optionsViewModel.items.observe(viewLifecycleOwner) {
            adapter?.submitList(it)
        }
        binding.buttonMoreApps.setOnClickListener(::openAppStore)
        // Emptied first so the frame holds only this view's houseAdAdapter.
        binding.frameApps.removeAllViews()
        binding.frameApps.addView(houseAdAdapter)

        // getAds may return null, in which case nothing is observed. The recommended-apps section
        // is shown only once a non-empty list arrives.
        cyteVioViewModel.getAds(5)?.observe(viewLifecycleOwner) { adsList ->
            if (adsList.isNotEmpty()) {
                houseAdAdapter?.setAds(adsList, 2)
                binding.layoutRecommendedApps.show()
                binding.frameApps.show()
            }
        }
    }

    private fun initAds() {
        // Keeps an existing loader. With no activity, adLoader stays null and showAd in refreshAds
        // is skipped.
        adLoader = adLoader ?: activity?.let {
            NativeProvider(it, binding.frameAdvertFirst).apply {
                setAdmobUnit("1")

                putAdUnitId(
                    "1",
                    "1",
                    getString(R.string.admob_native_first)
                )
                putAdUnitId(
                    "6",
                    "1",
                    getString(R.string.appnext_native_first)
                )

                putAdUnitId(
                    "1", "2",
                    getString(R.string.admob_mrec_first)
                )
                putAdUnitId(
                    "3", "2",
                    getString(R.string.ironsource_mrec_first)
                )
                putAdUnitId(
                    "4", "2",
                    getString(R.string.vungle_mrec_first)
                )
                putAdUnitId(
                    "6", "2",
                    getString(R.string.appnext_mrec_first)
                )

                // Without a network connection, whatever is in the ad frame is removed before
                // reload runs.
                if (!requireContext().isNetworkAvailable()) {
                    binding.frameAdvertFirst.removeAllViews()
                }

                reload()
            }
        }
    }

    private var adLoader: NativeProvider? = null

    /**
     * Path for a cropped photo: behind the ad gate, it resets AppPrefs, stores the cropped URI and
     * then opens the editor. It does nothing if the host is not FirstActivity.
     */
    private fun openEditorAfterAd(photo: PhotoOption, data: String) {
        val activity = activity as? FirstActivity ?: return
        runWithAdGate(
            activity.getInterstitialProvider(), activity,
        ) {
            AppPrefs.reset()
            AppPrefs.setEditFixedPhotoUri(data)
            navigateFragmentTo(R.id.editFragment, bundleOf("data" to photo))
        }
    }

    private fun handleSourceSelected(source: SourceRequest) {
        // Any id other than "photo" or "camera" is ignored.
        when (source.id) {
            "photo" -> {
                navigateFragmentTo(
                    R.id.albumFragment, bundleOf("mode" to MEDIA_REQUEST_KEY)
                )
            }

            "camera" -> {
                cameraUri = requireContext().getTempPhotoUri()
                cameraUri?.let { cameraLauncher.launch(it) }
            }
        }
    }

    /**
     * Storage permission is requested before any option is handled, whichever path follows.
     */
    private fun handleOptionSelected(photo: PhotoOption) {
        val activity = activity as? FirstActivity ?: return
        activity.runWithStoragePermission {
            openDestinationFor(photo, activity)
        }
    }

    private fun openAppStore(v: View) {
        navigateFragmentTo(R.id.appStoreFragment)
    }

    /**
     * Runs on each onViewCreated: ensures the loader exists, then shows an ad in the current
     * view's frame.
     */
    private fun refreshAds() {
        initAds()
        activity?.let { adLoader?.showAd(binding.frameAdvertFirst, it) }
    }

    private fun showPhotoSourceDialog() {
        try {
            // Non-cancelable, so the dialog closes only through Gallery, Camera or Exit. Exit does
            // nothing beyond closing it.
            if (alertDialog == null) {
                val dialogBuilder =
                    AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme).apply {
                        setCancelable(false)
                        setTitle(getString(R.string.select_photo))
                        setPositiveButton(R.string.gallery) { _, _ ->
                            requestSource(SourceRequest(id = "photo"))
                        }
                        setNeutralButton(R.string.camera) { _, _ ->
                            requestSource(SourceRequest(id = "camera"))
                        }
                        setNegativeButton(R.string.exit) { _, _ -> }
                    }
                alertDialog = dialogBuilder.create()
            }
            // Guards against a second show, since observeCropResult can call this while the dialog
            // is already up.
            if (alertDialog?.isShowing == false) {
                alertDialog?.show()
            }
        } catch (e: Exception) {
        }
    }

    private fun openDestinationFor(photo: PhotoOption, host: FirstActivity) {
        // Only "name_on_photo" asks for a photo source; every other mode goes through the ad gate.
        if (photo.mode == "name_on_photo") {
            showPhotoSourceDialog()
        } else {
            openEditorAfterAd(photo, host)
        }
    }

    private fun requestSource(source: SourceRequest) {
        val activity = activity as? FirstActivity ?: return
        activity.runWithStoragePermission {
            AppPrefs.setCountInter(3)
            handleSourceSelected(source)
        }
    }

    /**
     * Overload for options other than "name_on_photo". Unlike the cropped-photo overload, it does
     * not reset AppPrefs before openDestination, which resets them only for the modes that need
     * it.
     */
    private fun openEditorAfterAd(photo: PhotoOption, host: FirstActivity) {
        runWithAdGate(
            host.getInterstitialProvider(), activity,
        ) {
            openDestination(photo)
        }
    }

    private fun openDestination(photo: PhotoOption) {
        // A mode that matches none of these branches navigates nowhere.
        when (photo.mode) {
            "saved_photo" -> {
                navigateFragmentTo(
                    R.id.galleryFragment,
                    bundleOf(
                        "title" to getString(photo.titleRes), "type" to 1
                    )
                )
            }

            "name_on_color" -> {
                AppPrefs.reset()
                navigateFragmentTo(R.id.editFragment, bundleOf("data" to photo))
            }

            "name_on_background_photo" -> {
                AppPrefs.reset()
                navigateFragmentTo(
                    R.id.photoFragment,
                    bundleOf("title" to getString(photo.titleRes), "data" to photo)
                )
            }
        }
    }

    private fun observeCropResult() {
        findNavController().currentBackStackEntry?.savedStateHandle?.apply {
            // A null or empty value means no usable crop, so the source dialog is offered again.
            // Otherwise the dialog is closed and the editor opens with the cropped URI.
            getLiveData<String>("crop").observe(viewLifecycleOwner) { saved ->
                if (saved.isNullOrEmpty()) {
                    showPhotoSourceDialog()
                } else {
                    alertDialog?.dismiss()
                    openEditorAfterAd(photoOption, saved)
                }
            }
            remove<String>("crop")
        }
    }

    private fun registerMediaResultListener() {
        // The album screen was opened with mode set to this same key. Its chosen URI arrives under
        // KEY_URI and may be null.
        setFragmentResultListener(MEDIA_REQUEST_KEY) { _, bundle ->
            val uri = bundle.getString(KEY_URI)
            // Both the camera result and the album result reach the crop screen through openCrop.
            openCrop(uri)
        }
    }

    private fun openCrop(uri: String?) {
        // Null or empty URIs are dropped without navigating, so a cancelled album pick leaves the
        // user where they are.
        if (uri?.isNotEmpty() == true) {
            findNavController().navigate(R.id.cropFragment, bundleOf("uri" to uri))
        }
    }
}
