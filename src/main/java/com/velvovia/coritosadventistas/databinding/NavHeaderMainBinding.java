/*
 * Binds the nav_header_main layout: a `LinearLayout` root holding one `ImageView` and two
 * `TextView`s found by id. `inflate` builds the tree and passes the root to `bind`. `bind` checks
 * each required child in turn. It either returns a holder of all four views or throws, naming the
 * first child it could not find.
 */
package com.velvovia.coritosadventistas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.coritosadventistas.R;

public final class NavHeaderMainBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView profileImageView;

  @NonNull
  public final TextView txtProfileMail;

  @NonNull
  public final TextView txtProfileName;

  /**
   * Only `bind` calls this, after every lookup has returned a non-null view.
   */
  private NavHeaderMainBinding(@NonNull LinearLayout rootView, @NonNull ImageView profileImageView,
      @NonNull TextView txtProfileMail, @NonNull TextView txtProfileName) {
    this.rootView = rootView;
    this.profileImageView = profileImageView;
    this.txtProfileMail = txtProfileMail;
    this.txtProfileName = txtProfileName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NavHeaderMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against `parent` with attachToRoot false sizes the root by that parent's layout
    // params without attaching it. A true `attachToParent` then adds it, which needs `parent` to
    // be non-null.
    View root = inflater.inflate(R.layout.nav_header_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NavHeaderMainBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    missingId: {
      id = R.id.profileImageView;
      ImageView profileImageView = ViewBindings.findChildViewById(rootView, id);
      if (profileImageView == null) {
        break missingId;
      }

      // Lookups run image, then mail, then name, so when several views are missing the error names
      // the earliest. For example, it names `txtProfileMail` when both text views are gone but the
      // image is present.
      id = R.id.txtProfileMail;
      TextView txtProfileMail = ViewBindings.findChildViewById(rootView, id);
      if (txtProfileMail == null) {
        break missingId;
      }

      id = R.id.txtProfileName;
      TextView txtProfileName = ViewBindings.findChildViewById(rootView, id);
      if (txtProfileName == null) {
        break missingId;
      }

      // The root cast comes last, so a missing child is reported before a root of the wrong type
      // would raise `ClassCastException`.
      return new NavHeaderMainBinding((LinearLayout) rootView, profileImageView, txtProfileMail,
          txtProfileName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
