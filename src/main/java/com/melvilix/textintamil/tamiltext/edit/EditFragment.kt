/*
 * Runs a photo editing screen: a background photo or solid color sits under a sticker view, the
 * user stacks image and text stickers on it, and the sticker view is saved as a bitmap. Taps in
 * the options bar go through handleOption. Some open panels inside frameOptionLayout (sticker
 * tabs, layout ratios, color slider); others navigate to album, crop, text or photo screens.
 * Results come back through fragment result listeners ("media_request", "stickers") and through
 * the back stack entry's saved state ("text", "crop", "stickers"). The binding and measured canvas
 * size survive view recreation, and the ad providers live until onDestroy.
 */
package com.melvilix.textintamil.tamiltext.edit

import ads.interstitial.AdStateListener
import ads.interstitial.InterstitialProvider
import ads.interstitial.NativeProvider
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.setFragmentResultListener
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.rtugeek.android.colorseekbar.ColorSeekBar
import com.melvilix.textintamil.tamiltext.R
import com.melvilix.textintamil.tamiltext.edit.stickers.StickersFragment
import com.melvilix.textintamil.tamiltext.first.FirstActivity
import app.databinding.EditFragmentBinding
import editor.ExitDialogFragment
import editor.LayoutOptionsAdapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import options.EditViewModel
import options.OptionsAdapter
import options.SourceRequest
import options.PhotoOption
import app.settings.AppPrefs
import app.settings.RemoteConfig
import app.richtext.OptionText
import app.richtext.OptionTextStyler
import com.melvilix.libs.stickerview.stickerkit.DrawableSticker
import com.melvilix.libs.stickerview.stickerkit.TextSticker
import app.stickers.StickerPagerAdapter
import app.stickers.model.Sticker
import app.stickers.model.StickersCategory
import views.AdvertViews
import app.ui.ToastHelper
import app.util.getDrawableResId
import app.util.getTempPhotoUri
import app.util.navigateFragmentTo
import app.util.resolveImageSource
import app.util.runWithAdGate
import app.util.savePhoto

/**
 * Serves as its own touch listener for the background image and as the Glide listener for
 * background photo loads.
 */
class EditFragment : Fragment(), View.OnTouchListener, RequestListener<Drawable> {

    companion object

    /**
     * Inflated once in onCreateView and cleared only in onDestroy, so the same view tree is
     * returned when the user navigates back here; every binding!! access relies on onDestroy not
     * having run yet.
     */
    private var binding: EditFragmentBinding? = null

    private var interstitialAd: InterstitialProvider? = null

    private var exitDialog: ExitDialogFragment? = null

    private var nativeAd: NativeProvider? = null

    /**
     * Comes from the "data" argument; its mode picks the options list, the background behaviour
     * and whether cropped images become stickers, so most paths assume it is non-null.
     */
    private var editData: PhotoOption? = null

    private var dialog: AlertDialog? = null

    /**
     * Set in handleOption's finally block for every option, so a second "stickers" tap in a row
     * toggles the panel instead of rebuilding it.
     */
    private var lastOptionName: String? = null

    private var optionsAdapter: OptionsAdapter? = null

    private var stickersPagerAdapter: StickerPagerAdapter? = null

    /**
     * -1 means the canvas height is not known; it is filled from AppPrefs in onCreateView or
     * measured in updateViewSize.
     */
    private var viewHeight = -1

    private var viewWidth = -1

    private var stickersTabView: View? = null

    private var stickersPager: ViewPager2? = null

    private val viewModel: EditViewModel by activityViewModels()

    /**
     * Builds one category per key with the prefix "stickers_" + key + "_"; for a key k the prefix
     * is "stickers_k_", and the tab icon resource is that prefix plus "1".
     */
    private val stickerTabs: ArrayList<StickersCategory> by lazy {
        val items = ArrayList<StickersCategory>()
        for (category in StickersCategory.keys()) {
            items.add(StickersCategory("stickers_" + category + "_"))
        }
        items
    }

    /**
     * Holds the temp URI handed to the camera so the result callback can find the written picture.
     */
    private var cameraUri: Uri? = null

