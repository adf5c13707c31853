/*
 * Holds typed references to every view of the activity_personal_profile layout, so callers reach
 * them without repeated lookups. Both inflate overloads inflate that layout and end in bind, and
 * bind can also be called on a root that is already inflated. bind resolves each child by resource
 * id and wraps the included footer and toolbar views in their own binding objects. It then passes
 * everything to the private constructor, or throws if any view is absent, so a partly filled
 * binding is never returned.
 */
package com.velvovia.advenzutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.advenzutils.R;

public final class ActivityPersonalProfileBinding implements ViewBinding {
  /**
   * Root of the layout, returned by getRoot; bind casts the given view to RelativeLayout, so a
   * layout with another root type fails there with ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adViewBorder;

  @NonNull
  public final TextView appName;

  @NonNull
  public final TextView appsBackedUp;

  @NonNull
  public final Button bttLogin;

  @NonNull
  public final Button bttRestoreData;

  @NonNull
  public final Button bttSaveData;

  @NonNull
  public final TextView deviceId;

  /**
   * Nested binding built from the view with id footer_include, so the footer's own views are
   * reached through it, for example footerInclude.bttOk.
   */
  @NonNull
  public final FooterLayoutBinding footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  @NonNull
  public final ImageView imgProfile;

  @NonNull
  public final RelativeLayout imgUser;

  @NonNull
  public final TextView lastSaveDate;

  @NonNull
  public final RelativeLayout rellay1;

  @NonNull
  public final ScrollView scrollGlobalApps;

  @NonNull
  public final ScrollView scrollProfile;

  @NonNull
  public final LinearLayout tabGlobalData;

  @NonNull
  public final LinearLayout tabProfile;

  /**
   * Found under the framework id android.R.id.tabcontent rather than an app id, the id TabHost
   * expects for the frame that holds tab contents.
   */
  @NonNull
  public final FrameLayout tabcontent;

  /**
   * Found under android.R.id.tabs, the id TabHost expects for its tab strip.
   */
  @NonNull
  public final TabWidget tabs;

  @NonNull
  public final TabHost tabsContainer;

  /**
   * Nested binding produced by GenericToolbarBinding.bind from the view with id toolbar.
   */
  @NonNull
  public final GenericToolbarBinding toolbar;

  @NonNull
  public final TextView txtAuthDetails;

  @NonNull
  public final TextView txtLocalDataDetails;

  @NonNull
  public final TextView userName;

