/*
 * Gives an album row typed access to its image, its title and its tappable layout, found once when
 * the row is created. inflate builds the album_item layout unattached, adds it to parent only when
 * asked, then passes the root to bind. bind looks up each required child in field order and, at
 * the first one missing, throws with that view's resource name.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

/**
 * Typed handles to the views of the album_item layout: the album's thumbnail, its title and the
 * clickable layout holding both.
 */
public final class AlbumItemBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView albumImage;

  @NonNull
  public final LinearLayout albumLayout;

  @NonNull
  public final TextView albumTitle;

  private AlbumItemBinding(@NonNull FrameLayout rootView, @NonNull ImageView albumImage,
      @NonNull LinearLayout albumLayout, @NonNull TextView albumTitle) {
    this.rootView = rootView;
    this.albumImage = albumImage;
    this.albumLayout = albumLayout;
    this.albumTitle = albumTitle;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AlbumItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with false and adding afterwards gives bind the layout's own root rather than the
    // parent. When attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.album_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AlbumItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.album_image;
      ImageView albumImage = ViewBindings.findChildViewById(rootView, id);
      if (albumImage == null) {
        break missingId;
      }

      id = R.id.album_layout;
      LinearLayout albumLayout = ViewBindings.findChildViewById(rootView, id);
      if (albumLayout == null) {
        break missingId;
      }

      id = R.id.album_title;
      TextView albumTitle = ViewBindings.findChildViewById(rootView, id);
      if (albumTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout, and any other root throws
      // ClassCastException here.
      return new AlbumItemBinding((FrameLayout) rootView, albumImage, albumLayout, albumTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
