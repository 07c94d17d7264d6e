/*
 * Wraps the fragment_text_edit layout, a RelativeLayout exposing an edit text, a custom keyboard
 * view and its layout, a color seek bar, three seek bars with their container, an option list,
 * bottom and edit-text layouts, and an included loading binding. inflate creates the tree and
 * passes it to bind. bind resolves twelve child ids in a fixed order and throws with the resource
 * name of the first one missing. The root view also fills the rootLayout field instead of being
 * found by id, so rootLayout and getRoot return the same object.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.rtugeek.android.colorseekbar.ColorSeekBar;
import com.melvilix.textintamil.tamiltext.R;
import com.melvilix.textintamil.tamiltext.keyboard.KeyboardView;

public final class TextEditBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ColorSeekBar colorSlider;

  @NonNull
  public final EditText editText;

  @NonNull
  public final KeyboardView keyboard;

  @NonNull
  public final LinearLayout layoutBottom;

  @NonNull
  public final FrameLayout layoutEdittext;

  @NonNull
  public final LinearLayout layoutKeyboard;

  @NonNull
  public final RecyclerView listOption;

  @NonNull
  public final LoadingBinding loading;

  @NonNull
  public final RelativeLayout rootLayout;

  @NonNull
  public final SeekBar seekbarAlpha;

  @NonNull
  public final LinearLayout seekbarContainer;

  @NonNull
  public final SeekBar seekbarHeight;

  @NonNull
  public final SeekBar seekbarRadius;

  private TextEditBinding(@NonNull RelativeLayout rootView, @NonNull ColorSeekBar colorSlider,
      @NonNull EditText editText, @NonNull KeyboardView keyboard,
      @NonNull LinearLayout layoutBottom, @NonNull FrameLayout layoutEdittext,
      @NonNull LinearLayout layoutKeyboard, @NonNull RecyclerView listOption,
      @NonNull LoadingBinding loading, @NonNull RelativeLayout rootLayout,
      @NonNull SeekBar seekbarAlpha, @NonNull LinearLayout seekbarContainer,
      @NonNull SeekBar seekbarHeight, @NonNull SeekBar seekbarRadius) {
    this.rootView = rootView;
    this.colorSlider = colorSlider;
    this.editText = editText;
    this.keyboard = keyboard;
    this.layoutBottom = layoutBottom;
    this.layoutEdittext = layoutEdittext;
    this.layoutKeyboard = layoutKeyboard;
    this.listOption = listOption;
    this.loading = loading;
    this.rootLayout = rootLayout;
    this.seekbarAlpha = seekbarAlpha;
    this.seekbarContainer = seekbarContainer;
    this.seekbarHeight = seekbarHeight;
    this.seekbarRadius = seekbarRadius;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflation uses parent only for layout params. Attachment follows through addView when
   * requested, which requires a non-null parent.
   */
  @NonNull
  public static TextEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_text_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TextEditBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Ids are tried in this order. If color_slider and seekbar_radius are both missing, only
      // color_slider is reported.
      id = R.id.color_slider;
      ColorSeekBar colorSlider = (ColorSeekBar) ViewBindings.findChildViewById(rootView, id);
      if (colorSlider == null) {
        break missingId;
      }

      id = R.id.edit_text;
      EditText editText = (EditText) ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.keyboard;
      // keyboard must be an instance of KeyboardView, and edit_text above must be an EditText.
      // Another class under either id throws ClassCastException.
      KeyboardView keyboard = (KeyboardView) ViewBindings.findChildViewById(rootView, id);
      if (keyboard == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayout layoutBottom = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
        break missingId;
      }

      id = R.id.layout_edittext;
      FrameLayout layoutEdittext = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutEdittext == null) {
        break missingId;
      }

      id = R.id.layout_keyboard;
      LinearLayout layoutKeyboard = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutKeyboard == null) {
        break missingId;
      }

      id = R.id.list_option;
      RecyclerView listOption = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listOption == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // LoadingBinding.bind runs before the seek bars are checked. An exception from it is not
      // caught and ends this method before those lookups.
      LoadingBinding binding_loading = LoadingBinding.bind(loading);

      // rootLayout comes from casting the root rather than from an id lookup. A root that is not a
      // RelativeLayout throws ClassCastException here, after the earlier lookups have already run.
      RelativeLayout rootLayout = (RelativeLayout) rootView;

      // seekbar_alpha, seekbar_height and seekbar_radius must all be SeekBar instances, while
      // color_slider above uses the separate ColorSeekBar class.
      id = R.id.seekbar_alpha;
      SeekBar seekbarAlpha = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekbarAlpha == null) {
        break missingId;
      }

      id = R.id.seekbar_container;
      LinearLayout seekbarContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (seekbarContainer == null) {
        break missingId;
      }

      id = R.id.seekbar_height;
      SeekBar seekbarHeight = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekbarHeight == null) {
        break missingId;
      }

      id = R.id.seekbar_radius;
      SeekBar seekbarRadius = (SeekBar) ViewBindings.findChildViewById(rootView, id);
      if (seekbarRadius == null) {
        break missingId;
      }

      // rootLayout is passed twice, once as rootView and once as the rootLayout field, so both
      // refer to the same RelativeLayout.
      return new TextEditBinding(rootLayout, colorSlider, editText, keyboard,
          layoutBottom, layoutEdittext, layoutKeyboard, listOption, binding_loading, rootLayout,
          seekbarAlpha, seekbarContainer, seekbarHeight, seekbarRadius);
    }
    // For a missing seekbar_container, the message ends in id/seekbar_container, since id still
    // holds the last value tried.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
