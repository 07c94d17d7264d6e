/*
 * Shows one gallery image passed in the "uri" argument and offers a full-size preview overlay, a
 * "set as" chooser, a horizontal list of share targets, a native ad and, in some cases, a rating
 * prompt. onViewCreated reads the argument and wires these pieces only when it is present;
 * otherwise it navigates up at once. The view binding lives only between onCreateView and
 * onDestroyView, while the ad loader outlives the view and is destroyed in onDestroy. Both system
 * back and the back button go through hideOrNavigateBack, so an open overlay closes before the
 * screen is left. Each preview, set-as or share action calls AppPrefs.incrementCountInter.
 */
package com.melvilix.textintamil.tamiltext.gallery.item

import ads.interstitial.NativeProvider
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.databinding.GalleryItemBinding
import views.hide
import views.show
import app.settings.AppPrefs
import items.GalleryItemAdapter
import items.GalleryItemViewModel
import app.util.shareImage
import app.util.shareImageChooser
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.melvilix.textintamil.tamiltext.R
import ui.RatingView

class GalleryItemFragment : Fragment() {
    private var _binding: GalleryItemBinding? = null
    /**
     * Scoped to the activity, so the item list is shared with that activity's other fragments and
     * outlasts this fragment's view.
     */
    private val viewModel: GalleryItemViewModel by activityViewModels()
    private var adapter: GalleryItemAdapter? = null
    /**
     * Both Glide loads use this, so the image views stay transparent until the image is decoded.
     */
    private val placeholderOptions = RequestOptions().placeholder(android.R.color.transparent)
    private var rateView: RatingView? = null
    private var adLoader: NativeProvider? = null

    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws.
     */
    private val binding: GalleryItemBinding
        get() = _binding!!

