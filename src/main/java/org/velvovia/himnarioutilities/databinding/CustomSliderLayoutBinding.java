/*
 * Turns the custom_slider_layout resource into one object holding its RelativeLayout root, a
 * PhotoView and a ProgressBar. Both inflate overloads end in bind. bind resolves the two child ids
 * and builds the object through the private constructor, so a layout lacking either child fails
 * when the binding is created rather than when a field is first used.
 */
package org.velvovia.himnarioutilities.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.chrisbanes.photoview.PhotoView;

import org.velvovia.himnarioutilities.R;

public final class CustomSliderLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final PhotoView daimajiaSliderImage;

  @NonNull
  public final ProgressBar loadingBar;

  private CustomSliderLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull PhotoView daimajiaSliderImage, @NonNull ProgressBar loadingBar) {
    this.rootView = rootView;
    this.daimajiaSliderImage = daimajiaSliderImage;
    this.loadingBar = loadingBar;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomSliderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Passes parent to the inflater but with attach off, so the parent can supply layout parameters
   * without the view being added. The view is then added by hand only when asked, which needs a
   * non-null parent, and bind runs on that same root afterwards.
   */
  @NonNull
  public static CustomSliderLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.custom_slider_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomSliderLayoutBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block gives every failed lookup one shared exit. Because id is set before each
    // lookup, after a break it still holds the id that was not found.
    missingId: {
      id = R.id.daimajia_slider_image;
      PhotoView daimajiaSliderImage = ViewBindings.findChildViewById(rootView, id);
      if (daimajiaSliderImage == null) {
        break missingId;
      }

      id = R.id.loading_bar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      // The root must itself be a RelativeLayout, or this cast throws ClassCastException even
      // though both children were found.
      return new CustomSliderLayoutBinding((RelativeLayout) rootView, daimajiaSliderImage,
          loadingBar);
    }
    // Example: if loading_bar is absent, id equals R.id.loading_bar here, so the message ends with
    // that id's full resource name in package:id/entry form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
