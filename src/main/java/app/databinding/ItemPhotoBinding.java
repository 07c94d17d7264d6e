/*
 * Gives a photo grid cell typed access to its image and its price text, found once so that later
 * binds need no lookups. inflate builds item_photo unattached, adds it to parent only when asked
 * and passes the root to bind. bind throws with the resource name of the first required view that
 * is absent.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

/**
 * Typed handles to the views of the item_photo layout: a photo of a grid and its price badge.
 */
public final class ItemPhotoBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgPhoto;

  @NonNull
  public final TextView textCost;

  private ItemPhotoBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgPhoto,
      @NonNull TextView textCost) {
    this.rootView = rootView;
    this.imgPhoto = imgPhoto;
    this.textCost = textCost;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached means bind always gets the cell's own root. Attaching by hand with a
    // null parent throws when attachToParent is true.
    View root = inflater.inflate(R.layout.item_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPhotoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.img_photo;
      ImageView imgPhoto = ViewBindings.findChildViewById(rootView, id);
      if (imgPhoto == null) {
        break missingId;
      }

      id = R.id.text_cost;
      TextView textCost = ViewBindings.findChildViewById(rootView, id);
      if (textCost == null) {
        break missingId;
      }

      // With both views present, the root is cast to FrameLayout, and a layout with another root
      // type throws ClassCastException here.
      return new ItemPhotoBinding((FrameLayout) rootView, imgPhoto, textCost);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
