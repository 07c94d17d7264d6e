/*
 * Downloads the file described by a DownloadRequest passed under "data" in a non-cancelable,
 * screen-wide dialog that shows percent progress and a preview image. onViewCreated reads the
 * request: if the target file already exists it goes straight to the completed state, otherwise
 * startDownload collects FileDownloader events and updates the views on the main thread. Close and
 * Use both hand the request back through the previous back-stack entry's SavedStateHandle. Use
 * also marks the request as used, stores the file path in AppPrefs and may go on to the editor.
 * The binding exists only between onCreateView and onDestroyView.
 */
package com.melvilix.textintamil.tamiltext.helper

import android.app.Dialog
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.Window
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.melvilix.textintamil.tamiltext.R
import app.databinding.FragmentDialogDownloadBinding
import download.FileDownloader
import options.PhotoOption
import app.settings.AppPrefs
import util.DownloadEvent
import util.DownloadRequest
import app.util.navigateFragmentTo
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class DownloadDialogFragment : DialogFragment() {

    /**
     * Shared by every Glide request in loadPreview, so the main image and its thumbnails all get
     * the same black placeholder and center crop.
     */
    private val requestOptions: RequestOptions =
        RequestOptions()
            .placeholder(R.color.black)
            .centerCrop() // black placeholder while loading

    private var binding: FragmentDialogDownloadBinding? = null

    // Only valid between onCreateView and onDestroyView
    private fun requireBinding(): FragmentDialogDownloadBinding = binding!!

    /**
     * The coroutine is tied to the view lifecycle's scope, so it is cancelled when the view is
     * destroyed, while the network work itself runs on the IO dispatcher.
     */
    private fun startDownload(file: File, url: String) {
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.IO) {
            try {
                // Each event is handled inside withContext(Dispatchers.Main) because views may
                // only be changed on the main thread; events other than Completed, Dismissed and
                // Progress are ignored.
                FileDownloader.downloadFlow(
                    FileDownloader.client,
                    file,
                    url
                ).collect { event ->
                    withContext(Dispatchers.Main) {
                        if (event is DownloadEvent.Completed) {
                            showCompleted()
                        } else if (event is DownloadEvent.Dismissed) {
                            findNavController().popBackStack()
                        } else if (event is DownloadEvent.Progress) {
                            // A percent of 42 moves the bar to 42 and sets the label to "42%".
                            requireBinding().progressBar.progress = event.percent
                            requireBinding().textProgress.text =
                                "${event.percent}%"
                        }
                    }
                }
            } catch (e: Exception) {
                // Any exception from the flow or from handling its events ends collection and
                // shows a short network-error toast, and the dialog stays open.
                withContext(Dispatchers.Main) {
                    Toast.makeText(requireContext(), R.string.network_error, Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /** CLOSE: RETURN THE REQUEST **/
    private fun onCloseClick(data: DownloadRequest, view: View) {
        // saveRequest also pops the back stack, so Close returns the request unchanged and
        // dismisses the dialog.
        saveRequest(data)
    }

    /** USE: RETURN THE REQUEST AS USED **/
    private fun onUseClick(data: DownloadRequest, view: View) {
        // Remember this photo for the editor
        AppPrefs.setEditFixedPhotoUri(data.file.path)

        // Marking the action as "use" lets the receiving screen tell this result apart from the
        // unchanged request that Close returns.
        data.action = "use"
        saveRequest(data)

        // With no "request" argument, the editor is opened after saveRequest's pop; otherwise a
        // second popBackStack runs after that one.
        if (arguments?.getString("request").isNullOrEmpty()) {
            openEditor(imageUri = data.file.path)
        } else {
            findNavController().popBackStack()
        }
    }

    /** CANCEL **/
    private fun onCancelClick(view: View) {
        // Simply dismiss the dialog
        findNavController().popBackStack()
    }

    /** NAVIGATE TO EDITOR **/
    private fun openEditor(imageUri: String) {
        // The optional PhotoOption under "extra" is read with the typed getParcelable on API 33
        // and above, and with the deprecated untyped call plus a safe cast below that.
        val extra: PhotoOption? = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable("extra", PhotoOption::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable<Parcelable>("extra") as? PhotoOption
            }
        }
        // Without an extra there is no navigation, so only the pop done by saveRequest takes
        // effect.
        extra?.let { option ->
            // Proceed to edit
            navigateFragmentTo(R.id.editFragment, bundleOf("data" to option))
        }
    }

    /** SAVE DATA ACTION **/
    private fun saveRequest(data: DownloadRequest) {
        // Save data for the previous screen
        val request = arguments?.getString("request")
        // A "request" argument of "abc" gives the key "download_request" followed by "abc"; a null
        // or empty argument gives plain "download_request".
        val key = if (request.isNullOrEmpty()) {
            "download_request"
        } else {
            "download_request$request"
        }

        // The value is set on the previous entry before popping so that screen finds it in its
        // SavedStateHandle; if there is no previous entry, the value is dropped but the pop still
        // runs.
        findNavController().let { nav ->
            nav.previousBackStackEntry?.savedStateHandle?.set(key, data)
            nav.popBackStack()
        }
    }

    /** UPDATE UI ACTION **/
    private fun showCompleted() {
        // Hides every progress-related view, including the cancel text, and reveals the action
        // layout.
        requireBinding().textDownloading.visibility = View.GONE
        requireBinding().progressBar.visibility = View.GONE
        requireBinding().textProgress.visibility = View.GONE
        requireBinding().textCancel.visibility = View.GONE
        requireBinding().layoutAction.visibility = View.VISIBLE
    }

    /**
     * With no imageUrl, downloadUrl is shown with a 0.2-scale thumbnail; otherwise imageUrl is
     * loaded and the downloadUrl request is attached to it as a thumbnail.
     */
    private fun loadPreview(item: DownloadRequest) {
        if (item.imageUrl.isNullOrEmpty()) {
            Glide
                .with(requireBinding().root.context)
                .load(item.downloadUrl)
                .apply(requestOptions)
                .thumbnail(0.2f)
                .into(requireBinding().photoDownload)
        } else {
            val thumbRequest =
                Glide
                    .with(requireBinding().root.context)
                    .load(item.downloadUrl)
                    .apply(requestOptions)
                    .thumbnail(0.2f)

            Glide
                .with(requireBinding().root.context)
                .load(item.imageUrl)
                .apply(requestOptions)
                .thumbnail(0.4f)
                .thumbnail(thumbRequest)
                .into(requireBinding().photoDownload)
        }
    }

    // ================= LIFECYCLE =================
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // Remove default dialog title
            window?.requestFeature(Window.FEATURE_NO_TITLE)
            // Back presses and outside touches do not dismiss the dialog, so it closes only
            // through the code paths that pop the back stack.
            isCancelable = false
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment adds the returned root view itself.
        binding = FragmentDialogDownloadBinding.inflate(inflater, container, false)
        return requireBinding().root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment does not hold destroyed views; any requireBinding call after
        // this throws.
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Make the dialog as wide as the screen
        dialog?.window?.run {
            setLayout(MATCH_PARENT, WRAP_CONTENT)
        }

        // Get Request
        val data: DownloadRequest? = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                // Uses the same API-level split as openEditor, but for the DownloadRequest stored
                // under "data".
                args.getParcelable("data", DownloadRequest::class.java)
            } else {
                @Suppress("DEPRECATION")
                args.getParcelable<Parcelable>("data") as? DownloadRequest
            }
        }

        if (data != null) {
            // Save or Dismiss (if there is a request)
            requireBinding().buttonClose.setOnClickListener { onCloseClick(data, it) }

            // Open Image in Editor
            requireBinding().buttonUse.setOnClickListener { onUseClick(data, it) }

            // An existing file is treated as already downloaded, so no download starts and the
            // cancel text gets no listener.
            if (data.file.exists()) {
                showCompleted()
            } else {
                // Cancel download if already in progress
                requireBinding().textCancel.setOnClickListener { onCancelClick(it) }

                // Start downloading the image
                startDownload(data.file, data.downloadUrl)
            }

            // The preview loads in both branches, whether the file is downloaded or still
            // downloading.
            loadPreview(data)
        } else {
            // Nothing to download: close
            findNavController().popBackStack()
        }
    }

    companion object
}
