/*
 * Holds typed references to the views of app_bar_main. inflate builds the tree, and bind looks up
 * each required child by id in the order written, then hands all of them to the private
 * constructor. mainContentInclude is wrapped in its own ContentMainBinding, while footer_include
 * is kept as a plain View with no nested binding. The first id that cannot be found ends the
 * lookup and is reported by resource name in a NullPointerException, and later ids are not
 * checked. Because bind is the only caller of the constructor, every public field is non-null on
 * any instance.
 */
package com.velvovia.coritosadventistas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.coritosadventistas.R;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

public final class AppBarMainBinding implements ViewBinding {
  /**
   * This is the layout root, cast to RelativeLayout in bind and returned by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adViewBorder;

  @NonNull
  public final LinearLayout audioPlayHolder;

  @NonNull
  public final FloatingActionButton bttGoToViewer;

  @NonNull
  public final FloatingActionButton bttNumPad;

  @NonNull
  public final FloatingActionButton bttRandomSearchPlay;

  @NonNull
  public final FloatingActionButton bttSequentialSearchPlay;

  @NonNull
  public final FloatingActionButton bttStopAudio;

  /**
   * Typed only as View, so callers must find the footer's own children by id from it.
   */
  @NonNull
  public final View footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  @NonNull
  public final CoordinatorLayout mainContainer;

  /**
   * Nested binding for the included content layout, produced by ContentMainBinding.bind from the
   * view found under mainContentInclude.
   */
  @NonNull
  public final ContentMainBinding mainContentInclude;

  @NonNull
  public final FrameLayout mainProgressBarHolder;

  /**
   * Found under id menu_yellow. It and the button fields use the FloatingActionMenu and
   * FloatingActionButton classes of the com.github.clans.fab library.
   */
  @NonNull
  public final FloatingActionMenu menuYellow;

  /**
   * The toolbar is looked up last, so its absence is reported only when every other id was found.
   */
  @NonNull
  public final Toolbar toolbar;

  /**
   * Private: instances come only from bind, which passes each view already checked for null, in
   * the same order as the fields.
   */
  private AppBarMainBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout adViewBorder,
      @NonNull LinearLayout audioPlayHolder, @NonNull FloatingActionButton bttGoToViewer,
      @NonNull FloatingActionButton bttNumPad,
      @NonNull FloatingActionButton bttRandomSearchPlay,
      @NonNull FloatingActionButton bttSequentialSearchPlay,
      @NonNull FloatingActionButton bttStopAudio, @NonNull View footerInclude,
      @NonNull FrameLayout footerProgressBarHolder, @NonNull CoordinatorLayout mainContainer,
      @NonNull ContentMainBinding mainContentInclude, @NonNull FrameLayout mainProgressBarHolder,
      @NonNull FloatingActionMenu menuYellow, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.adViewBorder = adViewBorder;
    this.audioPlayHolder = audioPlayHolder;
    this.bttGoToViewer = bttGoToViewer;
    this.bttNumPad = bttNumPad;
    this.bttRandomSearchPlay = bttRandomSearchPlay;
    this.bttSequentialSearchPlay = bttSequentialSearchPlay;
    this.bttStopAudio = bttStopAudio;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.mainContainer = mainContainer;
    this.mainContentInclude = mainContentInclude;
    this.mainProgressBarHolder = mainProgressBarHolder;
    this.menuYellow = menuYellow;
    this.toolbar = toolbar;
  }

  /**
   * Narrows the ViewBinding return type to RelativeLayout so callers need no cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach stays false even when attachToParent is true. Inflating with attach would return the
    // parent, and bind would then look for ids under the wrong view.
    View root = inflater.inflate(R.layout.app_bar_main, parent, false);
    if (attachToParent) {
      // This requires a non-null parent whenever attachToParent is true, otherwise addView throws
      // a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarMainBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Labeled block: each failed lookup breaks out with id left at the id being looked for, so the
    // single throw below can name it. For example, if bttNumPad is absent, adViewBorder through
    // bttGoToViewer succeed, and id is R.id.bttNumPad at the break. The message then names
    // bttNumPad, and a missing toolbar further down would go unreported.
    missingId: {
      id = R.id.adViewBorder;
      // Assigning the generic result to a typed variable performs a cast. A view with this id but
      // of another class throws a ClassCastException, not the missing-view error.
      RelativeLayout adViewBorder = ViewBindings.findChildViewById(rootView, id);
      if (adViewBorder == null) {
        break missingId;
      }

      id = R.id.audioPlayHolder;
      LinearLayout audioPlayHolder = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayHolder == null) {
        break missingId;
      }

      id = R.id.bttGoToViewer;
      FloatingActionButton bttGoToViewer = ViewBindings.findChildViewById(rootView, id);
      if (bttGoToViewer == null) {
        break missingId;
      }

      id = R.id.bttNumPad;
      FloatingActionButton bttNumPad = ViewBindings.findChildViewById(rootView, id);
      if (bttNumPad == null) {
        break missingId;
      }

      id = R.id.bttRandomSearchPlay;
      FloatingActionButton bttRandomSearchPlay = ViewBindings.findChildViewById(rootView, id);
      if (bttRandomSearchPlay == null) {
        break missingId;
      }

      id = R.id.bttSequentialSearchPlay;
      FloatingActionButton bttSequentialSearchPlay = ViewBindings.findChildViewById(rootView, id);
      if (bttSequentialSearchPlay == null) {
        break missingId;
      }

      id = R.id.bttStopAudio;
      FloatingActionButton bttStopAudio = ViewBindings.findChildViewById(rootView, id);
      if (bttStopAudio == null) {
        break missingId;
      }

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

      id = R.id.mainContainer;
      CoordinatorLayout mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.mainContentInclude;
      View mainContentInclude = ViewBindings.findChildViewById(rootView, id);
      if (mainContentInclude == null) {
        break missingId;
      }
      // This runs only after mainContentInclude was found. Any exception from the nested bind
      // leaves this method unchanged, before the remaining ids are checked.
      ContentMainBinding binding_mainContentInclude = ContentMainBinding.bind(mainContentInclude);

      id = R.id.mainProgressBarHolder;
      FrameLayout mainProgressBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressBarHolder == null) {
        break missingId;
      }

      id = R.id.menu_yellow;
      FloatingActionMenu menuYellow = ViewBindings.findChildViewById(rootView, id);
      if (menuYellow == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The root is cast only here, after every lookup succeeded. A root of the wrong class
      // therefore surfaces as a ClassCastException rather than a missing-id message.
      return new AppBarMainBinding((RelativeLayout) rootView, adViewBorder, audioPlayHolder,
          bttGoToViewer, bttNumPad, bttRandomSearchPlay, bttSequentialSearchPlay, bttStopAudio,
          footerInclude, footerProgressBarHolder, mainContainer, binding_mainContentInclude,
          mainProgressBarHolder, menuYellow, toolbar);
    }
    // getResourceName returns package:type/entry, for example package:id/bttNumPad for the case
    // traced above.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
