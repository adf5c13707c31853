/*
 * Binds the visor_text_slide layout, rooted at a `CustomDrawerLayout`, to one holder of 28 typed
 * view references. `inflate` builds the tree and hands its root to `bind`. `bind` fetches 27
 * required children by id in a fixed order and takes the remaining reference,
 * `viewerDrawerLayout`, from the root itself. It returns an immutable holder or throws, naming the
 * first id it could not find. `rootView` and `viewerDrawerLayout` both hold the root, so they are
 * one object.
 */
package com.velvovia.coritosadventistas.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.advenzutils.AutoResizeTextView;
import com.velvovia.advenzutils.CustomDrawerLayout;
import com.velvovia.advenzutils.CustomScrollView;
import com.velvovia.coritosadventistas.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.navigation.NavigationView;

public final class VisorTextSlideBinding implements ViewBinding {
  /**
   * Same object as `viewerDrawerLayout`, since `bind` passes the root for both.
   */
  @NonNull
  private final CustomDrawerLayout rootView;

  @NonNull
  public final RelativeLayout adViewBorder;

  @NonNull
  public final LinearLayout audioPlayHolder;

  @NonNull
  public final SeekBar audioProgress;

  @NonNull
  public final FloatingActionButton btnNextAutomaticWord;

  @NonNull
  public final FloatingActionButton btnPlayNext;

  @NonNull
  public final FloatingActionButton btnPlayPause;

  @NonNull
  public final FloatingActionButton btnPlayPrevious;

  @NonNull
  public final FloatingActionButton btnPreviousAutomaticWord;

  @NonNull
  public final FloatingActionButton btnStop;

  @NonNull
  public final ImageButton bttAddToPlayList;

  @NonNull
  public final ImageButton bttAutomaticSlide;

  @NonNull
  public final ImageButton bttDownloadAlone;

  @NonNull
  public final ImageButton bttKareoke;

  @NonNull
  public final ImageButton bttPlayMode;

  @NonNull
  public final ImageButton bttSlideAlone;

  @NonNull
  public final Toolbar cantostoolbar;

  /**
   * Typed as a plain `View`, so any view carrying the footer_include id satisfies `bind`. Callers
   * must cast it to reach anything more specific.
   */
  @NonNull
  public final View footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  @NonNull
  public final ImageView imgBackground;

  @NonNull
  public final FrameLayout progressBarHolder;

  @NonNull
  public final NavigationView rightDrawer;

  /**
   * Declared as the custom `AutoResizeTextView`, so the view under txtEstrofa must be one, or the
   * assignment in `bind` throws `ClassCastException`.
   */
  @NonNull
  public final AutoResizeTextView txtEstrofa;

  @NonNull
  public final TextView txtTimeProgress;

  @NonNull
  public final TextView txtTimeTotal;

  @NonNull
  public final TextView txtVerticalEstrofas;

  @NonNull
  public final CustomScrollView verticalScroller;

  /**
   * Not looked up by id; `bind` casts the root into it.
   */
  @NonNull
  public final CustomDrawerLayout viewerDrawerLayout;

  @NonNull
  public final FrameLayout visorContainer;

