/*
 * Binds the content_main layout to a holder of typed view references. `inflate` builds the view
 * tree from that resource and hands its root to `bind`. `bind` finds the `Button` and the
 * `CustomRecyclerView` by id and wraps them, with the `RelativeLayout` root, in final fields.
 * Callers may instead call `bind` on a view inflated elsewhere; both paths end in `bind`, so a
 * missing view fails the same way.
 */
package com.velvovia.coritosadventistas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.advenzutils.CustomRecyclerView;
import com.velvovia.coritosadventistas.R;

public final class ContentMainBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button bttDeepSearch;

  @NonNull
  public final CustomRecyclerView listaCantos;

  /**
   * Private, so `bind` is the only way in, and every field comes from a lookup that returned a
   * view.
   */
  private ContentMainBinding(@NonNull RelativeLayout rootView, @NonNull Button bttDeepSearch,
      @NonNull CustomRecyclerView listaCantos) {
    this.rootView = rootView;
    this.bttDeepSearch = bttDeepSearch;
    this.listaCantos = listaCantos;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ContentMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing `parent` with attachToRoot false lets the inflater give the root layout params from
    // that parent without adding it. Attaching happens just below, and only when asked, so
    // `parent` must be non-null whenever `attachToParent` is true.
    View root = inflater.inflate(R.layout.content_main, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ContentMainBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    missingId: {
      id = R.id.bttDeepSearch;
      Button bttDeepSearch = ViewBindings.findChildViewById(rootView, id);
      if (bttDeepSearch == null) {
        break missingId;
      }

      // The button is looked up before the list, so when both are missing the error names
      // `bttDeepSearch`.
      id = R.id.listaCantos;
      CustomRecyclerView listaCantos = ViewBindings.findChildViewById(rootView, id);
      if (listaCantos == null) {
        break missingId;
      }

      return new ContentMainBinding((RelativeLayout) rootView, bttDeepSearch, listaCantos);
    }
    // The message holds the full resource name of the missing view. For example, it ends in
    // id/listaCantos when only the list is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
