/*
 * Binds the downloads_view layout: a RelativeLayout root holding a TabHost with two tab pages,
 * quality and storage RadioGroups, a download list, progress widgets, an ad border and two
 * included sub-layouts. bind resolves twenty-one child ids in a fixed order and wraps the two
 * included views, footer_include and toolbar, in their own binding classes before passing
 * everything to the private constructor. The first id that cannot be found stops the walk and is
 * reported in a NullPointerException. inflate only creates the view tree, optionally attaches it,
 * and delegates to bind.
 */
package org.velvovia.himnarioutilities.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.advenzutils.CustomRecyclerView;
import com.velvovia.advenzutils.databinding.FooterLayoutBinding;
import com.velvovia.advenzutils.databinding.GenericToolbarBinding;

import org.velvovia.himnarioutilities.R;

public final class DownloadsViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adViewBorder;

  @NonNull
  public final TextView cantidadDescargados;

  /**
   * Typed as CustomRecyclerView, so the view with this id in the layout must be of that class. A
   * plain RecyclerView there would fail with ClassCastException when bind assigns it.
   */
  @NonNull
  public final CustomRecyclerView downloadsList;

  /**
   * Holds the footer's binding object rather than the raw included view, so callers reach the
   * footer's children through that binding's own fields.
   */
  @NonNull
  public final FooterLayoutBinding footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  @NonNull
  public final TextView percentajeCompleted;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * The group and its three rbtCalidad buttons are separate fields. The buttons are found by
   * searching from the root, not from inside qualityGroup, so bind checks only that each id exists
   * somewhere in the tree.
   */
  @NonNull
  public final RadioGroup qualityGroup;

  @NonNull
  public final RadioButton rbtCalidadAlta;

  @NonNull
  public final RadioButton rbtCalidadBaja;

  @NonNull
  public final RadioButton rbtCalidadMedia;

  @NonNull
  public final RadioGroup storageGroup;

  @NonNull
  public final LinearLayout tabElementos;

  @NonNull
  public final LinearLayout tabStorages;

  /**
   * tabcontent and tabs carry the platform ids android.R.id.tabcontent and android.R.id.tabs,
   * which TabHost looks for as its content frame and tab strip.
   */
  @NonNull
  public final FrameLayout tabcontent;

  @NonNull
  public final TabWidget tabs;

  @NonNull
  public final TabHost tabsContainer;

  /**
   * Like footerInclude, this holds a nested binding built from the view found under R.id.toolbar.
   */
  @NonNull
  public final GenericToolbarBinding toolbar;

  @NonNull
  public final TextView txtPoorPhone;

  @NonNull
  public final TextView txtQuality;

  @NonNull
  public final TextView txtStorage;

  /**
   * Private, and bind passes all values by position. Arguments of the same type, such as the three
   * RadioButtons, the two LinearLayouts or the several TextViews, could be swapped in that call
   * and still compile while binding the wrong views.
   */
  private DownloadsViewBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adViewBorder, @NonNull TextView cantidadDescargados,
      @NonNull CustomRecyclerView downloadsList, @NonNull FooterLayoutBinding footerInclude,
      @NonNull FrameLayout footerProgressBarHolder, @NonNull TextView percentajeCompleted,
      @NonNull ProgressBar progressBar, @NonNull RadioGroup qualityGroup,
      @NonNull RadioButton rbtCalidadAlta, @NonNull RadioButton rbtCalidadBaja,
      @NonNull RadioButton rbtCalidadMedia, @NonNull RadioGroup storageGroup,
      @NonNull LinearLayout tabElementos, @NonNull LinearLayout tabStorages,
      @NonNull FrameLayout tabcontent, @NonNull TabWidget tabs, @NonNull TabHost tabsContainer,
      @NonNull GenericToolbarBinding toolbar, @NonNull TextView txtPoorPhone,
      @NonNull TextView txtQuality, @NonNull TextView txtStorage) {
    this.rootView = rootView;
    this.adViewBorder = adViewBorder;
    this.cantidadDescargados = cantidadDescargados;
    this.downloadsList = downloadsList;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.percentajeCompleted = percentajeCompleted;
    this.progressBar = progressBar;
    this.qualityGroup = qualityGroup;
    this.rbtCalidadAlta = rbtCalidadAlta;
    this.rbtCalidadBaja = rbtCalidadBaja;
    this.rbtCalidadMedia = rbtCalidadMedia;
    this.storageGroup = storageGroup;
    this.tabElementos = tabElementos;
    this.tabStorages = tabStorages;
    this.tabcontent = tabcontent;
    this.tabs = tabs;
    this.tabsContainer = tabsContainer;
    this.toolbar = toolbar;
    this.txtPoorPhone = txtPoorPhone;
    this.txtQuality = txtQuality;
    this.txtStorage = txtStorage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DownloadsViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DownloadsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach off, the parent only informs layout parameters. Adding the view is left to the
    // explicit step below so that bind always sees the finished tree.
    View root = inflater.inflate(R.layout.downloads_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DownloadsViewBinding bind(@NonNull View rootView) {
    // Declared outside the labelled block so its last value survives the break and can be turned
    // into the error message.
    int id;
    missingId: {
      id = R.id.adViewBorder;
      RelativeLayout adViewBorder = ViewBindings.findChildViewById(rootView, id);
      if (adViewBorder == null) {
        break missingId;
      }

      id = R.id.cantidadDescargados;
      TextView cantidadDescargados = ViewBindings.findChildViewById(rootView, id);
      if (cantidadDescargados == null) {
        break missingId;
      }

      id = R.id.downloadsList;
      CustomRecyclerView downloadsList = ViewBindings.findChildViewById(rootView, id);
      if (downloadsList == null) {
        break missingId;
      }

      // An included layout is looked up as a plain View by the include's id. It is null-checked
      // first, so the nested bind is only ever given a found view.
      id = R.id.footer_include;
      View footerInclude = ViewBindings.findChildViewById(rootView, id);
      if (footerInclude == null) {
        break missingId;
      }
      // The constructor receives this FooterLayoutBinding, not the View found above.
      FooterLayoutBinding binding_footerInclude = FooterLayoutBinding.bind(footerInclude);

      id = R.id.footerProgressBarHolder;
      FrameLayout footerProgressBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (footerProgressBarHolder == null) {
        break missingId;
      }

      id = R.id.percentajeCompleted;
      TextView percentajeCompleted = ViewBindings.findChildViewById(rootView, id);
      if (percentajeCompleted == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.qualityGroup;
      RadioGroup qualityGroup = ViewBindings.findChildViewById(rootView, id);
      if (qualityGroup == null) {
        break missingId;
      }

      id = R.id.rbtCalidadAlta;
      RadioButton rbtCalidadAlta = ViewBindings.findChildViewById(rootView, id);
      if (rbtCalidadAlta == null) {
        break missingId;
      }

      id = R.id.rbtCalidadBaja;
      RadioButton rbtCalidadBaja = ViewBindings.findChildViewById(rootView, id);
      if (rbtCalidadBaja == null) {
        break missingId;
      }

      id = R.id.rbtCalidadMedia;
      RadioButton rbtCalidadMedia = ViewBindings.findChildViewById(rootView, id);
      if (rbtCalidadMedia == null) {
        break missingId;
      }

      id = R.id.storageGroup;
      RadioGroup storageGroup = ViewBindings.findChildViewById(rootView, id);
      if (storageGroup == null) {
        break missingId;
      }

      id = R.id.tabElementos;
      LinearLayout tabElementos = ViewBindings.findChildViewById(rootView, id);
      if (tabElementos == null) {
        break missingId;
      }

      id = R.id.tabStorages;
      LinearLayout tabStorages = ViewBindings.findChildViewById(rootView, id);
      if (tabStorages == null) {
        break missingId;
      }

      // From here the id comes from the platform namespace. A miss still uses the same error path,
      // where getResourceName yields android:id/tabcontent.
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
      // Converted to GenericToolbarBinding before the remaining TextView lookups, so the toolbar
      // is bound even when a later id turns out to be missing and the walk aborts.
      GenericToolbarBinding binding_toolbar = GenericToolbarBinding.bind(toolbar);

      id = R.id.txtPoorPhone;
      TextView txtPoorPhone = ViewBindings.findChildViewById(rootView, id);
      if (txtPoorPhone == null) {
        break missingId;
      }

      id = R.id.txtQuality;
      TextView txtQuality = ViewBindings.findChildViewById(rootView, id);
      if (txtQuality == null) {
        break missingId;
      }

      id = R.id.txtStorage;
      TextView txtStorage = ViewBindings.findChildViewById(rootView, id);
      if (txtStorage == null) {
        break missingId;
      }

      // Casting the root to RelativeLayout is the last step; a root of another type throws
      // ClassCastException only after all twenty-one lookups pass.
      return new DownloadsViewBinding((RelativeLayout) rootView, adViewBorder, cantidadDescargados,
          downloadsList, binding_footerInclude, footerProgressBarHolder, percentajeCompleted,
          progressBar, qualityGroup, rbtCalidadAlta, rbtCalidadBaja, rbtCalidadMedia, storageGroup,
          tabElementos, tabStorages, tabcontent, tabs, tabsContainer, binding_toolbar, txtPoorPhone,
          txtQuality, txtStorage);
    }
    // Example: if txtQuality and txtStorage are both absent, the walk breaks at txtQuality first,
    // so id holds R.id.txtQuality and only that name appears in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
