/*
 * Wraps the fragment_stickers layout, whose root is itself a RecyclerView. Both getRoot and the
 * stickers field refer to that same view. bind makes no id lookup, only a null check and a cast.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.melvilix.textintamil.tamiltext.R;

public final class StickersBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView stickers;

  private StickersBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView stickers) {
    this.rootView = rootView;
    this.stickers = stickers;
  }

  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static StickersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_stickers, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static StickersBinding bind(@NonNull View rootView) {
    // With no child lookups there is no missing-id path, so a null root is rejected by name
    // instead.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    RecyclerView stickers = (RecyclerView) rootView;

    // stickers is the root cast to RecyclerView, so both fields hold the same object. A root of
    // another type throws ClassCastException.
    return new StickersBinding((RecyclerView) rootView, stickers);
  }
}