    /**
     * Enabled from the start and registered with viewLifecycleOwner, so it is removed together
     * with the view.
     */
    private val backPressCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() = hideOrNavigateBack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = GalleryItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // intercept system back navigation
        activity?.onBackPressedDispatcher?.addCallback(viewLifecycleOwner, backPressCallback)
        binding.photoBack.setOnClickListener { hideOrNavigateBack() }
        // The typed getParcelable exists only from API 33; older versions use the untyped call
        // with a safe cast, so a value that is not a Uri becomes null.
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("uri", Uri::class.java) }
        else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable("uri") as? Uri }
        if (uri != null) {
            setupAds()
            binding.photoSave.setOnClickListener { onPhotoClicked(uri) }
            Glide.with(this).load(uri).apply(placeholderOptions).into(binding.photoSave)
            binding.buttonSetAs.setOnClickListener { onSetAsClicked(uri) }
            bindItemList(uri)
            if(AppPrefs.isRate()) { showRatePrompt() }
        } else { findNavController().navigateUp() }
    }
    /**
     * onDestroyView only detaches the loader, so a loaded ad survives view recreation and is
     * released only when the fragment itself goes away.
     */
    override fun onDestroy() { super.onDestroy()
        adLoader?.destroy()
        adLoader = null
    }

    override fun onDestroyView() { super.onDestroyView()
        rateView = null
        adapter = null
        adLoader?.detach()
        _binding = null
    }

    private fun showRatePrompt() {
        // A stored rate of 0 adds an inline RatingView, whose listener hides the frame again;
        // values above 3 start the Play in-app review flow, and 1 to 3 do nothing. For example, 4
        // launches the review flow and 2 shows nothing.
        if (AppPrefs.getRate() == 0) {
            rateView = RatingView(requireContext()).apply {
                listener = ui.RateListener { binding.frameActions.hide() }
            }
            binding.frameActions.show()
            binding.frameActions.addView(rateView)
            return }
        if (AppPrefs.getRate() > 3) {
            val manager: ReviewManager = ReviewManagerFactory.create(requireContext())
            manager.requestReviewFlow().addOnCompleteListener { request ->
                if (request.isSuccessful) {
                    val reviewInfo = request.result
                    // The screen may have been left while the request ran.
                    val flow = manager.launchReviewFlow(activity ?: return@addOnCompleteListener, reviewInfo)
                    // This listener ignores the task result, so AppPrefs.setRate(false) runs
                    // however the flow ended.
                    flow.addOnCompleteListener {
                        // The flow has finished.
                        AppPrefs.setRate(false)
                    }
                }
            }
        }
    }

    private fun hideOrNavigateBack() {
        // The _binding check comes first because binding would throw once the view is gone. The
        // first back press closes the preview overlay and restores the set-as button; only a later
        // press navigates up.
        if(_binding != null && binding.photoOverlay.visibility != View.GONE) {
            binding.photoOverlay.visibility = View.GONE
            binding.buttonSetAs.show()
        }
        else { findNavController().navigateUp() }
    }

    private fun onSetAsClicked(uri: Uri) {
        launchSetAsIntent(uri) }

    private fun onPhotoClicked(uri: Uri) {
        binding.buttonSetAs.hide()
        showPreview(uri)
        AppPrefs.incrementCountInter() }

    private fun launchSetAsIntent(uri: Uri) {
        val setAsIntent = Intent(Intent.ACTION_ATTACH_DATA)
            .apply { addCategory(Intent.CATEGORY_DEFAULT) }
            .setDataAndType(uri, "image/*")
            .putExtra("jpg", "image/*").apply {
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION) }
        startActivity(Intent.createChooser(setAsIntent, getString(R.string.set)))
        AppPrefs.incrementCountInter() }

    private fun showPreview(uri: Uri) {
        // hideOrNavigateBack checks this overlay's visibility, so showing it makes the next back
        // press close the preview instead of leaving.
        if (binding.photoOverlay.visibility != View.VISIBLE) {
            binding.photoOverlay.visibility = View.VISIBLE }
        Glide.with(this@GalleryItemFragment).load(uri).apply(placeholderOptions).into(binding.photoOverlay) }

    private fun setupAds() {
        loadNativeAds()
        // loadNativeAds may replace the loader first; showAd then runs on whichever loader exists,
        // and nothing is shown if the activity is gone.
        activity?.let { adLoader?.showAd(binding.frameAdvert, it) }
    }

    private fun bindItemList(uri: Uri) {
        // An item with packages shares to those targets; an item without them opens the system
        // share chooser.
        val itemAdapter = GalleryItemAdapter(onClick = { item ->
            if(item.packages != null) { requireActivity().shareImage(uri, item.packages!!) }
            else { requireActivity().shareImageChooser(uri) }
            AppPrefs.incrementCountInter() })
        // Inside apply, adapter refers to the RecyclerView's property; the next assignment outside
        // sets the fragment field.
        binding.listShare.apply {
            setHasFixedSize(true)
            layoutManager = LinearLayoutManager(requireContext(),
                RecyclerView.HORIZONTAL, false)
            adapter = itemAdapter
        }
        // The observer submits through this field, which onDestroyView clears; observing with
        // viewLifecycleOwner stops updates once the view is gone.
        adapter = itemAdapter
        viewModel
            .getItems()
            .observe(viewLifecycleOwner) { items -> adapter?.submitList(items) }
    }
    
    /**
     * A new loader is built only when none exists or the current one has no ad loaded, so a
     * recreated view keeps an ad that is already loaded.
     */
    private fun loadNativeAds() { if (adLoader == null || !adLoader!!.isAdLoaded) { activity?.let {
        val mAdmobNative: String = getString (R.string.admob_native_gallery_item)
        val mAdmobMrec: String = getString (R.string.admob_mrec_gallery_item)
        val mAppnextNative = getString (R.string.appnext_native_gallery_item)
        val mAppnextMrec = getString (R.string.appnext_mrec_gallery_item)
        val mIronSourceMrec = getString(R.string.ironsource_mrec_gallery_item)
        val mVungleMrec = getString (R.string.vungle_mrec_gallery_item)
        // An earlier loader whose ad never loaded is released before it is replaced.
        adLoader?.destroy()
        adLoader = NativeProvider(it, binding.frameAdvert).apply {
            setAdmobUnit("2")
            // The style value is 2 when AppPrefs.isRate() is true, otherwise 3.
            setAdmobStyleValue(if(AppPrefs.isRate()) 2
            else 3)
            // ad unit ids per network and ad format
            putAdUnitId("1", "1", mAdmobNative)
            putAdUnitId("6", "1", mAppnextNative)
            putAdUnitId("1", "2", mAdmobMrec)
            putAdUnitId("3", "2", mIronSourceMrec)
            putAdUnitId("4", "2", mVungleMrec)
            putAdUnitId("6", "2", mAppnextMrec)
            reload()
        }
    } } }

    companion object
}
