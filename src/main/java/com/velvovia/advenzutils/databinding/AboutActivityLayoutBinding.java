/*
 * Wraps the view tree of the about_activity_layout resource in an object whose public final fields
 * hold its named views, so callers reach typed views without repeated lookups. A caller either
 * passes an existing root to bind or calls inflate, which builds the tree from the layout and then
 * hands the new root to bind. bind looks up each required id under the root in a fixed order and
 * throws at the first one it cannot find, naming that id. The footer and toolbar are held as their
 * own binding objects rather than as plain views.
 */
package com.velvovia.advenzutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.advenzutils.R;

public final class AboutActivityLayoutBinding implements ViewBinding {
  /**
   * The root cast to RelativeLayout, returned by getRoot; it is the same reference as
   * aboutActivityLayout.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Not a child lookup: bind fills it by casting the root itself, so it can never be the cause of
   * a missing-id error.
   */
  @NonNull
  public final RelativeLayout aboutActivityLayout;

  @NonNull
  public final RelativeLayout adViewBorder;

  @NonNull
  public final Button bttAppPage;

  @NonNull
  public final Button bttCalificar;

  @NonNull
  public final Button bttDonar;

  @NonNull
  public final Button bttFacebook;

  @NonNull
  public final Button bttSupport;

  @NonNull
  public final Button bttWebsite;

  @NonNull
  public final Button bttYoutube;

  /**
   * Holds the binding of the included footer, not the view itself; bind builds it with
   * FooterLayoutBinding.bind from the view found under footer_include.
   */
  @NonNull
  public final FooterLayoutBinding footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  @NonNull
  public final ImageView imgAppIcon;

  @NonNull
  public final ScrollView mainContainer;

  @NonNull
  public final GenericToolbarBinding toolbar;

  @NonNull
  public final TextView txtAppName;

  @NonNull
  public final TextView txtVersion;

  @NonNull
  public final WebView webview;

  /**
   * Private, so an instance exists only after bind has found every required view; several
   * arguments share a type, so swapping two Buttons or TextViews here or in bind's call would
   * still compile and mix the fields up.
   */
  private AboutActivityLayoutBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout aboutActivityLayout, @NonNull RelativeLayout adViewBorder,
      @NonNull Button bttAppPage, @NonNull Button bttCalificar, @NonNull Button bttDonar,
      @NonNull Button bttFacebook, @NonNull Button bttSupport, @NonNull Button bttWebsite,
      @NonNull Button bttYoutube, @NonNull FooterLayoutBinding footerInclude,
      @NonNull FrameLayout footerProgressBarHolder, @NonNull ImageView imgAppIcon,
      @NonNull ScrollView mainContainer, @NonNull GenericToolbarBinding toolbar,
      @NonNull TextView txtAppName, @NonNull TextView txtVersion, @NonNull WebView webview) {
    this.rootView = rootView;
    this.aboutActivityLayout = aboutActivityLayout;
    this.adViewBorder = adViewBorder;
    this.bttAppPage = bttAppPage;
    this.bttCalificar = bttCalificar;
    this.bttDonar = bttDonar;
    this.bttFacebook = bttFacebook;
    this.bttSupport = bttSupport;
    this.bttWebsite = bttWebsite;
    this.bttYoutube = bttYoutube;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.imgAppIcon = imgAppIcon;
    this.mainContainer = mainContainer;
    this.toolbar = toolbar;
    this.txtAppName = txtAppName;
    this.txtVersion = txtVersion;
    this.webview = webview;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AboutActivityLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root's layout_ attributes are not turned into LayoutParams; use the
    // three-argument form when the view will go into a known parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AboutActivityLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given to the inflater only so it can build matching LayoutParams; attaching is
    // done by hand below, and attachToParent true with a null parent throws NullPointerException
    // at addView.
    View root = inflater.inflate(R.layout.about_activity_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AboutActivityLayoutBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each failed lookup breaks out of this labeled block with id still set to the id that failed;
    // the success path returns inside the block, so the code after it runs only on failure.
    missingId: {
      RelativeLayout aboutActivityLayout = (RelativeLayout) rootView;

      id = R.id.adViewBorder;
      // findChildViewById searches the descendants of the root and returns null when none has the
      // id; a view that exists but has another class fails with ClassCastException at this
      // assignment instead of giving the missing-id message.
      RelativeLayout adViewBorder = ViewBindings.findChildViewById(rootView, id);
      if (adViewBorder == null) {
        break missingId;
      }

      id = R.id.bttAppPage;
      Button bttAppPage = ViewBindings.findChildViewById(rootView, id);
      if (bttAppPage == null) {
        break missingId;
      }

      id = R.id.bttCalificar;
      Button bttCalificar = ViewBindings.findChildViewById(rootView, id);
      if (bttCalificar == null) {
        break missingId;
      }

      id = R.id.bttDonar;
      Button bttDonar = ViewBindings.findChildViewById(rootView, id);
      if (bttDonar == null) {
        break missingId;
      }

      id = R.id.bttFacebook;
      Button bttFacebook = ViewBindings.findChildViewById(rootView, id);
      if (bttFacebook == null) {
        break missingId;
      }

      id = R.id.bttSupport;
      Button bttSupport = ViewBindings.findChildViewById(rootView, id);
      if (bttSupport == null) {
        break missingId;
      }

      id = R.id.bttWebsite;
      Button bttWebsite = ViewBindings.findChildViewById(rootView, id);
      if (bttWebsite == null) {
        break missingId;
      }

      id = R.id.bttYoutube;
      Button bttYoutube = ViewBindings.findChildViewById(rootView, id);
      if (bttYoutube == null) {
        break missingId;
      }

      id = R.id.footer_include;
      View footerInclude = ViewBindings.findChildViewById(rootView, id);
      if (footerInclude == null) {
        break missingId;
      }
      // Only the included root is checked here; what must exist inside the footer is left to
      // FooterLayoutBinding.bind.
      FooterLayoutBinding binding_footerInclude = FooterLayoutBinding.bind(footerInclude);

      id = R.id.footerProgressBarHolder;
      FrameLayout footerProgressBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (footerProgressBarHolder == null) {
        break missingId;
      }

      id = R.id.imgAppIcon;
      ImageView imgAppIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgAppIcon == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      ScrollView mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      GenericToolbarBinding binding_toolbar = GenericToolbarBinding.bind(toolbar);

      id = R.id.txtAppName;
      TextView txtAppName = ViewBindings.findChildViewById(rootView, id);
      if (txtAppName == null) {
        break missingId;
      }

      id = R.id.txtVersion;
      TextView txtVersion = ViewBindings.findChildViewById(rootView, id);
      if (txtVersion == null) {
        break missingId;
      }

      id = R.id.webview;
      WebView webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root is cast again for the private field, so the first two arguments are the same
      // object.
      return new AboutActivityLayoutBinding((RelativeLayout) rootView, aboutActivityLayout,
          adViewBorder, bttAppPage, bttCalificar, bttDonar, bttFacebook, bttSupport, bttWebsite,
          bttYoutube, binding_footerInclude, footerProgressBarHolder, imgAppIcon, mainContainer,
          binding_toolbar, txtAppName, txtVersion, webview);
    }
    // getResourceName gives the full name, for example "com.velvovia.advenzutils:id/bttDonar", so
    // the message names the exact missing id.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if bttDonar is absent, the checks for adViewBorder through bttCalificar pass, the
    // bttDonar check breaks with id equal to R.id.bttDonar, the later lookups never run, and the
    // exception names that id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