    /**
     * TakePicture reports true only when the camera wrote the image; only then does the capture
     * count toward the interstitial counter and open the crop screen.
     */
    private val takePictureLauncher: ActivityResultLauncher<Uri> =
        registerForActivityResult(ActivityResultContracts.TakePicture()) { result ->
            if (result && cameraUri != null) {
                AppPrefs.incrementCountInter()
                openCropScreen(cameraUri.toString())
            }
        }

    /**
     * Hides the progress bar 3000 ms later; the exception is swallowed because binding may already
     * be null after onDestroy, and binding!! would throw.
     */
    private fun hideLoadingDelayed() {
        Handler(Looper.getMainLooper()).postDelayed({
            try {
                binding!!.loading.progressBar.visibility = View.GONE
            } catch (_: Exception) {
            }
        }, 3000)
    }

    /**
     * Gives the background and the sticker view the same stored size so both layers line up; it
     * does nothing while either dimension is unmeasured.
     */
    private fun resizeLayers() {
        if (viewHeight > 0 && viewWidth > 0) {
            binding!!.photoBackground.apply {
                layoutParams.height = viewHeight
                layoutParams.width = viewWidth
                requestLayout()
            }

            binding!!.stickersView.apply {
                layoutParams.height = viewHeight
                layoutParams.width = viewWidth
                requestLayout()
            }
        }
    }

    /**
     * Only fills dimensions that are still unset, so a size restored from AppPrefs takes priority
     * over the current measure; the size is saved back only when both values are positive.
     */
    private fun updateViewSize() {
        if (viewHeight <= 0) viewHeight = binding!!.stickersView.height

        if (viewWidth <= 0) viewWidth = binding!!.stickersView.width

        if (viewHeight > 0 && viewWidth > 0) {
            AppPrefs.setEditStickersViewHeight(viewHeight)
            AppPrefs.setEditStickersViewWidth(viewWidth)
        }
    }

    /**
     * Waits until the view has a nonzero height. The pre-draw listener removes itself before
     * retrying, so each attempt fires once, and it re-registers if the height is still 0.
     */
    private fun loadPhotoWhenLaidOut(view: ImageView) {
        if (view.height == 0) {
            val listener = object : ViewTreeObserver.OnPreDrawListener {

                override fun onPreDraw(): Boolean {
                    view.viewTreeObserver.removeOnPreDrawListener(this)
                    loadPhotoWhenLaidOut(view)
                    return true
                }
            }
            view.viewTreeObserver.addOnPreDrawListener(listener)
        } else {
            updateViewSize()
            resizeLayers()
        }
    }

    /**
     * Uses the same wait-for-layout loop as loadPhotoWhenLaidOut, but ends in loadPhoto once the
     * size is known.
     */
    private fun loadPhotoIntoView(view: ImageView, photo: String?) {
        if (view.height == 0) {
            val listener = object : ViewTreeObserver.OnPreDrawListener {

                override fun onPreDraw(): Boolean {
                    view.viewTreeObserver.removeOnPreDrawListener(this)
                    loadPhotoIntoView(view, photo)
                    return true
                }
            }
            view.viewTreeObserver.addOnPreDrawListener(listener)
        } else {
            updateViewSize()
            loadPhoto(photo)
        }
    }

    /**
     * "photo" opens the album in media_request mode, whose URI comes back through the listener in
     * registerFragmentResults. "camera" launches only when a temp URI could be made. Any other id
     * only bumps the counter.
     */
    private fun handleSourceSelected(option: SourceRequest) {
        AppPrefs.incrementCountInter()
        when (option.id) {
            "photo" -> navigateFragmentTo(
                R.id.albumFragment, bundleOf(
                    "mode" to "media_request"
                )
            )

            "camera" -> {
                val uri = requireContext().getTempPhotoUri()
                cameraUri = uri
                if (uri != null) takePictureLauncher.launch(uri)
            }
        }
    }

