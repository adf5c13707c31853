/*
 * Binds the fondos_download_item layout, a LinearLayout row with delete and download ImageButtons,
 * an ImageView, a ProgressBar and a size TextView, into one object with direct public fields. The
 * inflate overloads produce the view tree and route it through bind. bind looks up the five
 * children in a fixed order and either constructs the binding privately or throws a
 * NullPointerException naming the first absent id.
 */
package org.velvovia.himnarioutilities.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.velvovia.himnarioutilities.R;

public final class FondosDownloadItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * bttDeleteFondo and bttDownloadFondo are both ImageButtons under different ids. Their order in
   * the constructor call matters, because swapping them would still compile.
   */
  @NonNull
  public final ImageButton bttDeleteFondo;

  @NonNull
  public final ImageButton bttDownloadFondo;

  @NonNull
  public final ImageView imgFondo;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView txtDownloadSize;

  /**
   * Private, so every instance comes out of bind with all six references found.
   */
  private FondosDownloadItemBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton bttDeleteFondo, @NonNull ImageButton bttDownloadFondo,
      @NonNull ImageView imgFondo, @NonNull ProgressBar progressBar,
      @NonNull TextView txtDownloadSize) {
    this.rootView = rootView;
    this.bttDeleteFondo = bttDeleteFondo;
    this.bttDownloadFondo = bttDownloadFondo;
    this.imgFondo = imgFondo;
    this.progressBar = progressBar;
    this.txtDownloadSize = txtDownloadSize;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FondosDownloadItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FondosDownloadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only to resolve layout parameters here; if attachToParent is true it must
    // be non-null for the add that follows.
    View root = inflater.inflate(R.layout.fondos_download_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FondosDownloadItemBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored in id before its lookup, so a break out of this block leaves id pointing
    // at the missing view.
    missingId: {
      id = R.id.bttDeleteFondo;
      ImageButton bttDeleteFondo = ViewBindings.findChildViewById(rootView, id);
      if (bttDeleteFondo == null) {
        break missingId;
      }

      id = R.id.bttDownloadFondo;
      ImageButton bttDownloadFondo = ViewBindings.findChildViewById(rootView, id);
      if (bttDownloadFondo == null) {
        break missingId;
      }

      id = R.id.imgFondo;
      ImageView imgFondo = ViewBindings.findChildViewById(rootView, id);
      if (imgFondo == null) {
        break missingId;
      }

      // R.id.progressBar is also looked up in DownloadsViewBinding. Here the search starts at this
      // row's root, so only a progressBar inside this row's tree can match.
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.txtDownloadSize;
      TextView txtDownloadSize = ViewBindings.findChildViewById(rootView, id);
      if (txtDownloadSize == null) {
        break missingId;
      }

      // The row root must be a LinearLayout, or this cast throws ClassCastException after all five
      // lookups succeed.
      return new FondosDownloadItemBinding((LinearLayout) rootView, bttDeleteFondo,
          bttDownloadFondo, imgFondo, progressBar, txtDownloadSize);
    }
    // Example: a row layout lacking imgFondo breaks at the third lookup, so the message carries
    // the full resource name of R.id.imgFondo and the later two ids are never checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
