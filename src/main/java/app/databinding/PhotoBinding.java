/*
 * Wraps the fragment_photo layout, a FrameLayout with a photo list, a message text and an included
 * loading layout wrapped by LoadingBinding. It has the same field shape as GalleryFragmentBinding
 * but is tied to a different layout resource. inflate creates the tree, and bind checks the three
 * ids in order and throws on the first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

public final class PhotoBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RecyclerView listPhoto;

  @NonNull
  public final LoadingBinding loading;

  @NonNull
  public final TextView textMessage;

  private PhotoBinding(@NonNull FrameLayout rootView, @NonNull RecyclerView listPhoto,
      @NonNull LoadingBinding loading, @NonNull TextView textMessage) {
    this.rootView = rootView;
    this.listPhoto = listPhoto;
    this.loading = loading;
    this.textMessage = textMessage;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * A true attachToParent calls addView on parent, so parent must then be non-null.
   */
  @NonNull
  public static PhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PhotoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.list_photo;
      RecyclerView listPhoto = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listPhoto == null) {
        break missingId;
      }

      id = R.id.loading;
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // The included loading root is wrapped here. An exception from LoadingBinding.bind is not
      // caught, so it ends this method before text_message is checked.
      LoadingBinding binding_loading = LoadingBinding.bind(loading);

      id = R.id.text_message;
      TextView textMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textMessage == null) {
        break missingId;
      }

      // The root must be a FrameLayout, or the cast throws ClassCastException.
      return new PhotoBinding((FrameLayout) rootView, listPhoto, binding_loading, textMessage);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