    /**
     * Nothing but hiding the panel happens unless the host is FirstActivity, which gates the
     * source choice behind its storage permission check.
     */
    private fun openPhotoSource(option: SourceRequest) {
        AdvertViews.hide(binding!!.frameOptionLayout)
        val activity = activity
        if (activity is FirstActivity) {
            activity.runWithStoragePermission { handleSourceSelected(option) }
        }
    }

    /**
     * A null or empty URI is ignored; editData's mode is forwarded, so editData must be set here.
     */
    private fun openCropScreen(uri: String?) {
        if (!uri.isNullOrEmpty()) {
            dialog?.dismiss()
            val bundle = bundleOf(
                "uri" to uri, "mode" to editData!!.mode
            )
            findNavController().navigate(R.id.cropFragment, bundle)
        }
    }

    /**
     * photoUser stays invisible until onResourceReady makes it visible; the Glide result reaches
     * this fragment's onResourceReady or onLoadFailed.
     */
    private fun loadPhoto(photo: String?) {
        if (!photo.isNullOrEmpty()) {
            AdvertViews.show(binding!!.loading.progressBar)
            val resolved = requireContext().resolveImageSource(photo)
            binding!!.photoUser.visibility = View.INVISIBLE
            resizeLayers()
            Glide.with(this).load(resolved).listener(this).into(binding!!.photoBackground)
        }
    }

    private fun loadPhotoBackground(photo: String?) {
        loadPhotoIntoView(binding!!.photoBackground, photo)
    }

