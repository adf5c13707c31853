/*
 * Binds the fondos_download_view layout: a RelativeLayout root with a TabHost, fondos and storage
 * tab pages, a storage RadioGroup, a RecyclerView list, an ad border, a footer progress holder,
 * two TextViews and two included sub-layouts. The inflate overloads build the tree and pass it to
 * bind. bind resolves thirteen child ids in a fixed order, turns the footer_include and toolbar
 * views into their own binding objects, and constructs the result. A missing id ends the walk with
 * a NullPointerException that names it.
 */
package org.velvovia.himnarioutilities.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.advenzutils.databinding.FooterLayoutBinding;
import com.velvovia.advenzutils.databinding.GenericToolbarBinding;

import org.velvovia.himnarioutilities.R;

public final class FondosDownloadViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adViewBorder;

  /**
   * Declared as a plain RecyclerView, unlike the CustomRecyclerView field in DownloadsViewBinding,
   * so any RecyclerView subclass under this id will bind.
   */
  @NonNull
  public final RecyclerView downloadsList;

  /**
   * Stores the nested footer binding, so footer children are reached through its fields rather
   * than by searching this root again.
   */
  @NonNull
  public final FooterLayoutBinding footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  @NonNull
  public final RadioGroup storageGroup;

  /**
   * tabFondos and tabStorages are both LinearLayouts. Nothing but the id distinguishes them, so
   * the positional constructor call must keep them in this order.
   */
  @NonNull
  public final LinearLayout tabFondos;

  @NonNull
  public final LinearLayout tabStorages;

  /**
   * These two use platform ids, android.R.id.tabcontent and android.R.id.tabs, which TabHost looks
   * for under those exact ids.
   */
  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabWidget tabs;

  @NonNull
  public final TabHost tabsContainer;

  @NonNull
  public final GenericToolbarBinding toolbar;

  @NonNull
  public final TextView txtNotaSobreMemorias;

  @NonNull
  public final TextView txtStorage;

  /**
   * Private; the only caller is bind, so all fourteen references are non-null once an instance
   * exists.
   */
  private FondosDownloadViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adViewBorder, @NonNull RecyclerView downloadsList,
      @NonNull FooterLayoutBinding footerInclude, @NonNull FrameLayout footerProgressBarHolder,
      @NonNull RadioGroup storageGroup, @NonNull LinearLayout tabFondos,
      @NonNull LinearLayout tabStorages, @NonNull FrameLayout tabcontent, @NonNull TabWidget tabs,
      @NonNull TabHost tabsContainer, @NonNull GenericToolbarBinding toolbar,
      @NonNull TextView txtNotaSobreMemorias, @NonNull TextView txtStorage) {
    this.rootView = rootView;
    this.adViewBorder = adViewBorder;
    this.downloadsList = downloadsList;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.storageGroup = storageGroup;
    this.tabFondos = tabFondos;
    this.tabStorages = tabStorages;
    this.tabcontent = tabcontent;
    this.tabs = tabs;
    this.tabsContainer = tabsContainer;
    this.toolbar = toolbar;
    this.txtNotaSobreMemorias = txtNotaSobreMemorias;
    this.txtStorage = txtStorage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FondosDownloadViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FondosDownloadViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach off, the inflater only borrows the parent's layout parameters. The conditional
    // add then decides whether the root joins the parent before bind runs.
    View root = inflater.inflate(R.layout.fondos_download_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FondosDownloadViewBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each of the thirteen lookups exit to one shared throw below without
    // repeating the error code.
    missingId: {
      id = R.id.adViewBorder;
      RelativeLayout adViewBorder = ViewBindings.findChildViewById(rootView, id);
      if (adViewBorder == null) {
        break missingId;
      }

      id = R.id.downloadsList;
      RecyclerView downloadsList = ViewBindings.findChildViewById(rootView, id);
      if (downloadsList == null) {
        break missingId;
      }

      // The include is found as a bare View first and null-checked. Only then is it handed to
      // FooterLayoutBinding.bind, whose result is what gets stored.
      id = R.id.footer_include;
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

      id = R.id.storageGroup;
      RadioGroup storageGroup = ViewBindings.findChildViewById(rootView, id);
      if (storageGroup == null) {
        break missingId;
      }

      id = R.id.tabFondos;
      LinearLayout tabFondos = ViewBindings.findChildViewById(rootView, id);
      if (tabFondos == null) {
        break missingId;
      }

      id = R.id.tabStorages;
      LinearLayout tabStorages = ViewBindings.findChildViewById(rootView, id);
      if (tabStorages == null) {
        break missingId;
      }

      // The id switches to the platform namespace for this lookup and the next, and a miss is
      // reported through the same path, for example as android:id/tabs.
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
      // The toolbar view is converted to its nested binding here, in the middle of the walk, so
      // later misses such as txtStorage still abort after the toolbar is bound.
      GenericToolbarBinding binding_toolbar = GenericToolbarBinding.bind(toolbar);

      id = R.id.txtNotaSobreMemorias;
      TextView txtNotaSobreMemorias = ViewBindings.findChildViewById(rootView, id);
      if (txtNotaSobreMemorias == null) {
        break missingId;
      }

      id = R.id.txtStorage;
      TextView txtStorage = ViewBindings.findChildViewById(rootView, id);
      if (txtStorage == null) {
        break missingId;
      }

      // The root cast to RelativeLayout comes only after every lookup succeeded; a different root
      // type throws ClassCastException here.
      return new FondosDownloadViewBinding((RelativeLayout) rootView, adViewBorder, downloadsList,
          binding_footerInclude, footerProgressBarHolder, storageGroup, tabFondos, tabStorages,
          tabcontent, tabs, tabsContainer, binding_toolbar, txtNotaSobreMemorias, txtStorage);
    }
    // Example: with R.id.storageGroup absent, the walk stops at the fifth lookup, id holds
    // R.id.storageGroup, and its package:id/entry name is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