  /**
   * Private, so instances come only from bind after every reference has been checked for null; the
   * public fields therefore never hold null.
   */
  private ActivityPersonalProfileBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adViewBorder, @NonNull TextView appName,
      @NonNull TextView appsBackedUp, @NonNull Button bttLogin, @NonNull Button bttRestoreData,
      @NonNull Button bttSaveData, @NonNull TextView deviceId,
      @NonNull FooterLayoutBinding footerInclude, @NonNull FrameLayout footerProgressBarHolder,
      @NonNull ImageView imgProfile, @NonNull RelativeLayout imgUser,
      @NonNull TextView lastSaveDate, @NonNull RelativeLayout rellay1,
      @NonNull ScrollView scrollGlobalApps, @NonNull ScrollView scrollProfile,
      @NonNull LinearLayout tabGlobalData, @NonNull LinearLayout tabProfile,
      @NonNull FrameLayout tabcontent, @NonNull TabWidget tabs, @NonNull TabHost tabsContainer,
      @NonNull GenericToolbarBinding toolbar, @NonNull TextView txtAuthDetails,
      @NonNull TextView txtLocalDataDetails, @NonNull TextView userName) {
    this.rootView = rootView;
    this.adViewBorder = adViewBorder;
    this.appName = appName;
    this.appsBackedUp = appsBackedUp;
    this.bttLogin = bttLogin;
    this.bttRestoreData = bttRestoreData;
    this.bttSaveData = bttSaveData;
    this.deviceId = deviceId;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.imgProfile = imgProfile;
    this.imgUser = imgUser;
    this.lastSaveDate = lastSaveDate;
    this.rellay1 = rellay1;
    this.scrollGlobalApps = scrollGlobalApps;
    this.scrollProfile = scrollProfile;
    this.tabGlobalData = tabGlobalData;
    this.tabProfile = tabProfile;
    this.tabcontent = tabcontent;
    this.tabs = tabs;
    this.tabsContainer = tabsContainer;
    this.toolbar = toolbar;
    this.txtAuthDetails = txtAuthDetails;
    this.txtLocalDataDetails = txtLocalDataDetails;
    this.userName = userName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityPersonalProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root gets no layout params from a container
    // and the caller must add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityPersonalProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's own root rather than the parent;
    // a non-null parent still supplies layout params for that root, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.activity_personal_profile, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, because addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityPersonalProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its resource id in id before searching, and a null result breaks out of
    // this labeled block, so after the block id names the first missing view in this order.
    missingId: {
      id = R.id.adViewBorder;
      // findChildViewById searches the children of rootView, not rootView itself, and its generic
      // result is cast to the variable's type, so an id on a different widget class fails with
      // ClassCastException.
      RelativeLayout adViewBorder = ViewBindings.findChildViewById(rootView, id);
      if (adViewBorder == null) {
        break missingId;
      }

      id = R.id.appName;
      TextView appName = ViewBindings.findChildViewById(rootView, id);
      if (appName == null) {
        break missingId;
      }

      id = R.id.appsBackedUp;
      TextView appsBackedUp = ViewBindings.findChildViewById(rootView, id);
      if (appsBackedUp == null) {
        break missingId;
      }

      id = R.id.bttLogin;
      Button bttLogin = ViewBindings.findChildViewById(rootView, id);
      if (bttLogin == null) {
        break missingId;
      }

      id = R.id.bttRestoreData;
      Button bttRestoreData = ViewBindings.findChildViewById(rootView, id);
      if (bttRestoreData == null) {
        break missingId;
      }

      id = R.id.bttSaveData;
      Button bttSaveData = ViewBindings.findChildViewById(rootView, id);
      if (bttSaveData == null) {
        break missingId;
      }

      // Resource ids in snake case map to camelCase fields here: device_id becomes deviceId, as
      // later with footer_include, txt_auth_details and user_name.
      id = R.id.device_id;
      TextView deviceId = ViewBindings.findChildViewById(rootView, id);
      if (deviceId == null) {
        break missingId;
      }

      id = R.id.footer_include;
      // Kept as a plain View because it is handed to FooterLayoutBinding.bind, which checks the
      // footer's ten views and throws its own missing-view exception before the lookups that
      // follow here run.
      View footerInclude = ViewBindings.findChildViewById(rootView, id);
      if (footerInclude == null) {
        break missingId;
      }
      FooterLayoutBinding binding_footerInclude = FooterLayoutBinding.bind(footerInclude);

      id = R.id.footerProgressBarHolder;
      FrameLayout footerProgressBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (footerProgressBarHolder == null) {
        break missingId;
      }

      id = R.id.imgProfile;
      ImageView imgProfile = ViewBindings.findChildViewById(rootView, id);
      if (imgProfile == null) {
        break missingId;
      }

      id = R.id.imgUser;
      RelativeLayout imgUser = ViewBindings.findChildViewById(rootView, id);
      if (imgUser == null) {
        break missingId;
      }

      id = R.id.lastSaveDate;
      TextView lastSaveDate = ViewBindings.findChildViewById(rootView, id);
      if (lastSaveDate == null) {
        break missingId;
      }

      id = R.id.rellay1;
      RelativeLayout rellay1 = ViewBindings.findChildViewById(rootView, id);
      if (rellay1 == null) {
        break missingId;
      }

      id = R.id.scrollGlobalApps;
      ScrollView scrollGlobalApps = ViewBindings.findChildViewById(rootView, id);
      if (scrollGlobalApps == null) {
        break missingId;
      }

      id = R.id.scrollProfile;
      ScrollView scrollProfile = ViewBindings.findChildViewById(rootView, id);
      if (scrollProfile == null) {
        break missingId;
      }

      id = R.id.tabGlobalData;
      LinearLayout tabGlobalData = ViewBindings.findChildViewById(rootView, id);
      if (tabGlobalData == null) {
        break missingId;
      }

      id = R.id.tabProfile;
      LinearLayout tabProfile = ViewBindings.findChildViewById(rootView, id);
      if (tabProfile == null) {
        break missingId;
      }

      // Uses the framework resource android.R.id, not the app's R, because the TabHost children
      // carry platform ids.
      id = android.R.id.tabcontent;
      FrameLayout tabcontent = ViewBindings.findChildViewById(rootView, id);
      if (tabcontent == null) {
        break missingId;
      }

      id = android.R.id.tabs;
      TabWidget tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tabsContainer;
      TabHost tabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabsContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // Wraps the toolbar view; the resulting binding becomes the toolbar field.
      GenericToolbarBinding binding_toolbar = GenericToolbarBinding.bind(toolbar);

      id = R.id.txt_auth_details;
      TextView txtAuthDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtAuthDetails == null) {
        break missingId;
      }

      id = R.id.txt_local_data_details;
      TextView txtLocalDataDetails = ViewBindings.findChildViewById(rootView, id);
      if (txtLocalDataDetails == null) {
        break missingId;
      }

      id = R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      // Reached only after all twenty-four lookups succeeded; the two nested bindings are passed
      // in place of their raw views.
      return new ActivityPersonalProfileBinding((RelativeLayout) rootView, adViewBorder, appName,
          appsBackedUp, bttLogin, bttRestoreData, bttSaveData, deviceId, binding_footerInclude,
          footerProgressBarHolder, imgProfile, imgUser, lastSaveDate, rellay1, scrollGlobalApps,
          scrollProfile, tabGlobalData, tabProfile, tabcontent, tabs, tabsContainer,
          binding_toolbar, txtAuthDetails, txtLocalDataDetails, userName);
    }
    // getResourceName turns the numeric id into its full name, so a missing user_name view yields
    // a message ending in com.velvovia.advenzutils:id/user_name.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws rather than returning null, so callers never receive a binding with absent views.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