    /**
     * Uses a CustomTarget, so the drawable is added as a sticker instead of being shown in a view;
     * binding?.let covers loads that finish after onDestroy.
     */
    private fun loadAndAddSticker(file: String) {
        val context = requireContext()
        Glide.with(this).asDrawable().load(context.resolveImageSource(file))
            .into(object : CustomTarget<Drawable?>() {

                override fun onResourceReady(
                    resource: Drawable,
                    transition: Transition<in Drawable?>?
                ) {
                    binding?.let {
                        it.stickersView.addSticker(DrawableSticker(resource), 1)
                        AdvertViews.hide(it.loading.progressBar)
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {
                }
            })
    }

    /**
     * Turns a text option into a sticker; for example opacity 50 gives 50 * 255 / 100 = 127 after
     * integer division.
     */
    private fun renderText(data: OptionText) {
        val helper = OptionTextStyler(data)
        val sticker = TextSticker(requireContext())
        sticker.setColor(data.foregroundColor)
        // The text screen keeps opacity as a percentage of the paint's alpha.
        sticker.paint.alpha = data.opacity * 255 / 100

        sticker.setText(helper.buildStyledText())
        if (data.fontPath.isNotEmpty()) sticker.setTypeface(helper.loadTypeface(requireContext()))

        if (data.gradientEnabled) {
            // The gradient size is read after the text and typeface are set, so it matches the
            // final text; it is written back into data before createGradient reads it.
            data.gradientWidth = sticker.gradientWidth()
            data.gradientHeight = sticker.gradientHeight()
            sticker.paint.shader = helper.createGradient()
        }

        // The shadow radius is taken from the text size.
        if (data.shadowEnabled) sticker.paint.setShadowLayer(
            data.textSize, data.shadowDx, data.shadowDy, data.shadowColor
        )

        binding!!.stickersView.addSticker(sticker.render(), 1)
    }

    /**
     * StickersFragment children are removed only when switching to a different option; the adapter
     * reference is cleared in every case, so a later showStickersTab builds a new one.
     */
    private fun removeStickerFragments(item: String) {
        if (lastOptionName != item && childFragmentManager.fragments.isNotEmpty()) {
            val transaction = childFragmentManager.beginTransaction()
            for (fragment in childFragmentManager.fragments) {
                if (fragment is StickersFragment) {
                    transaction.remove(fragment)
                }
            }
            transaction.commit()
        }
        stickersPagerAdapter = null
    }

    /**
     * Worked sizes, with a container of 1080 x 1800 and an options bar 200 high (calculateHeight
     * 1600): 1_1 gives 1080 x 1080, 16_9 gives 1080 x 607, 4_3 gives 1080 x 810, 3_4 gives 810 x
     * 1080, 2_3 gives 720 x 1080, and any other id gives 1080 x 1600.
     */
    private fun applyLayoutRatio(option: SourceRequest) {
        val width: Int
        val height: Int
        val freeWidth: Int = binding!!.container.width
        val freeHeight: Int = binding!!.container.height
        // Height left after the options container is subtracted; only the free (else) layout uses
        // it.
        val calculateHeight: Int = freeHeight - binding!!.containerOption.height
        when (option.id) {
            "layout_1_1" -> {
                width = freeWidth
                height = freeWidth
            }

            "layout_16_9" -> {
                width = freeWidth
                height = (freeWidth / 1.7777777778).toInt()
            }

            "layout_4_3" -> {
                width = freeWidth
                height = ((freeWidth / 1.3333333333).toInt())
            }

            "layout_3_4" -> {
                // Narrow ratios shrink the width first and derive the height from it, so the ratio
                // holds up to integer rounding.
                width = (freeWidth * 0.75).toInt()
                height = width * 4 / 3
            }

            "layout_2_3" -> {
                width = (freeWidth * 0.66666667).toInt()
                height = width * 3 / 2
            }

            else -> {
                width = freeWidth
                height = calculateHeight
            }
        }

        binding!!.stickersView.apply {
            layoutParams.width = width
            layoutParams.height = height
            requestLayout()
        }
    }

    /**
     * Registered against the view lifecycle in onViewCreated; back presses always open the exit
     * dialog instead of popping directly.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {

        override fun handleOnBackPressed() {
            showExitDialog()
        }
    }

    /**
     * Any exception in an option is swallowed; the finally block still records the id and bumps
     * the interstitial counter, even for an option that failed.
     */
    private fun handleOption(option: SourceRequest) {
        try {
            when (option.id) {
                "text" -> {
                    AdvertViews.hide(binding!!.frameOptionLayout)
                    navigateFragmentTo(R.id.textEditFragment)
                }

                "stickers" -> if (lastOptionName != option.id) {
                    removeStickerFragments(option.id)
                    showStickersTab()
                } else {
                    toggleOptionFrame()
                }

                "photo" -> openPhotoSource(option)

                "camera" -> openPhotoSource(option)

                "done" -> {
                    // The progress bar is hidden both by the 3000 ms timer and by saveImage's
                    // finally block, whichever comes first.
                    binding!!.loading.progressBar.visibility = View.VISIBLE
                    hideLoadingDelayed()
                    AdvertViews.hide(binding!!.frameOptionLayout)
                    removeStickerFragments(option.id)
                    saveImage()
                }

                "layout" -> showLayoutOptions()

                "name_on_color" -> showColorOptions()

                "name_on_background_photo" -> {
                    AdvertViews.hide(binding!!.frameOptionLayout)
                    // The current PhotoOption and its title go to the photo screen with the
                    // "edit_photo_request" request tag.
                    editData?.let {
                        navigateFragmentTo(
                            R.id.photoFragment,
                            bundleOf(
                                "title" to getString(it.titleRes), "data" to editData,
                                "request" to "edit_photo_request"
                            )
                        )
                    }
                }
            }
        } catch (_: Exception) {
        } finally {
            lastOptionName = option.id
            AppPrefs.incrementCountInter()
        }
    }

    /**
     * Replaces the panel's content with a new tab view and pager; each tab icon is the category
     * prefix plus "1". Any failure hides the panel.
     */
    private fun showStickersTab() {
        try {
            val view =
                LayoutInflater.from(requireContext()).inflate(R.layout.layout_stickers_tab, null)
            stickersTabView = view
            val frameLayout: FrameLayout = binding!!.frameOptionLayout
            frameLayout.visibility = View.VISIBLE
            frameLayout.removeAllViews()
            frameLayout.addView(view)
            val tabLayout: TabLayout = view.findViewById(R.id.tab_layout)
            stickersPager = view.findViewById(R.id.view_pager)
            stickersPagerAdapter = StickerPagerAdapter(this)
            stickersPager!!.adapter = stickersPagerAdapter
            TabLayoutMediator(
                tabLayout, stickersPager!!, TabLayoutMediator.TabConfigurationStrategy { tab: TabLayout.Tab, position: Int ->
                    val category = stickerTabs[position]
                    tab.setIcon(requireContext().getDrawableResId(category.prefix + "1"))
                }).attach()
            stickersPagerAdapter?.submitList(stickerTabs)
        } catch (_: Exception) {
            binding!!.frameOptionLayout.visibility = View.GONE
        }
    }

    /**
     * Moving the slider recolors photoBackground on each change.
     */
    private fun showColorOptions() {
        val view =
            LayoutInflater.from(requireContext()).inflate(R.layout.edit_option_color, null)
        val frameLayout: FrameLayout = binding!!.frameOptionLayout
        frameLayout.removeAllViews()
        frameLayout.visibility = View.VISIBLE
        frameLayout.addView(view)
        val colorSeekBar: ColorSeekBar = frameLayout.findViewById(R.id.color_slider)
        colorSeekBar.setOnColorChangeListener(object : ColorSeekBar.OnColorChangeListener {

            override fun onColorChangeListener(progress: Int, color: Int) {
                binding!!.photoBackground.setBackgroundColor(color)
            }
        })
    }

    /**
     * Builds layout choices from three parallel string arrays indexed by position; the ids array
     * length drives the loop, so titles and icons need at least as many entries. Picking one calls
     * applyLayoutRatio.
     */
    private fun showLayoutOptions() {
        val recyclerView = RecyclerView(requireContext())
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)
        val frameLayout: FrameLayout = binding!!.frameOptionLayout
        frameLayout.removeAllViews()
        frameLayout.visibility = View.VISIBLE
        frameLayout.addView(recyclerView)
        val layoutParams =
            recyclerView.layoutParams as FrameLayout.LayoutParams
        layoutParams.gravity = Gravity.CENTER
        recyclerView.layoutParams = layoutParams
        val layouts = ArrayList<SourceRequest>()
        val ids =
            resources.getStringArray(R.array.edit_layout_id)
        val titles =
            resources.getStringArray(R.array.edit_layout_title)
        val icons =
            resources.getStringArray(R.array.edit_layout_icon)
        var i = 0
        val length = ids.size
        while (i < length) {
            layouts.add(SourceRequest(ids[i], titles[i], icons[i]))
            ++i
        }
        val layoutAdapter = LayoutOptionsAdapter { option -> applyLayoutRatio(option) }
        recyclerView.adapter = layoutAdapter
        layoutAdapter.submitList(layouts)
    }

    /**
     * Reuses a single non-cancelable dialog; the isAdded check stops a second show on repeated
     * back presses. If showing fails, the screen is popped. AppPrefs.reset runs in every case.
     */
    private fun showExitDialog() {
        try {
            if (exitDialog == null) {
                exitDialog = ExitDialogFragment().apply { isCancelable = false }
            }
            val dialog = exitDialog!!
            if (!dialog.isAdded) {
                dialog.setNativeAd(nativeAd)
                dialog.show(childFragmentManager, "EditExitDialogFragment")
            }
        } catch (_: Exception) {
            findNavController().popBackStack()
        } finally {
            AppPrefs.reset()
        }
    }

    private fun toggleOptionFrame() {
        val frameLayout: FrameLayout = binding!!.frameOptionLayout
        frameLayout.visibility = if (frameLayout.visibility == View.VISIBLE) View.GONE else View.VISIBLE
    }

    /**
     * Created at most once per fragment instance; after an ad closes, the listener calls start on
     * the provider again.
     */
    private fun setupInterstitialAd() {
        if (interstitialAd == null && activity != null) {
            val provider = InterstitialProvider(requireActivity())
            provider.putPlacementId("1", getString(R.string.admob_interstitial_edit))
            provider.putPlacementId("3", getString(R.string.ironsource_interstitial_edit))
            provider.putPlacementId("4", getString(R.string.vungle_interstitial_edit))
            provider.putPlacementId("6", getString(R.string.appnext_interstitial_edit))
            provider.listener = object : AdStateListener {
                override fun onAdClosed() {
                    interstitialAd?.start()
                }
            }
            provider.restart()
            interstitialAd = provider
        }
    }

    /**
     * Built on each first inflate and later passed to the exit dialog.
     */
    private fun setupNativeAd() {
        val provider = NativeProvider(requireActivity())
        provider.setAdmobUnit("4")
        provider.useSlotOverride = true
        provider.advertSlotOverride = RemoteConfig.advertDialogOrder
        provider.putAdUnitId("1", "1", getString(R.string.admob_native_edit_exit))
        provider.putAdUnitId("6", "1", getString(R.string.appnext_native_edit_exit))
        provider.putAdUnitId("3", "2", getString(R.string.ironsource_mrec_edit_exit))
        provider.putAdUnitId("4", "2", getString(R.string.vungle_mrec_edit_exit))
        provider.putAdUnitId("6", "2", getString(R.string.appnext_mrec_edit_exit))
        provider.reload()
        nativeAd = provider
    }

    /**
     * Bitmap creation and saving run on the main dispatcher. Navigation happens only when
     * savePhoto returns a URI; otherwise the user is told to try again. The ad gate's action is
     * empty, so navigation does not wait for the ad.
     */
    private fun saveImage() {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            try {
                val bitmap = binding!!.stickersView.createBitmap()
                val uri = requireActivity().applicationContext.savePhoto(bitmap)
                if (uri != null) {
                    runWithAdGate(interstitialAd, requireActivity()) { }
                    findNavController().navigate(R.id.galleryItemFragment, bundleOf("uri" to uri))
                } else ToastHelper.show(requireActivity(), R.string.error_please_try_again)
            } catch (_: Exception) {
                ToastHelper.show(requireActivity(), R.string.error_please_try_again)
            } finally {
                // Runs after success, failure or exception, so the spinner from "done" never
                // outlives the save.
                AdvertViews.hide(binding!!.loading.progressBar)
            }
        }
    }

