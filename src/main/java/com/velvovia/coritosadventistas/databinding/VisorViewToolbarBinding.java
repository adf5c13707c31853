/*
 * Wraps the visor_view_toolbar layout, whose root is the `Toolbar` itself, so `cantostoolbar` and
 * `getRoot` return the same object. `inflate` builds the layout and delegates to `bind`. `bind`
 * only null-checks and casts the root.
 */
package com.velvovia.coritosadventistas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.velvovia.coritosadventistas.R;

public final class VisorViewToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar cantostoolbar;

  private VisorViewToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar cantostoolbar) {
    this.rootView = rootView;
    this.cantostoolbar = cantostoolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static VisorViewToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisorViewToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // `parent` supplies layout params only. The root is attached just when `attachToParent` is
    // true, which then needs a non-null `parent`.
    View root = inflater.inflate(R.layout.visor_view_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisorViewToolbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens, so any `Toolbar` root binds. Another view type fails here with
    // `ClassCastException`.
    Toolbar cantostoolbar = (Toolbar) rootView;

    return new VisorViewToolbarBinding((Toolbar) rootView, cantostoolbar);
  }
}
