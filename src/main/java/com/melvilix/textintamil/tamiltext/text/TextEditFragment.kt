/*
 * Lets the user type text, style it with fonts, gradients, shadows, colors, decorations and
 * styles, and then pass the resulting OptionText back to the previous navigation destination.
 * onViewCreated builds a grid of option buttons from string-array resources. Taps on those buttons
 * go to onOptionSelected, which changes the shared textOption and redraws editText, while the
 * slider listeners from setupListeners write shadow, color, opacity and size values into the same
 * object. textHelper wraps textOption, so it must be rebuilt whenever textOption is replaced.
 * Leaving goes through requestDone or scheduleNavigateBack, which share doneClicked, so only the
 * first request posts a delayed pop.
 */
package com.melvilix.textintamil.tamiltext.text

import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.fragment.app.Fragment
import androidx.navigation.fragment.findNavController
import androidx.recyclerview.widget.GridLayoutManager
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.melvilix.textintamil.tamiltext.R
import app.databinding.TextEditBinding
import options.SourceRequest
import app.richtext.Gradient
import app.richtext.OptionAdapter
import app.richtext.OptionText
import app.richtext.OptionTextStyler
import app.settings.AppPrefs
import views.AdvertViews
import app.util.dpToPx
import app.util.hideKeyboard
import app.util.showKeyboard

class TextEditFragment : Fragment() {

    /**
     * Styler built over textOption; it is reassigned together with textOption in onViewCreated and
     * in the "clear" branch, so the two always refer to the same object.
     */
    private lateinit var textHelper: OptionTextStyler
    /**
     * Built lazily on the first "gradient" tap and kept for later taps.
     */
    private var gradients: ArrayList<Gradient>? = null
    private var layoutManager: GridLayoutManager? = null
    private var fontNames: Array<String>? = null
    /**
     * Counts font taps and is reduced modulo (font count + 1) when used, so it never needs
     * resetting; "clear" leaves it alone, so the cycle continues from where it was.
     */
    private var mFontIndex = 0
    /**
     * Starts at -1 so that the first "gradient" tap increments it to 0 and picks the first
     * gradient.
     */
    private var mGradientIndex = -1

    private lateinit var textOption: OptionText
    private var optionAdapter: OptionAdapter? = null
    /**
     * Set by whichever exit path runs first, which blocks the other path and also stops
     * showKeyboardDelayed from raising the keyboard during an exit.
     */
    private var doneClicked = false
    /**
     * Id of the last tapped option; the layout listener reads it to decide whether the slider
     * panel stays visible.
     */
    private var selectedOption: String? = null

    private var binding: TextEditBinding? = null
    /**
     * binding is non-null only between onCreateView and onDestroyView, so this accessor throws
     * outside that window; the delayed posts below use it inside try blocks.
     */
    private val viewBinding: TextEditBinding get() = binding!!

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = TextEditBinding.inflate(inflater, container, false)
        return viewBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        AppPrefs.setCountInter(3)
        // The listener went into the window's observer when the view was attached.
        activity?.window?.decorView?.viewTreeObserver?.removeOnGlobalLayoutListener(onGlobalLayoutListener)
        // Dropping these references keeps the adapter and views from outliving the destroyed view.
        optionAdapter = null
        binding = null

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        val activity = activity
        if (activity != null) {
            val onBackPressedDispatcher = activity.onBackPressedDispatcher
            if (onBackPressedDispatcher != null) {
                // The callback is tied to viewLifecycleOwner and is therefore removed with the
                // view. A back press takes the same delayed exit as "done", except that it stores
                // no result.
                onBackPressedDispatcher.addCallback(
                    viewLifecycleOwner,
                    object : OnBackPressedCallback(true) {
                        override fun handleOnBackPressed() {
                            scheduleNavigateBack()
                        }
                    })
            }
        }

