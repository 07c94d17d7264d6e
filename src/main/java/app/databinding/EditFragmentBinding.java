/*
 * Wraps the fragment_edit layout, giving typed access to its containers, option list, advert
 * frame, background and back images, collage view, sticker view and a nested loading binding, all
 * under a LinearLayout root. inflate creates the tree and delegates to bind. bind resolves eleven
 * child ids one after another and stops at the first missing one, reporting it by resource name.
 * Only a fully resolved set of views reaches the private constructor, so every field of a returned
 * binding is non-null.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.melvilix.libs.stickerview.StickerView;
import com.melvilix.textintamil.tamiltext.R;
import com.melvilix.textintamil.tamiltext.views.collage.CollageView;

public final class EditFragmentBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final LinearLayout containerOption;

  @NonNull
  public final FrameLayout fragmentEdit;

  @NonNull
  public final RelativeLayout frameAdvert;

  @NonNull
  public final FrameLayout frameOptionLayout;

  @NonNull
  public final RecyclerView listOption;

  @NonNull
  public final LoadingBinding loading;

  @NonNull
  public final ImageView photoBack;

  @NonNull
  public final ImageView photoBackground;

  @NonNull
  public final CollageView photoUser;

  @NonNull
  public final StickerView stickersView;

  private EditFragmentBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout container,
      @NonNull LinearLayout containerOption, @NonNull FrameLayout fragmentEdit,
      @NonNull RelativeLayout frameAdvert, @NonNull FrameLayout frameOptionLayout,
      @NonNull RecyclerView listOption, @NonNull LoadingBinding loading,
      @NonNull ImageView photoBack, @NonNull ImageView photoBackground,
      @NonNull CollageView photoUser, @NonNull StickerView stickersView) {
    this.rootView = rootView;
    this.container = container;
    this.containerOption = containerOption;
    this.fragmentEdit = fragmentEdit;
    this.frameAdvert = frameAdvert;
    this.frameOptionLayout = frameOptionLayout;
    this.listOption = listOption;
    this.loading = loading;
    this.photoBack = photoBack;
    this.photoBackground = photoBackground;
    this.photoUser = photoUser;
    this.stickersView = stickersView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * The parent is used only for layout params during inflation, and attaching happens through
   * addView afterwards. With attachToParent true, parent must not be null or addView throws
   * NullPointerException.
   */
  @NonNull
  public static EditFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EditFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Ids are checked in this order. If both container and photo_user are absent, only container
      // is reported, because the first break ends the search.
      id = R.id.container;
      LinearLayout container = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.container_option;
      LinearLayout containerOption = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (containerOption == null) {
        break missingId;
      }

      id = R.id.fragment_edit;
      FrameLayout fragmentEdit = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (fragmentEdit == null) {
        break missingId;
      }

      id = R.id.frame_advert;
      RelativeLayout frameAdvert = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameAdvert == null) {
        break missingId;
      }

      id = R.id.frame_option_layout;
      FrameLayout frameOptionLayout = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameOptionLayout == null) {
        break missingId;
      }

      id = R.id.list_option;
      RecyclerView listOption = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listOption == null) {
        break missingId;
      }

      id = R.id.loading;
      // loading is fetched as a plain View because it is the root of an included layout, which
      // LoadingBinding then wraps.
      View loading = ViewBindings.findChildViewById(rootView, id);
      if (loading == null) {
        break missingId;
      }
      // LoadingBinding.bind runs before photo_back and the later ids are checked, and nothing here
      // catches what it throws, so an exception from it leaves this method first.
      LoadingBinding binding_loading = LoadingBinding.bind(loading);

      id = R.id.photo_back;
      ImageView photoBack = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (photoBack == null) {
        break missingId;
      }

      id = R.id.photo_background;
      ImageView photoBackground = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (photoBackground == null) {
        break missingId;
      }

      id = R.id.photo_user;
      // The casts to CollageView here and to StickerView below expect those exact classes. A view
      // of another class under the same id throws ClassCastException instead of taking the
      // missing-id path.
      CollageView photoUser = (CollageView) ViewBindings.findChildViewById(rootView, id);
      if (photoUser == null) {
        break missingId;
      }

      id = R.id.stickers_view;
      StickerView stickersView = (StickerView) ViewBindings.findChildViewById(rootView, id);
      if (stickersView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, and the wrapped loading binding is stored rather than
      // the raw included view.
      return new EditFragmentBinding((LinearLayout) rootView, container, containerOption,
          fragmentEdit, frameAdvert, frameOptionLayout, listOption, binding_loading, photoBack,
          photoBackground, photoUser, stickersView);
    }
    // The id variable still holds the last id tried, which is the missing one. For example, a
    // missing stickers_view gives a message ending in id/stickers_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
