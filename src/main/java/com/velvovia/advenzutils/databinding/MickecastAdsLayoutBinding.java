/*
 * Holds typed references to the views of the mickecast_ads_layout resource, whose ScrollView root
 * contains a WebView named adContent and the buttons bttActionAd, bttCloseAd and bttHideAd.
 * inflate builds the layout and delegates to bind, which looks up the four children in that order
 * and throws on the first missing one.
 */
package com.velvovia.advenzutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.advenzutils.R;

public final class MickecastAdsLayoutBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final WebView adContent;

  @NonNull
  public final Button bttActionAd;

  @NonNull
  public final Button bttCloseAd;

  @NonNull
  public final Button bttHideAd;

  private MickecastAdsLayoutBinding(@NonNull ScrollView rootView, @NonNull WebView adContent,
      @NonNull Button bttActionAd, @NonNull Button bttCloseAd, @NonNull Button bttHideAd) {
    this.rootView = rootView;
    this.adContent = adContent;
    this.bttActionAd = bttActionAd;
    this.bttCloseAd = bttCloseAd;
    this.bttHideAd = bttHideAd;
  }

  /**
   * Returns the ScrollView root, so callers add this object to a hierarchy through getRoot.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static MickecastAdsLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MickecastAdsLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the ScrollView root is returned; attaching happens only when
    // attachToParent is true and parent is non-null.
    View root = inflater.inflate(R.layout.mickecast_ads_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MickecastAdsLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A null lookup breaks out with id still holding that view's resource id, which the message
    // below uses.
    missingId: {
      id = R.id.adContent;
      WebView adContent = ViewBindings.findChildViewById(rootView, id);
      if (adContent == null) {
        break missingId;
      }

      id = R.id.bttActionAd;
      Button bttActionAd = ViewBindings.findChildViewById(rootView, id);
      if (bttActionAd == null) {
        break missingId;
      }

      id = R.id.bttCloseAd;
      Button bttCloseAd = ViewBindings.findChildViewById(rootView, id);
      if (bttCloseAd == null) {
        break missingId;
      }

      id = R.id.bttHideAd;
      Button bttHideAd = ViewBindings.findChildViewById(rootView, id);
      if (bttHideAd == null) {
        break missingId;
      }

      // The root is cast to ScrollView, so the layout's root type must match or this throws
      // ClassCastException.
      return new MickecastAdsLayoutBinding((ScrollView) rootView, adContent, bttActionAd,
          bttCloseAd, bttHideAd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
