/*
 * Binds the nav_header_sidebar layout, whose `LinearLayout` root is also exposed as
 * `headerLayoutrigth`, and requires one `ImageView` child. `inflate` builds the tree and delegates
 * to `bind`. `bind` casts the root, looks up the image and throws if it is absent, so `getRoot`
 * and `headerLayoutrigth` always return the same object.
 */
package com.velvovia.coritosadventistas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.coritosadventistas.R;

public final class NavHeaderSidebarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout headerLayoutrigth;

  @NonNull
  public final ImageView imageView;

  private NavHeaderSidebarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout headerLayoutrigth, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.headerLayoutrigth = headerLayoutrigth;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderSidebarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderSidebarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` only provides layout params. The root is attached just when `attachToParent` is
    // true, and that needs a non-null `parent`.
    View root = inflater.inflate(R.layout.nav_header_sidebar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderSidebarBinding bind(@NonNull View rootView) {
    // The header layout is the root itself, so no lookup is needed for it. A root of another type
    // fails here with `ClassCastException`, before the image is searched.
    LinearLayout headerLayoutrigth = (LinearLayout) rootView;

    int id = R.id.imageView;
    ImageView imageView = ViewBindings.findChildViewById(rootView, id);
    if (imageView == null) {
      // The message names the image's resource, ending in id/imageView.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

    // The root is passed twice, as `rootView` and as `headerLayoutrigth`.
    return new NavHeaderSidebarBinding((LinearLayout) rootView, headerLayoutrigth, imageView);
  }
}
