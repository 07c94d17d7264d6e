/*
 * Lets the user crop, rotate and flip one photo passed in the "uri" argument, then hands a path
 * back to the previous navigation entry under the "crop" key and pops itself. Glide loads the
 * photo into a CropImageView, and a horizontal tool list drives that view. The "done" tool starts
 * an async crop, and its callback stores the bitmap and returns the new path. Back presses, a
 * missing uri and a crop with no bitmap all return the original uri through returnResult.
 */
package com.melvilix.textintamil.tamiltext.crop

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.LinearLayoutManager
import app.databinding.FragmentCropBinding
import app.settings.AppPrefs
import options.SourceRequest
import app.tools.ToolAdapter
import app.ui.ToastHelper
import app.util.resolveImageSource
import app.util.storePhoto
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.canhub.cropper.CropImageView
import com.melvilix.textintamil.tamiltext.R
import kotlinx.coroutines.launch

class CropFragment : Fragment(), CropImageView.OnCropImageCompleteListener {

    /**
     * Set in onCreateView and cleared in onDestroyView.
     */
    private var _binding: FragmentCropBinding? = null
    /**
     * This throws before onCreateView and after onDestroyView. Code that can run late checks
     * _binding for null first.
     */
    private val binding get() = _binding!!

    private var adapter: ToolAdapter? = null
    /**
     * Built once on first use and kept across view recreation, because only the view-bound fields
     * are cleared.
     */
    private var items: ArrayList<SourceRequest>? = null
    private var uri: String? = null

    private fun getItems(): ArrayList<SourceRequest> {
        if (items == null) {
            items = ArrayList()

            val ids = resources.getStringArray(R.array.crop_id)
            val titles = resources.getStringArray(R.array.crop_title)
            val icons = resources.getStringArray(R.array.crop_icon)
            // The three arrays are matched by index, so titles[i] and icons[i] belong to ids[i]. A
            // shorter titles or icons array throws here.
            ids.forEachIndexed { i, id -> items!!.add(SourceRequest(id, titles[i], icons[i])) }
        }

        return items!!
    }

    /**
     * A non-empty result is saved as the crop photo, and also as the fixed edit photo in
     * "name_on_photo" mode. Null or empty results are still sent back, and then the fragment pops.
     */
    private fun returnResult(result: String?) {
        if (!result.isNullOrEmpty()) {
            if (arguments?.getString("mode") == "name_on_photo") AppPrefs.setEditFixedPhotoUri(result)
            AppPrefs.setCropPhotoUri(result)
        }

        val navController = findNavController()
        // After the pop, the previous entry reads this value from its SavedStateHandle.
        navController.previousBackStackEntry?.savedStateHandle?.set("crop", result)
        navController.popBackStack()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentCropBinding.inflate(inflater, container, false)

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Dropped with the view so the adapter, whose click handler uses binding, is not kept past
        // onDestroyView.
        adapter = null
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Registered against viewLifecycleOwner so the callback is removed together with the view.
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            backPressedCallback
        )
        uri = arguments?.getString("uri")
        if (uri.isNullOrEmpty()) returnResult(uri)
        else {
            val source = requireContext().resolveImageSource(uri)
            Glide
                .with(requireContext())
                .asBitmap()
                .load(source)
                .into(object : CustomTarget<Bitmap>() {
                    override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                        // Glide can deliver after the view is gone, and this check skips the
                        // binding then.
                        if (isAdded && _binding != null) with(binding) {
                            cropPhotoView.setImageBitmap(resource)
                            loading.progressBar.visibility = View.GONE
                        }
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {}
                })

            with(binding.cropPhotoView) {
                guidelines = CropImageView.Guidelines.ON
                cropShape = CropImageView.CropShape.RECTANGLE
                scaleType = CropImageView.ScaleType.FIT_CENTER

                isAutoZoomEnabled = true
                isShowProgressBar = true

                // The result of croppedImageAsync arrives in onCropImageComplete below.
                setOnCropImageCompleteListener(this@CropFragment)
            }

            adapter = ToolAdapter {
                when (it.id) {
                    "done" -> binding.cropPhotoView.croppedImageAsync()
                    "rotate_left" -> binding.cropPhotoView.rotateImage(-90)
                    "rotate_right" -> binding.cropPhotoView.rotateImage(90)
                    "flip_horizontal" -> binding.cropPhotoView.flipImageHorizontally()
                    "flip_vertical" -> binding.cropPhotoView.flipImageVertically()
                }
                // Runs once for every tap, whatever the id, including ids that match no branch.
                AppPrefs.incrementCountInter()
            }
            with(binding.listOptions) {
                layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
                setHasFixedSize(true)
                adapter = this@CropFragment.adapter
            }
        }
        adapter?.submitList(getItems())
    }

    override fun onCropImageComplete(view: CropImageView, result: CropImageView.CropResult) {
        try {
            if (!isDetached && context != null) {
                if (_binding != null) binding.loading.progressBar.visibility = View.VISIBLE

                // If getBitmap throws, it is treated the same as a missing bitmap.
                val bitmap = try { result.getBitmap(context!!) } catch (e: Exception) { null }
                // Without a bitmap (or when building it fails) the original uri is sent back, so
                // the caller keeps the uncropped photo.
                if (bitmap == null) returnResult(uri)
                else viewLifecycleOwner.lifecycleScope.launch {
                    // The stored photo's path is used, or the original uri with a toast when
                    // storePhoto returns null. A throw sends null back instead.
                    val path = try {
                        val photo = requireContext().storePhoto(bitmap)
                        if (photo == null) requireActivity().run {
                            ToastHelper.show(this, R.string.error_please_try_again)
                            uri
                        } else photo.path
                    } catch (e: Exception) {
                        returnResult(result = null)
                        return@launch
                    }
                    returnResult(path)
                }
            }
        } catch (e: Exception) {
        }
    }

    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            // Returns the uncropped uri, so leaving with back keeps the photo the caller passed
            // in.
            returnResult(uri)
        }
    }

    companion object
}
