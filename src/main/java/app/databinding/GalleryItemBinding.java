/*
 * Wraps the fragment_gallery_item layout, a RelativeLayout exposing a set-as button, an actions
 * frame, an advert frame, a share list, back and save images, and a zoomable PhotoView overlay.
 * inflate builds the tree and delegates to bind. bind looks up seven ids in a fixed order and
 * throws with the resource name of the first one not found. A binding is built only after every
 * lookup succeeds, so no field is ever null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;
import com.melvilix.textintamil.tamiltext.R;

public final class GalleryItemBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonSetAs;

  @NonNull
  public final FrameLayout frameActions;

  @NonNull
  public final RelativeLayout frameAdvert;

  @NonNull
  public final RecyclerView listShare;

  @NonNull
  public final ImageView photoBack;

  @NonNull
  public final PhotoView photoOverlay;

  @NonNull
  public final ImageView photoSave;

  private GalleryItemBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonSetAs,
      @NonNull FrameLayout frameActions, @NonNull RelativeLayout frameAdvert,
      @NonNull RecyclerView listShare, @NonNull ImageView photoBack,
      @NonNull PhotoView photoOverlay, @NonNull ImageView photoSave) {
    this.rootView = rootView;
    this.buttonSetAs = buttonSetAs;
    this.frameActions = frameActions;
    this.frameAdvert = frameAdvert;
    this.listShare = listShare;
    this.photoBack = photoBack;
    this.photoOverlay = photoOverlay;
    this.photoSave = photoSave;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The parent supplies layout params during inflation, and attachment is done separately by
   * addView. A true flag requires a non-null parent.
   */
  @NonNull
  public static GalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GalleryItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checks run in this order. If frame_actions and photo_save are both missing, the error
      // names frame_actions, the earlier one.
      id = R.id.button_set_as;
      Button buttonSetAs = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonSetAs == null) {
        break missingId;
      }

      id = R.id.frame_actions;
      FrameLayout frameActions = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameActions == null) {
        break missingId;
      }

      id = R.id.frame_advert;
      RelativeLayout frameAdvert = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameAdvert == null) {
        break missingId;
      }

      id = R.id.list_share;
      RecyclerView listShare = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listShare == null) {
        break missingId;
      }

      id = R.id.photo_back;
      ImageView photoBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (photoBack == null) {
        break missingId;
      }

      id = R.id.photo_overlay;
      // photo_overlay must be a PhotoView from the photoview library. A plain ImageView under this
      // id would throw ClassCastException rather than the missing-view error.
      PhotoView photoOverlay = (PhotoView) ViewBindings.findChildViewById(rootView, id);
      if (photoOverlay == null) {
        break missingId;
      }

      id = R.id.photo_save;
      ImageView photoSave = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (photoSave == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast. frame_advert is also cast to
      // RelativeLayout above, so both share that requirement.
      return new GalleryItemBinding((RelativeLayout) rootView, buttonSetAs, frameActions,
          frameAdvert, listShare, photoBack, photoOverlay, photoSave);
    }
    // id holds the missing view's id when the block is left. For example, a missing list_share
    // gives a message ending in id/list_share.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
