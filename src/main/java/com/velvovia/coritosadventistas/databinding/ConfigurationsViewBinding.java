/*
 * Gives typed access to the named views of configurations_view, a RelativeLayout screen with radio
 * groups, color buttons, a size SeekBar, a shadow switch and sample text. inflate builds the tree
 * and hands its root to bind. bind resolves each id in the order written and stops at the first
 * missing one, throwing a NullPointerException with its resource name. If none is missing, it
 * passes all views to the private constructor. The fields are final and set once, and nothing here
 * registers listeners or sets values on the views.
 */
package com.velvovia.coritosadventistas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.coritosadventistas.R;

public final class ConfigurationsViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * The field name keeps the id's capital first letter, as ViewerTextoSettings does, and bind
   * looks up both before any lower-case id.
   */
  @NonNull
  public final LinearLayout SlideModeContainer;

  @NonNull
  public final LinearLayout ViewerTextoSettings;

  @NonNull
  public final RelativeLayout adViewBorder;

  @NonNull
  public final LinearLayout backgroundColorContainer;

  @NonNull
  public final Button bttSelectBordoColor;

  @NonNull
  public final Button bttSelectColorFondo;

  @NonNull
  public final Button bttSelectLetterColor;

  @NonNull
  public final RadioGroup defaultBackgroundMode;

  @NonNull
  public final RadioGroup defaultReadMode;

  @NonNull
  public final RadioGroup defaultTransitionMode;

  /**
   * This is a plain View rather than a nested binding, so the footer's children must be found from
   * it by id.
   */
  @NonNull
  public final View footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  /**
   * Backed by id generic_toolbar. The field name is camel-cased, so searching for it will not find
   * the XML id.
   */
  @NonNull
  public final Toolbar genericToolbar;

  @NonNull
  public final ImageView imgBackground;

  /**
   * A ScrollView here, whereas the same id in app_bar_main is bound as a CoordinatorLayout. Each
   * binding casts to its own layout's class.
   */
  @NonNull
  public final ScrollView mainContainer;

  /**
   * Radio buttons are held individually alongside the RadioGroups, and this class does not record
   * which group contains which button.
   */
  @NonNull
  public final RadioButton rbtColors;

  @NonNull
  public final RadioButton rbtHorizontal;

  @NonNull
  public final RadioButton rbtImages;

  @NonNull
  public final RadioButton rbtSlideHorizontal;

  @NonNull
  public final RadioButton rbtSlideVertical;

  @NonNull
  public final RadioButton rbtVertical;

  /**
   * Holds only the reference; this class sets no range or progress on the SeekBar.
   */
  @NonNull
  public final SeekBar sizeSeekBar;

  @NonNull
  public final SwitchCompat switchActiveShadow;

  @NonNull
  public final TextView txtBackgroundMode;

  @NonNull
  public final TextView txtBordo;

  @NonNull
  public final TextView txtColorFondo;

  @NonNull
  public final TextView txtColors;

  @NonNull
  public final TextView txtLetterSample;

  @NonNull
  public final TextView txtReadmode;

  @NonNull
  public final TextView txtSize;

  @NonNull
  public final TextView txtSlideMode;

  /**
   * Private and called only from bind, with arguments in field order. Adding a view means
   * extending the fields, this signature and the call in bind together.
   */
  private ConfigurationsViewBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout SlideModeContainer, @NonNull LinearLayout ViewerTextoSettings,
      @NonNull RelativeLayout adViewBorder, @NonNull LinearLayout backgroundColorContainer,
      @NonNull Button bttSelectBordoColor, @NonNull Button bttSelectColorFondo,
      @NonNull Button bttSelectLetterColor, @NonNull RadioGroup defaultBackgroundMode,
      @NonNull RadioGroup defaultReadMode, @NonNull RadioGroup defaultTransitionMode,
      @NonNull View footerInclude, @NonNull FrameLayout footerProgressBarHolder,
      @NonNull Toolbar genericToolbar, @NonNull ImageView imgBackground,
      @NonNull ScrollView mainContainer, @NonNull RadioButton rbtColors,
      @NonNull RadioButton rbtHorizontal, @NonNull RadioButton rbtImages,
      @NonNull RadioButton rbtSlideHorizontal, @NonNull RadioButton rbtSlideVertical,
      @NonNull RadioButton rbtVertical, @NonNull SeekBar sizeSeekBar,
      @NonNull SwitchCompat switchActiveShadow, @NonNull TextView txtBackgroundMode,
      @NonNull TextView txtBordo, @NonNull TextView txtColorFondo, @NonNull TextView txtColors,
      @NonNull TextView txtLetterSample, @NonNull TextView txtReadmode, @NonNull TextView txtSize,
      @NonNull TextView txtSlideMode) {
    this.rootView = rootView;
    this.SlideModeContainer = SlideModeContainer;
    this.ViewerTextoSettings = ViewerTextoSettings;
    this.adViewBorder = adViewBorder;
    this.backgroundColorContainer = backgroundColorContainer;
    this.bttSelectBordoColor = bttSelectBordoColor;
    this.bttSelectColorFondo = bttSelectColorFondo;
    this.bttSelectLetterColor = bttSelectLetterColor;
    this.defaultBackgroundMode = defaultBackgroundMode;
    this.defaultReadMode = defaultReadMode;
    this.defaultTransitionMode = defaultTransitionMode;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.genericToolbar = genericToolbar;
    this.imgBackground = imgBackground;
    this.mainContainer = mainContainer;
    this.rbtColors = rbtColors;
    this.rbtHorizontal = rbtHorizontal;
    this.rbtImages = rbtImages;
    this.rbtSlideHorizontal = rbtSlideHorizontal;
    this.rbtSlideVertical = rbtSlideVertical;
    this.rbtVertical = rbtVertical;
    this.sizeSeekBar = sizeSeekBar;
    this.switchActiveShadow = switchActiveShadow;
    this.txtBackgroundMode = txtBackgroundMode;
    this.txtBordo = txtBordo;
    this.txtColorFondo = txtColorFondo;
    this.txtColors = txtColors;
    this.txtLetterSample = txtLetterSample;
    this.txtReadmode = txtReadmode;
    this.txtSize = txtSize;
    this.txtSlideMode = txtSlideMode;
  }

  /**
   * Narrows the return type to RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ConfigurationsViewBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, LayoutInflater drops the root's layout_ attributes, so use the
    // three-argument form when a container is known.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ConfigurationsViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach is false even when attaching is requested. Inflating with attach would return the
    // parent, and bind would then search under the wrong view.
    View root = inflater.inflate(R.layout.configurations_view, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, otherwise this throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ConfigurationsViewBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out with id still set to the id it sought, so the one throw after
    // the block reports it. For example, if rbtImages is missing, SlideModeContainer through
    // rbtHorizontal succeed, and id equals R.id.rbtImages at the break. The message then names
    // rbtImages, and a later missing id such as txtSize stays unreported until rbtImages is
    // restored.
    missingId: {
      id = R.id.SlideModeContainer;
      LinearLayout SlideModeContainer = ViewBindings.findChildViewById(rootView, id);
      if (SlideModeContainer == null) {
        break missingId;
      }

      id = R.id.ViewerTextoSettings;
      LinearLayout ViewerTextoSettings = ViewBindings.findChildViewById(rootView, id);
      if (ViewerTextoSettings == null) {
        break missingId;
      }

      id = R.id.adViewBorder;
      // This id also appears in app_bar_main, but the search runs only under this root, so the two
      // never meet here.
      RelativeLayout adViewBorder = ViewBindings.findChildViewById(rootView, id);
      if (adViewBorder == null) {
        break missingId;
      }

      id = R.id.backgroundColorContainer;
      LinearLayout backgroundColorContainer = ViewBindings.findChildViewById(rootView, id);
      if (backgroundColorContainer == null) {
        break missingId;
      }

      id = R.id.bttSelectBordoColor;
      Button bttSelectBordoColor = ViewBindings.findChildViewById(rootView, id);
      if (bttSelectBordoColor == null) {
        break missingId;
      }

      id = R.id.bttSelectColorFondo;
      Button bttSelectColorFondo = ViewBindings.findChildViewById(rootView, id);
      if (bttSelectColorFondo == null) {
        break missingId;
      }

      id = R.id.bttSelectLetterColor;
      Button bttSelectLetterColor = ViewBindings.findChildViewById(rootView, id);
      if (bttSelectLetterColor == null) {
        break missingId;
      }

      id = R.id.defaultBackgroundMode;
      RadioGroup defaultBackgroundMode = ViewBindings.findChildViewById(rootView, id);
      if (defaultBackgroundMode == null) {
        break missingId;
      }

      id = R.id.defaultReadMode;
      RadioGroup defaultReadMode = ViewBindings.findChildViewById(rootView, id);
      if (defaultReadMode == null) {
        break missingId;
      }

      id = R.id.defaultTransitionMode;
      RadioGroup defaultTransitionMode = ViewBindings.findChildViewById(rootView, id);
      if (defaultTransitionMode == null) {
        break missingId;
      }

      // Only the presence of the footer is checked, and its inner views are not bound.
      id = R.id.footer_include;
      View footerInclude = ViewBindings.findChildViewById(rootView, id);
      if (footerInclude == null) {
        break missingId;
      }

      id = R.id.footerProgressBarHolder;
      FrameLayout footerProgressBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (footerProgressBarHolder == null) {
        break missingId;
      }

      id = R.id.generic_toolbar;
      Toolbar genericToolbar = ViewBindings.findChildViewById(rootView, id);
      if (genericToolbar == null) {
        break missingId;
      }

      id = R.id.imgBackground;
      ImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.mainContainer;
      ScrollView mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.rbtColors;
      RadioButton rbtColors = ViewBindings.findChildViewById(rootView, id);
      if (rbtColors == null) {
        break missingId;
      }

      id = R.id.rbtHorizontal;
      RadioButton rbtHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (rbtHorizontal == null) {
        break missingId;
      }

      id = R.id.rbtImages;
      RadioButton rbtImages = ViewBindings.findChildViewById(rootView, id);
      if (rbtImages == null) {
        break missingId;
      }

      id = R.id.rbtSlideHorizontal;
      RadioButton rbtSlideHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (rbtSlideHorizontal == null) {
        break missingId;
      }

      id = R.id.rbtSlideVertical;
      RadioButton rbtSlideVertical = ViewBindings.findChildViewById(rootView, id);
      if (rbtSlideVertical == null) {
        break missingId;
      }

      id = R.id.rbtVertical;
      RadioButton rbtVertical = ViewBindings.findChildViewById(rootView, id);
      if (rbtVertical == null) {
        break missingId;
      }

      id = R.id.sizeSeekBar;
      SeekBar sizeSeekBar = ViewBindings.findChildViewById(rootView, id);
      if (sizeSeekBar == null) {
        break missingId;
      }

      id = R.id.switchActiveShadow;
      // Typed as SwitchCompat, so a view of another class under this id fails the implicit cast
      // with a ClassCastException.
      SwitchCompat switchActiveShadow = ViewBindings.findChildViewById(rootView, id);
      if (switchActiveShadow == null) {
        break missingId;
      }

      id = R.id.txtBackgroundMode;
      TextView txtBackgroundMode = ViewBindings.findChildViewById(rootView, id);
      if (txtBackgroundMode == null) {
        break missingId;
      }

      id = R.id.txtBordo;
      TextView txtBordo = ViewBindings.findChildViewById(rootView, id);
      if (txtBordo == null) {
        break missingId;
      }

      id = R.id.txtColorFondo;
      TextView txtColorFondo = ViewBindings.findChildViewById(rootView, id);
      if (txtColorFondo == null) {
        break missingId;
      }

      id = R.id.txtColors;
      TextView txtColors = ViewBindings.findChildViewById(rootView, id);
      if (txtColors == null) {
        break missingId;
      }

      id = R.id.txtLetterSample;
      TextView txtLetterSample = ViewBindings.findChildViewById(rootView, id);
      if (txtLetterSample == null) {
        break missingId;
      }

      id = R.id.txtReadmode;
      TextView txtReadmode = ViewBindings.findChildViewById(rootView, id);
      if (txtReadmode == null) {
        break missingId;
      }

      id = R.id.txtSize;
      TextView txtSize = ViewBindings.findChildViewById(rootView, id);
      if (txtSize == null) {
        break missingId;
      }

      id = R.id.txtSlideMode;
      TextView txtSlideMode = ViewBindings.findChildViewById(rootView, id);
      if (txtSlideMode == null) {
        break missingId;
      }

      // Every lookup has succeeded at this point. The RelativeLayout cast is the last check, so a
      // root of the wrong class gives a ClassCastException, not a missing-id message.
      return new ConfigurationsViewBinding((RelativeLayout) rootView, SlideModeContainer,
          ViewerTextoSettings, adViewBorder, backgroundColorContainer, bttSelectBordoColor,
          bttSelectColorFondo, bttSelectLetterColor, defaultBackgroundMode, defaultReadMode,
          defaultTransitionMode, footerInclude, footerProgressBarHolder, genericToolbar,
          imgBackground, mainContainer, rbtColors, rbtHorizontal, rbtImages, rbtSlideHorizontal,
          rbtSlideVertical, rbtVertical, sizeSeekBar, switchActiveShadow, txtBackgroundMode,
          txtBordo, txtColorFondo, txtColors, txtLetterSample, txtReadmode, txtSize, txtSlideMode);
    }
    // Each break directly follows the assignment of the id it tested, so the name always matches
    // the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown even though nothing was dereferenced, so code that handles
    // a missing layout view must catch this type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