  /**
   * Takes all 29 views in field order. Only `bind` calls it, once all 27 lookups and the root cast
   * have succeeded. Adding a view means adding a field, a parameter, an assignment, a lookup and
   * an argument at matching positions.
   */
  private VisorTextSlideBinding(@NonNull CustomDrawerLayout rootView,
      @NonNull RelativeLayout adViewBorder, @NonNull LinearLayout audioPlayHolder,
      @NonNull SeekBar audioProgress, @NonNull FloatingActionButton btnNextAutomaticWord,
      @NonNull FloatingActionButton btnPlayNext, @NonNull FloatingActionButton btnPlayPause,
      @NonNull FloatingActionButton btnPlayPrevious,
      @NonNull FloatingActionButton btnPreviousAutomaticWord,
      @NonNull FloatingActionButton btnStop, @NonNull ImageButton bttAddToPlayList,
      @NonNull ImageButton bttAutomaticSlide, @NonNull ImageButton bttDownloadAlone,
      @NonNull ImageButton bttKareoke, @NonNull ImageButton bttPlayMode,
      @NonNull ImageButton bttSlideAlone, @NonNull Toolbar cantostoolbar,
      @NonNull View footerInclude, @NonNull FrameLayout footerProgressBarHolder,
      @NonNull ImageView imgBackground, @NonNull FrameLayout progressBarHolder,
      @NonNull NavigationView rightDrawer, @NonNull AutoResizeTextView txtEstrofa,
      @NonNull TextView txtTimeProgress, @NonNull TextView txtTimeTotal,
      @NonNull TextView txtVerticalEstrofas, @NonNull CustomScrollView verticalScroller,
      @NonNull CustomDrawerLayout viewerDrawerLayout, @NonNull FrameLayout visorContainer) {
    this.rootView = rootView;
    this.adViewBorder = adViewBorder;
    this.audioPlayHolder = audioPlayHolder;
    this.audioProgress = audioProgress;
    this.btnNextAutomaticWord = btnNextAutomaticWord;
    this.btnPlayNext = btnPlayNext;
    this.btnPlayPause = btnPlayPause;
    this.btnPlayPrevious = btnPlayPrevious;
    this.btnPreviousAutomaticWord = btnPreviousAutomaticWord;
    this.btnStop = btnStop;
    this.bttAddToPlayList = bttAddToPlayList;
    this.bttAutomaticSlide = bttAutomaticSlide;
    this.bttDownloadAlone = bttDownloadAlone;
    this.bttKareoke = bttKareoke;
    this.bttPlayMode = bttPlayMode;
    this.bttSlideAlone = bttSlideAlone;
    this.cantostoolbar = cantostoolbar;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.imgBackground = imgBackground;
    this.progressBarHolder = progressBarHolder;
    this.rightDrawer = rightDrawer;
    this.txtEstrofa = txtEstrofa;
    this.txtTimeProgress = txtTimeProgress;
    this.txtTimeTotal = txtTimeTotal;
    this.txtVerticalEstrofas = txtVerticalEstrofas;
    this.verticalScroller = verticalScroller;
    this.viewerDrawerLayout = viewerDrawerLayout;
    this.visorContainer = visorContainer;
  }

  @Override
  @NonNull
  public CustomDrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VisorTextSlideBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VisorTextSlideBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against `parent` with attachToRoot false gives the root that parent's layout
    // params without attaching it. A true `attachToParent` then adds the root, which needs a
    // non-null `parent`.
    View root = inflater.inflate(R.layout.visor_text_slide, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VisorTextSlideBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block with its id still set.
    int id;
    missingId: {
      // Lookups run in field order and stop at the first miss. If `adViewBorder` is found but
      // `audioPlayHolder` is not, the exception names `audioPlayHolder` even when later views are
      // missing too.
      id = R.id.adViewBorder;
      RelativeLayout adViewBorder = ViewBindings.findChildViewById(rootView, id);
      if (adViewBorder == null) {
        break missingId;
      }

      id = R.id.audioPlayHolder;
      LinearLayout audioPlayHolder = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayHolder == null) {
        break missingId;
      }

      id = R.id.audioProgress;
      SeekBar audioProgress = ViewBindings.findChildViewById(rootView, id);
      if (audioProgress == null) {
        break missingId;
      }

      id = R.id.btnNextAutomaticWord;
      // The declared type is what the found view is cast to. A view with this id that is not a
      // `FloatingActionButton` throws `ClassCastException` here, not the missing-view error.
      FloatingActionButton btnNextAutomaticWord = ViewBindings.findChildViewById(rootView, id);
      if (btnNextAutomaticWord == null) {
        break missingId;
      }

      id = R.id.btnPlayNext;
      FloatingActionButton btnPlayNext = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayNext == null) {
        break missingId;
      }

      id = R.id.btnPlayPause;
      FloatingActionButton btnPlayPause = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btnPlayPrevious;
      FloatingActionButton btnPlayPrevious = ViewBindings.findChildViewById(rootView, id);
      if (btnPlayPrevious == null) {
        break missingId;
      }

      id = R.id.btnPreviousAutomaticWord;
      FloatingActionButton btnPreviousAutomaticWord = ViewBindings.findChildViewById(rootView, id);
      if (btnPreviousAutomaticWord == null) {
        break missingId;
      }

      id = R.id.btnStop;
      FloatingActionButton btnStop = ViewBindings.findChildViewById(rootView, id);
      if (btnStop == null) {
        break missingId;
      }