    /**
     * The "media_request" listener is on the parent fragment manager and forwards the returned
     * "uri" to the crop screen. The "stickers" listener is on the child manager and is tied to
     * this fragment.
     */
    private fun registerFragmentResults() {
        val onRequestResult: (String, Bundle) -> Unit = { _, result ->
            val uri = result.getString("uri")
            openCropScreen(uri)
        }
        setFragmentResultListener(
            "media_request",
            onRequestResult
        )

        childFragmentManager.setFragmentResultListener(
            "stickers", this
        ) { _, result ->
            val data: Sticker? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                result.getParcelable("data", Sticker::class.java)
            } else {
                result.getParcelable<Parcelable>("data") as? Sticker
            }
            if (data != null && !data.path.isNullOrEmpty()) {
                AdvertViews.hide(binding!!.frameOptionLayout)
                loadAndAddSticker(data.path)
            }
        }
    }

    /**
     * Results are read from this entry's saved state; each observer removes its key after
     * handling, so a value is consumed once.
     */
    private fun observeResults() {
        val currentEntry =
            findNavController().currentBackStackEntry ?: return
        val savedState = currentEntry.savedStateHandle

        savedState.getLiveData<OptionText>("text")
            .observe(viewLifecycleOwner, Observer { data ->
                if (data != null && data.text.isNotEmpty()) {
                    renderText(data)
                }
                savedState.remove<OptionText>("text")
            })

        savedState.getLiveData<String?>("crop")
            .observe(viewLifecycleOwner, Observer { path ->
                if (!path.isNullOrEmpty()) {
                    dialog?.dismiss()
                    // In "name_on_photo" mode the crop is not added as a sticker, but the ad gate
                    // still runs.
                    if (editData != null) {
                        runWithAdGate(interstitialAd, requireActivity()) { }
                        if (editData!!.mode != "name_on_photo") {
                            loadAndAddSticker(path)
                        }
                    }
                }
                savedState.remove<String?>("crop")
            })

        savedState.getLiveData<Sticker?>("stickers")
            .observe(viewLifecycleOwner, Observer { sticker ->
                if (sticker != null && !sticker.path.isNullOrEmpty()) {
                    loadAndAddSticker(sticker.path)
                }
                savedState.remove<Sticker?>("stickers")
            })
    }

    /**
     * Options depend on editData's mode, so this must run after editData is set in onCreateView.
     */
    private fun setupOptionsList() {
        optionsAdapter = OptionsAdapter { item -> handleOption(item) }
        val recyclerView = binding!!.listOption
        recyclerView.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = optionsAdapter
        viewModel.getOptions(
            editData!!.mode
        ).observe(viewLifecycleOwner, Observer { items ->
            optionsAdapter!!.submitList(items)
        })
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val data: PhotoOption? = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable("data", PhotoOption::class.java)
        } else {
            arguments?.getParcelable<Parcelable>("data") as? PhotoOption
        }
        editData = data
        // A stored size is restored only while a dimension is still -1, so a size measured earlier
        // in this instance is kept.
        if (editData != null && (viewHeight == -1 || viewWidth == -1)) {
            viewHeight = AppPrefs.getEditStickersViewHeight()
            viewWidth = AppPrefs.getEditStickersViewWidth()
        }
        // Inflating only when binding is null keeps stickers and state when the fragment returns
        // from another screen.
        if (binding == null) {
            binding = EditFragmentBinding.inflate(inflater, container, false)
            // Without data the fragment pops itself but still returns the inflated root.
            if (editData == null) {
                findNavController().popBackStack()
            } else {
                setupOptionsList()
                setupInterstitialAd()

                binding!!.photoBackground.setOnTouchListener(this)
                // Color mode starts with the accent background and keeps photoUser; other modes
                // hide it until a photo loads.
                if (editData!!.mode == "name_on_color") {
                    val color = ContextCompat.getColor(requireContext(), R.color.color_accent)
                    binding!!.photoBackground.setBackgroundColor(color)
                } else {
                    binding!!.photoUser.visibility = View.GONE
                }

                binding!!.stickersView.setLocked(false)
                binding!!.stickersView.setConstrained(true)

                binding!!.photoBack.setOnClickListener { showExitDialog() }
                setupNativeAd()
            }
        }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )
        // Without a PhotoOption onCreateView has already left the screen.
        if (editData == null) return
        // Color mode only measures and sizes the layers; other modes load the fixed photo URI
        // stored in AppPrefs.
        if (editData!!.mode == "name_on_color") {
            loadPhotoWhenLaidOut(binding!!.photoBackground)
        } else {
            loadPhotoBackground(AppPrefs.getEditFixedPhotoUri())
        }
        registerFragmentResults()
        observeResults()
    }

    /**
     * Cleanup happens here rather than when the view is destroyed, because binding and the ad
     * providers are kept across view recreations.
     */
    override fun onDestroy() {
        super.onDestroy()
        optionsAdapter = null
        stickersTabView = null
        if (dialog != null) {
            dialog!!.dismiss()
            dialog = null
        }
        exitDialog = null
        binding = null
        nativeAd?.destroy()
        nativeAd = null
        interstitialAd?.release()
        interstitialAd = null
    }

    /**
     * Sizes the sticker view to the drawable's intrinsic size so the editable area matches the
     * image; returning false lets Glide still set the drawable into photoBackground.
     */
    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable?>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        if (resource != null) {
            binding!!.stickersView.apply {
                layoutParams.height = resource.intrinsicHeight
                layoutParams.width = resource.intrinsicWidth
                requestLayout()
            }
        }
        binding!!.photoUser.visibility = View.VISIBLE
        AdvertViews.hide(binding!!.loading.progressBar)
        return false
    }

    /**
     * Returning false lets Glide's target handle the failure as usual after the toast.
     */
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable?>?,
        isFirstResource: Boolean
    ): Boolean {
        ToastHelper.show(requireActivity(), R.string.invalid_photo)
        AdvertViews.hide(binding!!.loading.progressBar)
        return false
    }

    /**
     * Touching the background clears any sticker selection; returning false leaves the event
     * unconsumed.
     */
    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        binding!!.stickersView.apply {
            clearSelection()
            invalidate()
        }
        return false
    }
}
