/*
 * Holds typed references to the views of the footer_layout resource: an AdView, the appIconCrossAd
 * image and appDescCrossAd text, the bannerMickeCast LinearLayout, and a message area with title,
 * description and bttAccept, bttDeny and bttOk buttons. It is created by inflating footer_layout
 * through inflate, or by bind on an existing root, which ActivityPersonalProfileBinding.bind does
 * for its included footer. bind checks all ten child ids and throws on the first one missing, so a
 * returned binding is always complete.
 */
package com.velvovia.advenzutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.advenzutils.R;
import com.google.android.gms.ads.AdView;

public final class FooterLayoutBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Typed as the Google Mobile Ads AdView, so the view under this id must be that class or the
   * cast in bind fails.
   */
  @NonNull
  public final AdView adView;

  @NonNull
  public final TextView appDescCrossAd;

  @NonNull
  public final ImageView appIconCrossAd;

  @NonNull
  public final LinearLayout bannerMickeCast;

  @NonNull
  public final Button bttAccept;

  @NonNull
  public final Button bttDeny;

  @NonNull
  public final Button bttOk;

  @NonNull
  public final LinearLayout footerMessageContainer;

  @NonNull
  public final TextView messageDescription;

  @NonNull
  public final TextView messageTitle;

  /**
   * Only bind calls this, after every argument has been checked for null.
   */
  private FooterLayoutBinding(@NonNull RelativeLayout rootView, @NonNull AdView adView,
      @NonNull TextView appDescCrossAd, @NonNull ImageView appIconCrossAd,
      @NonNull LinearLayout bannerMickeCast, @NonNull Button bttAccept, @NonNull Button bttDeny,
      @NonNull Button bttOk, @NonNull LinearLayout footerMessageContainer,
      @NonNull TextView messageDescription, @NonNull TextView messageTitle) {
    this.rootView = rootView;
    this.adView = adView;
    this.appDescCrossAd = appDescCrossAd;
    this.appIconCrossAd = appIconCrossAd;
    this.bannerMickeCast = bannerMickeCast;
    this.bttAccept = bttAccept;
    this.bttDeny = bttDeny;
    this.bttOk = bttOk;
    this.footerMessageContainer = footerMessageContainer;
    this.messageDescription = messageDescription;
    this.messageTitle = messageTitle;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and leaves the root unattached, so the caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the footer root itself is returned; a true
    // attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.footer_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup, so when a view is missing the block is left with id naming
    // that view, for example R.id.bttDeny if the first two buttons exist but not the third.
    missingId: {
      id = R.id.adView;
      AdView adView = ViewBindings.findChildViewById(rootView, id);
      if (adView == null) {
        break missingId;
      }

      id = R.id.appDescCrossAd;
      TextView appDescCrossAd = ViewBindings.findChildViewById(rootView, id);
      if (appDescCrossAd == null) {
        break missingId;
      }

      id = R.id.appIconCrossAd;
      ImageView appIconCrossAd = ViewBindings.findChildViewById(rootView, id);
      if (appIconCrossAd == null) {
        break missingId;
      }

      id = R.id.bannerMickeCast;
      LinearLayout bannerMickeCast = ViewBindings.findChildViewById(rootView, id);
      if (bannerMickeCast == null) {
        break missingId;
      }

      id = R.id.bttAccept;
      Button bttAccept = ViewBindings.findChildViewById(rootView, id);
      if (bttAccept == null) {
        break missingId;
      }

      id = R.id.bttDeny;
      Button bttDeny = ViewBindings.findChildViewById(rootView, id);
      if (bttDeny == null) {
        break missingId;
      }

      id = R.id.bttOk;
      Button bttOk = ViewBindings.findChildViewById(rootView, id);
      if (bttOk == null) {
        break missingId;
      }

      id = R.id.footerMessageContainer;
      LinearLayout footerMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (footerMessageContainer == null) {
        break missingId;
      }

      id = R.id.messageDescription;
      TextView messageDescription = ViewBindings.findChildViewById(rootView, id);
      if (messageDescription == null) {
        break missingId;
      }

      id = R.id.messageTitle;
      TextView messageTitle = ViewBindings.findChildViewById(rootView, id);
      if (messageTitle == null) {
        break missingId;
      }

      // Casting rootView means footer_layout must have a RelativeLayout root, or this line throws
      // ClassCastException.
      return new FooterLayoutBinding((RelativeLayout) rootView, adView, appDescCrossAd,
          appIconCrossAd, bannerMickeCast, bttAccept, bttDeny, bttOk, footerMessageContainer,
          messageDescription, messageTitle);
    }
    // Reports the package-qualified resource name of the first missing id in the order above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
