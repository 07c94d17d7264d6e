/*
 * Wraps the fragment_house_ads_store layout and exposes its two advert frames and its app list as
 * typed fields under a NestedScrollView root. inflate builds the view tree and passes it to bind.
 * bind looks up each required child by id, in a fixed order, and throws on the first one that is
 * absent, so a binding exists only when every view was found. Callers keep the returned object,
 * read its fields, and use getRoot for the view to place on screen.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

public final class CyteVioStoreBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final FrameLayout frameAdvertBottom;

  @NonNull
  public final FrameLayout frameAdvertTop;

  @NonNull
  public final RecyclerView listApps;

  private CyteVioStoreBinding(@NonNull NestedScrollView rootView,
      @NonNull FrameLayout frameAdvertBottom, @NonNull FrameLayout frameAdvertTop,
      @NonNull RecyclerView listApps) {
    this.rootView = rootView;
    this.frameAdvertBottom = frameAdvertBottom;
    this.frameAdvertTop = frameAdvertTop;
    this.listApps = listApps;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflating with attachToParent false still lets the parent supply layout params, and the view
   * is then attached by hand. Passing true with a null parent makes parent.addView throw
   * NullPointerException.
   */
  @NonNull
  public static CyteVioStoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_house_ads_store, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CyteVioStoreBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.frame_advert_bottom;
      FrameLayout frameAdvertBottom = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameAdvertBottom == null) {
        break missingId;
      }

      id = R.id.frame_advert_top;
      FrameLayout frameAdvertTop = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameAdvertTop == null) {
        break missingId;
      }

      id = R.id.list_apps;
      RecyclerView listApps = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listApps == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a NestedScrollView; any other root type throws
      // ClassCastException here.
      return new CyteVioStoreBinding((NestedScrollView) rootView, frameAdvertBottom,
          frameAdvertTop, listApps);
    }
    // getResourceName returns the package:type/entry form, so a missing list_apps gives a message
    // ending in id/list_apps.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
