/*
 * Wraps the generic_toolbar layout, whose root view is itself a Toolbar, as a view binding. Both
 * inflate overloads load the layout and pass its root to bind, which casts it and keeps that one
 * view as both the root and genericToolbar.
 */
package com.velvovia.advenzutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

import com.velvovia.advenzutils.R;

public final class GenericToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar genericToolbar;

  private GenericToolbarBinding(@NonNull Toolbar rootView, @NonNull Toolbar genericToolbar) {
    this.rootView = rootView;
    this.genericToolbar = genericToolbar;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static GenericToolbarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static GenericToolbarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view afterwards, so attachToParent true with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.generic_toolbar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static GenericToolbarBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a Toolbar throws ClassCastException here.
    Toolbar genericToolbar = (Toolbar) rootView;

    return new GenericToolbarBinding((Toolbar) rootView, genericToolbar);
  }
}
