/*
 * Binds the canto_item layout, a CardView holding an image and a title text. bind finds image_view
 * and txtTitulo under the root and wraps them, together with the root, in a new instance. If
 * either id is missing, bind throws a NullPointerException naming it. bind alone also serves a
 * view that was inflated elsewhere.
 */
package com.velvovia.coritosadventistas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.coritosadventistas.R;

public final class CantoItemBinding implements ViewBinding {
  @NonNull
  private final CardView rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final TextView txtTitulo;

  /**
   * Private, and reached only through bind, so both child fields are non-null on any instance.
   */
  private CantoItemBinding(@NonNull CardView rootView, @NonNull ImageView imageView,
      @NonNull TextView txtTitulo) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.txtTitulo = txtTitulo;
  }

  @Override
  @NonNull
  public CardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CantoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CantoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so its layout params apply. attach stays false so that the
    // returned root is the CardView itself.
    View root = inflater.inflate(R.layout.canto_item, parent, false);
    if (attachToParent) {
      // If attachToParent is true with a null parent, this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CantoItemBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      // Ids are checked in the order written, so if both are missing only image_view is reported.
      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.txtTitulo;
      TextView txtTitulo = ViewBindings.findChildViewById(rootView, id);
      if (txtTitulo == null) {
        break missingId;
      }

      // If the root is not a CardView, this fails with a ClassCastException, but only after both
      // lookups pass.
      return new CantoItemBinding((CardView) rootView, imageView, txtTitulo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