      id = R.id.bttAddToPlayList;
      // This starts a run of six `ImageButton` lookups. Each must match its id exactly, because
      // views of one type are interchangeable to the compiler.
      ImageButton bttAddToPlayList = ViewBindings.findChildViewById(rootView, id);
      if (bttAddToPlayList == null) {
        break missingId;
      }

      id = R.id.bttAutomaticSlide;
      ImageButton bttAutomaticSlide = ViewBindings.findChildViewById(rootView, id);
      if (bttAutomaticSlide == null) {
        break missingId;
      }

      id = R.id.bttDownloadAlone;
      ImageButton bttDownloadAlone = ViewBindings.findChildViewById(rootView, id);
      if (bttDownloadAlone == null) {
        break missingId;
      }

      id = R.id.bttKareoke;
      ImageButton bttKareoke = ViewBindings.findChildViewById(rootView, id);
      if (bttKareoke == null) {
        break missingId;
      }

      id = R.id.bttPlayMode;
      ImageButton bttPlayMode = ViewBindings.findChildViewById(rootView, id);
      if (bttPlayMode == null) {
        break missingId;
      }

      id = R.id.bttSlideAlone;
      ImageButton bttSlideAlone = ViewBindings.findChildViewById(rootView, id);
      if (bttSlideAlone == null) {
        break missingId;
      }

      id = R.id.cantostoolbar;
      Toolbar cantostoolbar = ViewBindings.findChildViewById(rootView, id);
      if (cantostoolbar == null) {
        break missingId;
      }

      // The resource id is footer_include while the field is `footerInclude`. Renaming the id in
      // the layout means editing this line, not the field.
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

      id = R.id.imgBackground;
      ImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.progressBarHolder;
      FrameLayout progressBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (progressBarHolder == null) {
        break missingId;
      }

      // As with the footer, the id right_drawer differs in form from the field `rightDrawer`.
      id = R.id.right_drawer;
      NavigationView rightDrawer = ViewBindings.findChildViewById(rootView, id);
      if (rightDrawer == null) {
        break missingId;
      }

      id = R.id.txtEstrofa;
      AutoResizeTextView txtEstrofa = ViewBindings.findChildViewById(rootView, id);
      if (txtEstrofa == null) {
        break missingId;
      }

      id = R.id.txtTimeProgress;
      TextView txtTimeProgress = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeProgress == null) {
        break missingId;
      }

      id = R.id.txtTimeTotal;
      TextView txtTimeTotal = ViewBindings.findChildViewById(rootView, id);
      if (txtTimeTotal == null) {
        break missingId;
      }

      id = R.id.txtVerticalEstrofas;
      TextView txtVerticalEstrofas = ViewBindings.findChildViewById(rootView, id);
      if (txtVerticalEstrofas == null) {
        break missingId;
      }

      id = R.id.verticalScroller;
      CustomScrollView verticalScroller = ViewBindings.findChildViewById(rootView, id);
      if (verticalScroller == null) {
        break missingId;
      }

      // The root is cast here, between lookups. A root of another type gets past the 26 lookups
      // above and then fails with `ClassCastException` before `visorContainer` is searched. Any
      // earlier miss breaks out first and is reported instead.
      CustomDrawerLayout viewerDrawerLayout = (CustomDrawerLayout) rootView;

      id = R.id.visorContainer;
      FrameLayout visorContainer = ViewBindings.findChildViewById(rootView, id);
      if (visorContainer == null) {
        break missingId;
      }

      // Argument order must match the constructor's parameter order. Six `FloatingActionButton`s
      // and six `ImageButton`s sit side by side, so swapping two of them would still compile and
      // bind the wrong views.
      return new VisorTextSlideBinding((CustomDrawerLayout) rootView, adViewBorder, audioPlayHolder,
          audioProgress, btnNextAutomaticWord, btnPlayNext, btnPlayPause, btnPlayPrevious,
          btnPreviousAutomaticWord, btnStop, bttAddToPlayList, bttAutomaticSlide, bttDownloadAlone,
          bttKareoke, bttPlayMode, bttSlideAlone, cantostoolbar, footerInclude,
          footerProgressBarHolder, imgBackground, progressBarHolder, rightDrawer, txtEstrofa,
          txtTimeProgress, txtTimeTotal, txtVerticalEstrofas, verticalScroller, viewerDrawerLayout,
          visorContainer);
    }
    // Reached only through a break, with `id` holding the first missing view. For example, the
    // message ends in id/right_drawer if only the drawer was absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
