/*
 * Binds the activity_main layout to typed fields. inflate builds the view tree, and bind then
 * finds the bar_main, nav_view and rigth_drawer children under the root. The bar_main view is
 * wrapped in an AppBarMainBinding, while the two NavigationViews are kept as they are. A missing
 * child stops bind with a NullPointerException naming that id, and a root that is not a
 * DrawerLayout fails with a ClassCastException. Instances come only from bind, so every field is
 * non-null on any instance.
 */
package com.velvovia.coritosadventistas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.coritosadventistas.R;
import com.google.android.material.navigation.NavigationView;

public final class ActivityMainBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final AppBarMainBinding barMain;

  /**
   * This is the same object as rootView: bind casts the root once for each field and stores it
   * twice.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final NavigationView navView;

  /**
   * This is the second NavigationView, from id rigth_drawer, and bind treats it as required just
   * like nav_view.
   */
  @NonNull
  public final NavigationView rigthDrawer;

  private ActivityMainBinding(@NonNull DrawerLayout rootView, @NonNull AppBarMainBinding barMain,
      @NonNull DrawerLayout drawerLayout, @NonNull NavigationView navView,
      @NonNull NavigationView rigthDrawer) {
    this.rootView = rootView;
    this.barMain = barMain;
    this.drawerLayout = drawerLayout;
    this.navView = navView;
    this.rigthDrawer = rigthDrawer;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater drops the root's layout_ attributes from the XML.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is always false here, because inflating with attach would return the parent and bind
    // would then search the wrong root. The parent only supplies layout params, and attaching is
    // done by hand below.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) {
      // If attachToParent is true and parent is null, this throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bar_main;
      View barMain = ViewBindings.findChildViewById(rootView, id);
      if (barMain == null) {
        break missingId;
      }
      // Any exception from the nested bind propagates unchanged, so it names the missing id inside
      // app_bar_main rather than bar_main.
      AppBarMainBinding binding_barMain = AppBarMainBinding.bind(barMain);

      // If the root is not a DrawerLayout, this throws a ClassCastException before nav_view is
      // looked up.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = R.id.nav_view;
      NavigationView navView = ViewBindings.findChildViewById(rootView, id);
      if (navView == null) {
        break missingId;
      }

      id = R.id.rigth_drawer;
      NavigationView rigthDrawer = ViewBindings.findChildViewById(rootView, id);
      if (rigthDrawer == null) {
        break missingId;
      }

      return new ActivityMainBinding((DrawerLayout) rootView, binding_barMain, drawerLayout,
          navView, rigthDrawer);
    }
    // id still holds the lookup that failed. For example, a missing nav_view yields a name of the
    // form package:id/nav_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