        // Focusing the field does not raise the system keyboard; the in-layout keyboard view is
        // wired to the field instead.
        viewBinding.editText.showSoftInputOnFocus = false
        viewBinding.keyboard.editText = viewBinding.editText
        showEditorPanel()
        // textOption must exist before textHelper, because the styler is built over it.
        textOption = OptionText()
        textHelper = OptionTextStyler(textOption)

        optionAdapter = OptionAdapter { sourceRequest: SourceRequest, position: Int ->
            onOptionSelected(
                sourceRequest,
                position,
            )
        }
        viewBinding.listOption.layoutManager =
            GridLayoutManager(requireContext(), 12).also {
                layoutManager = it
                // The first four options take 3 of the 12 columns, the rest take 4
                it.setSpanSizeLookup(
                    object : GridLayoutManager.SpanSizeLookup() {
                        // For example, positions 0 to 3 take 3 columns each, filling one row of
                        // 12; from position 4 on, each takes 4 columns, so three fit per row.
                        override fun getSpanSize(position: Int) = if (position < 4) 3 else 4
                    },
                )
            }
        viewBinding.listOption.setHasFixedSize(true)
        viewBinding.listOption.adapter = optionAdapter

        // options reads the resource arrays and builds a new list on each access.
        optionAdapter!!.submitList(options)
        setupListeners()
    }

    private fun setupListeners() {
        // The target of the color is chosen in order: the shadow while shadow is on, otherwise the
        // background when backgroundMode is 1, otherwise the text color. Only the background needs
        // refreshText, because it is part of the styled text rather than a view property.
        viewBinding.colorSlider.setOnColorChangeListener { _: Int, color: Int ->
            if (textOption.shadowEnabled) {
                textOption.shadowColor = color
                updateShadow()
            } else if (textOption.backgroundMode == 1) {
                textOption.backgroundColor = color
                refreshText()
            } else {
                textOption.foregroundColor = color
                viewBinding.editText.setTextColor(color)
            }
        }
        viewBinding.seekbarAlpha.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // This bar has two roles: while shadow is on it sets the horizontal shadow offset,
                // otherwise it sets the opacity.
                if (textOption.shadowEnabled) {
                    // Progress 50 gives an offset of 0, progress 80 gives 15f and progress 0 gives
                    // -25f.
                    textOption.shadowDx = (progress - 50) / 2f
                    updateShadow()
                } else {
                    textOption.opacity = progress
                    // Progress 100 gives alpha 1f, which is fully opaque.
                    viewBinding.editText.alpha = progress / 100f
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        viewBinding.seekbarHeight.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                textOption.shadowDy = (progress - 50) / 2f
                updateShadow()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        viewBinding.seekbarRadius.setOnSeekBarChangeListener(object: SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                // updateShadow passes textSize as the blur radius, so this bar controls the shadow
                // radius rather than the size of the text.
                textOption.textSize = progress.toFloat()
                updateShadow()
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) {}
            override fun onStopTrackingTouch(seekBar: SeekBar) {}
        })
        val bindingLocal = binding
        if (bindingLocal != null) {
            // The listener is added to the root layout's own observer.
            bindingLocal.rootLayout.viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        }
    }

    private fun onOptionSelected(
        option: SourceRequest,
        position: Int
    ) {
        // The trimmed text is captured on every tap, so the emptiness check in the else branch
        // sees the current input.
        textOption.text = viewBinding.editText.text.toString().trim()
        selectedOption = option.id
        when (option.id) {
            "shadow" -> {
                hideKeyboard()
                clearGradient()
                // shadowEnabled must be true before the progress is set, so that the alpha
                // listener, if it fires, writes 50 into shadowDx (an offset of 0) rather than into
                // opacity.
                textOption.shadowEnabled = true
                viewBinding.seekbarAlpha.progress = 50
                textOption.shadowColor = Color.YELLOW
                showSeekBars()
                viewBinding.seekbarHeight.visibility = View.VISIBLE
                viewBinding.seekbarRadius.visibility = View.VISIBLE
            }
            "done" -> requestDone()
            "close" -> {
                // The previous destination receives an OptionText whose text is empty.
                textOption.text = ""
                requestDone()
            }
            "color" -> {
                hideKeyboard()
                resetToPlainText()
                // With mode 0, the color slider sets the text color; "background_color" sets mode
                // 1, which sends the color to the background instead.
                textOption.backgroundMode = 0
            }
            "keyboard" -> {
                prepareSliders()
                // Toggles between the in-layout keyboard panel and the system keyboard. The icon
                // name is swapped and the item refreshed so the button shows the current mode.
                if (viewBinding.layoutKeyboard.visibility == View.VISIBLE) {
                    viewBinding.layoutKeyboard.visibility = View.GONE
                    showKeyboardDelayed()
                    option.icon = "ic_baseline_keyboard_red_24"
                } else {
                    hideKeyboard(viewBinding.editText)
                    showEditorPanel()
                    option.icon = "ic_baseline_keyboard_black_24"
                }
                optionAdapter?.updateItem(position, option)
            }
            "background_color" -> {
                hideKeyboard()
                resetToPlainText()
                textOption.backgroundMode = 1
            }
            else ->{
                // These options only apply once some text has been entered
                if (textOption.text.isNotEmpty()) {
                    when (option.id) {
                        "font" -> {
                            if (fontNames == null) fontNames = resources.assets.list("fonts")
                            mFontIndex++
                            val i = mFontIndex % (fontNames!!.size + 1)
                            if (i == 0) {
                                textOption.fontPath = ""
                                viewBinding.editText.setTypeface(null)
                                option.font = ""
                            } else {
                                textOption.fontPath = "fonts/" + fontNames!![i - 1]
                                viewBinding.editText.setTypeface(
                                    Typeface.createFromAsset(
                                        requireActivity().assets,
                                        textOption.fontPath
                                    )
                                )
                                option.font = textOption.fontPath
                            }
                            optionAdapter?.updateItem(position, option)
                        }
                        "line" -> {
                            // The decoration counter is bumped without bound and reaches the text
                            // through buildStyledText in refreshText; option.state is bumped in
                            // step so the button can show it.
                            textOption.decoration = textOption.decoration + 1
                            option.state = option.state + 1
                            optionAdapter?.updateItem(position, option)
                            refreshText()
                        }
                        "gradient" -> {
                            prepareSliders()
                            if (gradients == null) {
                                gradients = ArrayList()
                                val id = resources.getStringArray(R.array.text_edit_gradient_id)
                                val top = resources.getStringArray(R.array.text_edit_gradient_top)
                                val bottom = resources.getStringArray(R.array.text_edit_gradient_bottom)
                                var i = 0
                                // The top and bottom arrays are read by the same index as id, so
                                // each needs at least as many entries as id.
                                for (s in id) {
                                    gradients!!.add(
                                        Gradient(
                                            s,
                                            top[i],
                                            bottom[i]
                                        )
                                    )
                                    i++
                                }
                            }
                            mGradientIndex++
                            val gradient = gradients!![mGradientIndex % gradients!!.size]
                            textOption.topColor = gradient.top
                            textOption.bottomColor = gradient.bottom

                            applyGradient()

                            // Giving the adapter the same colors lets the gradient button preview
                            // the gradient that is currently applied.
                            optionAdapter?.gradientStartColor = gradient.top
                            optionAdapter?.gradientEndColor = gradient.bottom
                            optionAdapter?.notifyItemChanged(position)
                        }
                        "clear" -> {
                            viewBinding.editText.setText("")
                            viewBinding.editText.setTypeface(null)
                            if (textOption.gradientEnabled) {
                                viewBinding.editText.paint
                                    .shader = null
                            }
                            viewBinding.editText.setShadowLayer(
                                0f,
                                0f,
                                0f,
                                Color.WHITE
                            )
                            viewBinding.editText.setTextColor(
                                Color.BLACK
                            )
                            // A fresh OptionText drops every style, and the styler is rebuilt so
                            // that it works on the new object instead of the old one.
                            textOption = OptionText()
                            textHelper = OptionTextStyler(textOption)
                            optionAdapter?.resetDefaults()
                        }
                        "style" -> {
                            textOption.textStyle = textOption.textStyle + 1
                            option.state = option.state + 1
                            optionAdapter?.updateItem(position, option)
                            refreshText()
                        }
                    }
                }
                // Any option in this branch hides the slider panel, including when no text has
                // been entered.
                viewBinding.seekbarContainer.visibility = View.GONE
            }
        }
        // Runs after every tap, whichever branch was taken.
        AppPrefs.incrementCountInter()
    }

    /**
     * Used by "color" and "background_color"; turns off both the gradient and the shadow before
     * the color slider is shown.
     */
    private fun resetToPlainText() {
        clearGradient()
        textOption.shadowEnabled = false
        // shadowEnabled is already false at this point, so if the alpha listener fires, progress
        // 100 is stored as full opacity rather than as a shadow offset.
        viewBinding.seekbarAlpha.progress = 100
        showSeekBars()
        // INVISIBLE keeps the space of these bars in the layout, while the shadow-only controls
        // stay out of sight.
        viewBinding.seekbarHeight.visibility = View.INVISIBLE
        viewBinding.seekbarRadius.visibility = View.INVISIBLE
    }

    // Hides the slider panel while the soft keyboard takes up the screen
    private val onGlobalLayoutListener = OnGlobalLayoutListener {
        // Layout callbacks can still arrive after the fragment has detached, so the listener
        // returns early without a context.
        if (context == null) return@OnGlobalLayoutListener
        // The keyboard height is estimated as the root view height minus the layout height; for
        // example, 2000 px minus 1200 px gives 800 px.
        val keyboardHeight = binding?.rootLayout?.rootView?.height?.minus(binding?.rootLayout?.height!!)?.toFloat()
            ?: return@OnGlobalLayoutListener
        val minKeyboardHeight = requireContext().dpToPx(200f)
        if (keyboardHeight > minKeyboardHeight) {
            viewBinding.seekbarContainer.visibility = View.GONE
            return@OnGlobalLayoutListener
        }
        // Once the keyboard is gone, the panel returns only for the three options that use the
        // sliders.
        val visibility = when (selectedOption) {
            "shadow", "color", "background_color" -> View.VISIBLE
            else -> View.GONE
        }
        viewBinding.seekbarContainer.visibility = visibility
    }

    private fun requestDone() {
        if (doneClicked) return
        doneClicked = true
        viewBinding.loading.loadingView.visibility = View.VISIBLE
        hideKeyboard(viewBinding.layoutBottom)
        // The loading overlay covers the one-second wait; an exception thrown in the post, for
        // example from a fragment that has detached, is recorded rather than crashing the app.
        Handler(Looper.getMainLooper()).postDelayed(
            {
                try {
                    saveAndExit()
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            },
            1000,
        )
    }

    private fun saveAndExit() {
        val navController = findNavController()
        val backStackEntry = navController.previousBackStackEntry
        val savedStateHandle = backStackEntry?.savedStateHandle
        // The result goes under the key "text" to the previous entry; if there is no previous
        // entry, nothing is stored, but the back stack is still popped.
        savedStateHandle?.set(
            "text",
            textOption,
        )
        navController.popBackStack()
    }

    private fun scheduleNavigateBack() {
        // Shares the guard with requestDone; this path pops without writing a result.
        if (doneClicked) return
        doneClicked = true
        viewBinding.loading.loadingView.visibility = View.VISIBLE
        Handler(Looper.getMainLooper()).postDelayed(
            {
                try {
                    findNavController().popBackStack()
                } catch (e: Exception) {
                    FirebaseCrashlytics.getInstance().recordException(e)
                }
            },
            1000,
        )
    }

    private val options: List<SourceRequest>
        get() {
            val list: MutableList<SourceRequest> = ArrayList()
            val id = resources.getStringArray(R.array.text_edit_id)
            val icon = resources.getStringArray(R.array.text_edit_icon)
            // The ids and icons come from parallel arrays indexed together, so the icon array
            // needs at least as many entries as the id array; the second SourceRequest field is
            // left empty.
            for (i in id.indices) list.add(
                SourceRequest(
                    id[i],
                    "",
                    icon[i]
                )
            )
            return list
        }

    private fun prepareSliders() {
        // Hides the whole slider panel and every control in it before the keyboard or gradient
        // options take over.
        AdvertViews.hide(viewBinding.seekbarContainer)
        AdvertViews.hide(viewBinding.seekbarAlpha)
        AdvertViews.hide(viewBinding.seekbarRadius)
        AdvertViews.hide(viewBinding.seekbarHeight)
        AdvertViews.hide(viewBinding.colorSlider)
    }

    /**
     * Leaves the height and radius bars to the caller, because only the shadow mode shows them.
     */
    private fun showSeekBars() {
        viewBinding.seekbarContainer.visibility = View.VISIBLE
        viewBinding.seekbarAlpha.visibility = View.VISIBLE
        viewBinding.colorSlider.visibility = View.VISIBLE
    }

    private fun hideKeyboard() {
        hideKeyboard(viewBinding.editText)
        viewBinding.layoutKeyboard.visibility = View.GONE
    }

    /**
     * If making the keyboard panel visible fails, the exception is recorded and the code falls
     * back to the system keyboard.
     */
    private fun showEditorPanel() {
        try {
            viewBinding.layoutKeyboard.visibility = View.VISIBLE
        } catch (exception: Exception) {
            FirebaseCrashlytics.getInstance().recordException(exception)
            showKeyboardDelayed()
        }
    }

    /**
     * Hides the in-layout keyboard and focuses the field at once, then raises the system keyboard
     * after one second unless an exit has started; the overlay is cleared in the same post.
     */
    private fun showKeyboardDelayed() {
        viewBinding.loading.loadingView.visibility = View.VISIBLE
        viewBinding.layoutKeyboard.visibility = View.GONE
        viewBinding.editText.requestFocus()
        Handler(Looper.getMainLooper())
            .postDelayed({
                try {
                    if (!doneClicked) showKeyboard(viewBinding.editText)
                    viewBinding.loading.loadingView.visibility = View.GONE
                } catch (ignored: Exception) {
                }
            }, 1000)
    }

    /**
     * The gradient height is the current text size in pixels; the shader from the styler goes on
     * the paint, and the text is then rebuilt.
     */
    private fun applyGradient() {
        textOption.gradientEnabled = true
        textOption.gradientWidth = 0f
        textOption.gradientHeight = viewBinding.editText.textSize
        viewBinding.editText.paint.shader = textHelper.createGradient()
        refreshText()
    }

    /**
     * Removing the shader and clearing the flag together keeps the view and textOption in
     * agreement.
     */
    private fun clearGradient() {
        viewBinding.editText
            .paint
            .shader = null
        textOption.gradientEnabled = false
    }

    /**
     * Any exception from setShadowLayer is swallowed, so a failed update leaves the previous
     * shadow in place.
     */
    fun updateShadow() {
        try {
            viewBinding.editText
                .setShadowLayer(
                    textOption.textSize,
                    textOption.shadowDx,
                    textOption.shadowDy,
                    textOption.shadowColor
                )
        } catch (ignored: Exception) {
        }
    }

    /**
     * Clears the field and appends the freshly styled text, followed by one trailing space.
     */
    private fun refreshText() {
        viewBinding.editText.setText("")
        viewBinding.editText.append(textHelper.buildStyledText())
        viewBinding.editText.append(" ")
    }

    override fun onPause() {
        super.onPause()
        // Turns off the activity transition animation while this screen is paused.
        requireActivity().overridePendingTransition(0, 0)
    }

    override fun onStop() {
        super.onStop()
        // Hides the slider panel whenever the fragment stops.
        viewBinding.seekbarContainer.visibility = View.GONE
    }
}
