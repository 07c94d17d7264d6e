/*
 * Wraps the fragment_help layout, a RelativeLayout with a progress bar and a content text view.
 * inflate creates it and calls bind, which finds both children by id in order and throws on the
 * first missing one.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.viewbinding.ViewBindings;

import com.melvilix.textintamil.tamiltext.R;

public final class HelpBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textContent;

  private HelpBinding(@NonNull RelativeLayout rootView, @NonNull ProgressBar progressBar,
      @NonNull TextView textContent) {
    this.rootView = rootView;
    this.progressBar = progressBar;
    this.textContent = textContent;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * inflate calls parent.addView only when attachToParent is true, so a null parent is allowed
   * only with false.
   */
  @NonNull
  public static HelpBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_help, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HelpBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.progress_bar;
      ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.text_content;
      TextView textContent = (TextView) ViewBindings.findChildViewById(rootView, id);
      if (textContent == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, so a layout with a different root type throws
      // ClassCastException.
      return new HelpBinding((RelativeLayout) rootView, progressBar, textContent);
    }
    // If progress_bar is missing, text_content is never looked up, and the message ends in
    // id/progress_bar.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
