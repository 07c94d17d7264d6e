/*
 * Wraps the fragment_onboard layout, a RelativeLayout exposing an onboarding button, an icon
 * image, a title text and a user-consent text. inflate builds the tree and passes it to bind. bind
 * resolves the four ids in a fixed order and throws on the first one absent. A returned binding
 * therefore has every field set, and getRoot gives the view to display.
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

import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

public final class OnboardBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonOnboard;

  @NonNull
  public final ImageView photoIcon;

  @NonNull
  public final TextView textTitle;

  @NonNull
  public final TextView textUserConsent;

  private OnboardBinding(@NonNull RelativeLayout rootView, @NonNull Button buttonOnboard,
      @NonNull ImageView photoIcon, @NonNull TextView textTitle,
      @NonNull TextView textUserConsent) {
    this.rootView = rootView;
    this.buttonOnboard = buttonOnboard;
    this.photoIcon = photoIcon;
    this.textTitle = textTitle;
    this.textUserConsent = textUserConsent;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * The layout is inflated against parent only for its layout params. It is attached afterwards
   * when attachToParent is true, which requires parent to be non-null.
   */
  @NonNull
  public static OnboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_onboard, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OnboardBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The first failed lookup ends the search. If both button_onboard and text_title are
      // missing, only button_onboard is reported.
      id = R.id.button_onboard;
      Button buttonOnboard = (Button) ViewBindings.findChildViewById(rootView, id);
      if (buttonOnboard == null) {
        break missingId;
      }

      id = R.id.photo_icon;
      ImageView photoIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
      if (photoIcon == null) {
        break missingId;
      }

      id = R.id.text_title;
      TextView textTitle = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textTitle == null) {
        break missingId;
      }

      id = R.id.text_user_consent;
      TextView textUserConsent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textUserConsent == null) {
        break missingId;
      }

      // Reaching this constructor means all four views were found. The root must be a
      // RelativeLayout or the cast throws ClassCastException.
      return new OnboardBinding((RelativeLayout) rootView, buttonOnboard, photoIcon, textTitle,
          textUserConsent);
    }
    // For a missing text_user_consent, the message ends in id/text_user_consent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
