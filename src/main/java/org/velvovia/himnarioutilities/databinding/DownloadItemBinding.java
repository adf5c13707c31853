/*
 * Wraps the download_item layout, a CardView root with an ImageButton, a CheckBox and a TextView,
 * in one object whose child views are public final fields. inflate only builds the view tree,
 * optionally attaches it, and hands it to bind. bind finds the three children in a fixed order and
 * either returns a filled instance or throws, naming the first id it could not find.
 */
package org.velvovia.himnarioutilities.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import org.velvovia.himnarioutilities.R;

public final class DownloadItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageButton bttCloud;

  @NonNull
  public final CheckBox chkDescarga;

  @NonNull
  public final TextView txtTituloDescarga;

  /**
   * Private, so instances come only from bind, which has already checked all four references for
   * null.
   */
  private DownloadItemBinding(@NonNull CardView rootView, @NonNull ImageButton bttCloud,
      @NonNull CheckBox chkDescarga, @NonNull TextView txtTituloDescarga) {
    this.rootView = rootView;
    this.bttCloud = bttCloud;
    this.chkDescarga = chkDescarga;
    this.txtTituloDescarga = txtTituloDescarga;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Handing the parent over with attach off lets the card's layout_ attributes resolve against
    // that parent while leaving the actual add to the next step.
    View root = inflater.inflate(R.layout.download_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run bttCloud, then chkDescarga, then txtTituloDescarga, and stop at the first miss.
    // For example, with both chkDescarga and txtTituloDescarga absent, only chkDescarga is
    // reported.
    missingId: {
      id = R.id.bttCloud;
      ImageButton bttCloud = ViewBindings.findChildViewById(rootView, id);
      if (bttCloud == null) {
        break missingId;
      }

      id = R.id.chkDescarga;
      CheckBox chkDescarga = ViewBindings.findChildViewById(rootView, id);
      if (chkDescarga == null) {
        break missingId;
      }

      id = R.id.txtTituloDescarga;
      TextView txtTituloDescarga = ViewBindings.findChildViewById(rootView, id);
      if (txtTituloDescarga == null) {
        break missingId;
      }

      // rootView must be a CardView, or this cast fails with ClassCastException after all three
      // lookups succeeded.
      return new DownloadItemBinding((CardView) rootView, bttCloud, chkDescarga,
          txtTituloDescarga);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
