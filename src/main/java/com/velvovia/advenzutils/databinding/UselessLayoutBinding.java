/*
 * Binds the useless_layout resource, whose RelativeLayout root also serves as the genericToolbar
 * field and which holds one LinearLayout named mainContainer. inflate and bind work as in the
 * other bindings, but only one child is looked up.
 */
package com.velvovia.advenzutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.advenzutils.R;

public final class UselessLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout genericToolbar;

  @NonNull
  public final LinearLayout mainContainer;

  private UselessLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout genericToolbar, @NonNull LinearLayout mainContainer) {
    this.rootView = rootView;
    this.genericToolbar = genericToolbar;
    this.mainContainer = mainContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UselessLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static UselessLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.useless_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UselessLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // genericToolbar is the root view itself, so it needs no lookup and can never be missing;
      // findChildViewById would not find it anyway, since it skips the root.
      RelativeLayout genericToolbar = (RelativeLayout) rootView;

      id = R.id.mainContainer;
      LinearLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      // rootView and genericToolbar refer to the same object, so getRoot and genericToolbar return
      // the same view.
      return new UselessLayoutBinding((RelativeLayout) rootView, genericToolbar, mainContainer);
    }
    // Only mainContainer can be missing, so id always holds R.id.mainContainer when this line
    // runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
