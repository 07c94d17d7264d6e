/*
 * Gives an interstitial screen typed access to its card, its cover and icon images, its title and
 * description, its action button and its close image, all found in one pass. inflate builds the
 * fragment_house_ads_interstitial layout unattached, adds it to parent only when asked, and hands
 * the root to bind. bind checks all seven views and fails on the first one that is absent. The
 * bound fields are final, so a binding always refers to the views of the one layout it was made
 * from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

/**
 * Typed handles to the card, its cover, icon, texts and action, and the close button of the
 * fragment_house_ads_interstitial layout.
 */
public final class CyteVioInterstitialBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button action;

  @NonNull
  public final CardView card;

  @NonNull
  public final ImageView close;

  @NonNull
  public final ImageView cover;

  @NonNull
  public final TextView desc;

  @NonNull
  public final ImageView icon;

  @NonNull
  public final TextView title;

  private CyteVioInterstitialBinding(@NonNull RelativeLayout rootView, @NonNull Button action,
      @NonNull CardView card, @NonNull ImageView close, @NonNull ImageView cover,
      @NonNull TextView desc, @NonNull ImageView icon, @NonNull TextView title) {
    this.rootView = rootView;
    this.action = action;
    this.card = card;
    this.close = close;
    this.cover = cover;
    this.desc = desc;
    this.icon = icon;
    this.title = title;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CyteVioInterstitialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated without attaching so that bind receives the layout's own root and not
    // the parent. A true attachToParent with a null parent throws when addView is called.
    View root = inflater.inflate(R.layout.fragment_house_ads_interstitial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CyteVioInterstitialBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookups follow the alphabetical order of the ids, so if both desc and title are
      // missing, the message names desc.
      id = R.id.action;
      Button action = ViewBindings.findChildViewById(rootView, id);
      if (action == null) {
        break missingId;
      }

      id = R.id.card;
      CardView card = ViewBindings.findChildViewById(rootView, id);
      if (card == null) {
        break missingId;
      }

      id = R.id.close;
      ImageView close = ViewBindings.findChildViewById(rootView, id);
      if (close == null) {
        break missingId;
      }

      id = R.id.cover;
      ImageView cover = ViewBindings.findChildViewById(rootView, id);
      if (cover == null) {
        break missingId;
      }

      id = R.id.desc;
      TextView desc = ViewBindings.findChildViewById(rootView, id);
      if (desc == null) {
        break missingId;
      }

      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for this cast, and a layout with any other root type
      // throws ClassCastException.
      return new CyteVioInterstitialBinding((RelativeLayout) rootView, action, card, close, cover,
          desc, icon, title);
    }
    // The numeric id is turned into its readable resource name, so the message says which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
