/*
 * Wraps the fragment_first layout under a NestedScrollView root, exposing a more-apps button, an
 * advert frame, an apps frame, a recommended-apps section with its title text, and an options
 * list. inflate produces the tree and hands it to bind. bind checks six ids in a set order and
 * throws on the first missing one, so a returned binding always has every field filled. getRoot
 * gives the scroll view that the caller shows.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

public final class FirstFragmentBinding {
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final Button buttonMoreApps;

  @NonNull
  public final RelativeLayout frameAdvertFirst;

  @NonNull
  public final FrameLayout frameApps;

  @NonNull
  public final LinearLayout layoutRecommendedApps;

  @NonNull
  public final RecyclerView listOptions;

  @NonNull
  public final TextView textRecommendedApps;

  private FirstFragmentBinding(@NonNull NestedScrollView rootView,
      @NonNull Button buttonMoreApps, @NonNull RelativeLayout frameAdvertFirst,
      @NonNull FrameLayout frameApps, @NonNull LinearLayout layoutRecommendedApps,
      @NonNull RecyclerView listOptions, @NonNull TextView textRecommendedApps) {
    this.rootView = rootView;
    this.buttonMoreApps = buttonMoreApps;
    this.frameAdvertFirst = frameAdvertFirst;
    this.frameApps = frameApps;
    this.layoutRecommendedApps = layoutRecommendedApps;
    this.listOptions = listOptions;
    this.textRecommendedApps = textRecommendedApps;
  }

  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  /**
   * Passing false to the inflater keeps the parent's layout params without attaching, and addView
   * then attaches only on request. A true flag with a null parent fails with NullPointerException
   * at addView.
   */
  @NonNull
  public static FirstFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_first, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FirstFragmentBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookups run in this order, and the first missing id wins. A layout lacking both
      // button_more_apps and list_options reports only button_more_apps.
      id = R.id.button_more_apps;
      Button buttonMoreApps = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonMoreApps == null) {
        break missingId;
      }

      id = R.id.frame_advert_first;
      // frame_advert_first must be a RelativeLayout here. Its own name alone does not decide the
      // type, and a mismatched class throws ClassCastException.
      RelativeLayout frameAdvertFirst = (RelativeLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameAdvertFirst == null) {
        break missingId;
      }

      id = R.id.frame_apps;
      FrameLayout frameApps = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (frameApps == null) {
        break missingId;
      }

      id = R.id.layout_recommended_apps;
      LinearLayout layoutRecommendedApps = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
      if (layoutRecommendedApps == null) {
        break missingId;
      }

      id = R.id.list_options;
      RecyclerView listOptions = (RecyclerView) ViewBindings.findChildViewById(rootView, id);
      if (listOptions == null) {
        break missingId;
      }

      id = R.id.text_recommended_apps;
      TextView textRecommendedApps = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textRecommendedApps == null) {
        break missingId;
      }

      // The root must be a NestedScrollView for this cast to succeed. Only this path builds the
      // binding, after all six views were found.
      return new FirstFragmentBinding((NestedScrollView) rootView, buttonMoreApps,
          frameAdvertFirst, frameApps, layoutRecommendedApps, listOptions, textRecommendedApps);
    }
    // The message carries the full resource name of the missing view, for example one ending in
    // id/text_recommended_apps.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
