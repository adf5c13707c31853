/*
 * Wraps the view tree of the activity_donaciones resource in an object with one public final field
 * per named view, so screen code gets typed access to the tab host and tab parts, the card
 * sections, the user-id field and buttons and the text views without its own lookups. inflate
 * builds the tree from the layout and passes the root to bind; bind can also be called on a root
 * inflated elsewhere. bind checks each required id under the root in a fixed order, stops at the
 * first absent one and throws with that id's resource name. The footer and toolbar are held as
 * bindings of their own included layouts.
 */
package com.velvovia.advenzutils.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.velvovia.advenzutils.R;

public final class ActivityDonacionesBinding implements ViewBinding {
  /**
   * The root cast to RelativeLayout, returned by getRoot; it is the same reference as
   * activityDonaciones.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final LinearLayout activeDonationInformation;

  /**
   * Filled by casting the root, not by a lookup, so it never triggers the missing-id path.
   */
  @NonNull
  public final RelativeLayout activityDonaciones;

  @NonNull
  public final RelativeLayout adViewBorder;

  @NonNull
  public final CardView velvoviaDataContainer;

  @NonNull
  public final Button bttCheckSubscription;

  @NonNull
  public final Button bttReplaceUserId;

  @NonNull
  public final Button bttResetDonation;

  @NonNull
  public final CardView cancelarDonacionContainer;

  @NonNull
  public final CardView comoFuncionaContainer;

  @NonNull
  public final CardView donacionesMensualesContainer;

  @NonNull
  public final CardView donaionesUnicasContainer;

  @NonNull
  public final EditText editUserId;

  @NonNull
  public final CardView enQueSeUsaContainer;

  /**
   * Binding of the included footer layout, built from the view found under footer_include rather
   * than the view itself.
   */
  @NonNull
  public final FooterLayoutBinding footerInclude;

  @NonNull
  public final FrameLayout footerProgressBarHolder;

  @NonNull
  public final CardView globalInfoContainer;

  @NonNull
  public final LinearLayout globalInformation;

  @NonNull
  public final TextView identifier;

  @NonNull
  public final CardView informacionImportanteContainer;

  @NonNull
  public final LinearLayout monthlyDonationsContainer;

  @NonNull
  public final CardView porQueDonarContainer;

  @NonNull
  public final CardView revisarDonacionContainer;

  @NonNull
  public final ScrollView scrollAdmin;

  @NonNull
  public final ScrollView scrollDonations;

  @NonNull
  public final ScrollView scrollInformation;

  @NonNull
  public final CardView solucionProblemasContainer;

  @NonNull
  public final LinearLayout tabAdmin;

  @NonNull
  public final LinearLayout tabDonations;

  @NonNull
  public final LinearLayout tabInformation;

  /**
   * Looked up by the platform id android.R.id.tabcontent, not an app id; TabHost.setup expects its
   * content frame under this id, so it cannot be renamed in the layout.
   */
  @NonNull
  public final FrameLayout tabcontent;

  /**
   * Likewise uses android.R.id.tabs, the id TabHost.setup looks for to find its tab strip.
   */
  @NonNull
  public final TabWidget tabs;

  /**
   * Found from the root like every other field, so the binding only requires these views to be
   * somewhere under the root, not any particular nesting inside the TabHost.
   */
  @NonNull
  public final TabHost tabsContainer;

  /**
   * Binding of the included toolbar layout, built from the view found under the toolbar id.
   */
  @NonNull
  public final GenericToolbarBinding toolbar;

  @NonNull
  public final TextView txtCheck;

  @NonNull
  public final TextView txtLog;

  @NonNull
  public final LinearLayout uniqueDonationsContainer;

  @NonNull
  public final CardView userIdContainer;

  /**
   * Private, so instances come only from bind once all required views are found; with 38
   * parameters and many repeated types (CardView, LinearLayout, ScrollView), the argument order
   * here and in bind's call must match exactly, since a swap still compiles.
   */
  private ActivityDonacionesBinding(@NonNull RelativeLayout rootView,
      @NonNull LinearLayout activeDonationInformation,
      @NonNull RelativeLayout activityDonaciones, @NonNull RelativeLayout adViewBorder,
      @NonNull CardView velvoviaDataContainer, @NonNull Button bttCheckSubscription,
      @NonNull Button bttReplaceUserId, @NonNull Button bttResetDonation,
      @NonNull CardView cancelarDonacionContainer, @NonNull CardView comoFuncionaContainer,
      @NonNull CardView donacionesMensualesContainer, @NonNull CardView donaionesUnicasContainer,
      @NonNull EditText editUserId, @NonNull CardView enQueSeUsaContainer,
      @NonNull FooterLayoutBinding footerInclude, @NonNull FrameLayout footerProgressBarHolder,
      @NonNull CardView globalInfoContainer, @NonNull LinearLayout globalInformation,
      @NonNull TextView identifier, @NonNull CardView informacionImportanteContainer,
      @NonNull LinearLayout monthlyDonationsContainer, @NonNull CardView porQueDonarContainer,
      @NonNull CardView revisarDonacionContainer, @NonNull ScrollView scrollAdmin,
      @NonNull ScrollView scrollDonations, @NonNull ScrollView scrollInformation,
      @NonNull CardView solucionProblemasContainer, @NonNull LinearLayout tabAdmin,
      @NonNull LinearLayout tabDonations, @NonNull LinearLayout tabInformation,
      @NonNull FrameLayout tabcontent, @NonNull TabWidget tabs, @NonNull TabHost tabsContainer,
      @NonNull GenericToolbarBinding toolbar, @NonNull TextView txtCheck, @NonNull TextView txtLog,
      @NonNull LinearLayout uniqueDonationsContainer, @NonNull CardView userIdContainer) {
    this.rootView = rootView;
    this.activeDonationInformation = activeDonationInformation;
    this.activityDonaciones = activityDonaciones;
    this.adViewBorder = adViewBorder;
    this.velvoviaDataContainer = velvoviaDataContainer;
    this.bttCheckSubscription = bttCheckSubscription;
    this.bttReplaceUserId = bttReplaceUserId;
    this.bttResetDonation = bttResetDonation;
    this.cancelarDonacionContainer = cancelarDonacionContainer;
    this.comoFuncionaContainer = comoFuncionaContainer;
    this.donacionesMensualesContainer = donacionesMensualesContainer;
    this.donaionesUnicasContainer = donaionesUnicasContainer;
    this.editUserId = editUserId;
    this.enQueSeUsaContainer = enQueSeUsaContainer;
    this.footerInclude = footerInclude;
    this.footerProgressBarHolder = footerProgressBarHolder;
    this.globalInfoContainer = globalInfoContainer;
    this.globalInformation = globalInformation;
    this.identifier = identifier;
    this.informacionImportanteContainer = informacionImportanteContainer;
    this.monthlyDonationsContainer = monthlyDonationsContainer;
    this.porQueDonarContainer = porQueDonarContainer;
    this.revisarDonacionContainer = revisarDonacionContainer;
    this.scrollAdmin = scrollAdmin;
    this.scrollDonations = scrollDonations;
    this.scrollInformation = scrollInformation;
    this.solucionProblemasContainer = solucionProblemasContainer;
    this.tabAdmin = tabAdmin;
    this.tabDonations = tabDonations;
    this.tabInformation = tabInformation;
    this.tabcontent = tabcontent;
    this.tabs = tabs;
    this.tabsContainer = tabsContainer;
    this.toolbar = toolbar;
    this.txtCheck = txtCheck;
    this.txtLog = txtLog;
    this.uniqueDonationsContainer = uniqueDonationsContainer;
    this.userIdContainer = userIdContainer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDonacionesBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root's layout_ attributes are not turned into LayoutParams and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDonacionesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater; the parent only lets it build fitting
    // LayoutParams, and the attach, if asked for, happens by hand, which needs a non-null parent
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.activity_donaciones, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind is given this same root object, so the fields refer to views in the tree just inflated.
    return bind(root);
  }

  @NonNull
  public static ActivityDonacionesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A labeled block: each absent view breaks out with id still holding the failing id; the
    // success path returns inside it, so only failures reach the code below.
    missingId: {
      // This lookup comes before the root cast: if activeDonationInformation is absent the
      // missing-id exception is thrown even for a root that is not a RelativeLayout, which would
      // otherwise fail with ClassCastException at the cast below.
      id = R.id.activeDonationInformation;
      LinearLayout activeDonationInformation = ViewBindings.findChildViewById(rootView, id);
      if (activeDonationInformation == null) {
        break missingId;
      }

      // Unchecked cast; a root of another class fails here with ClassCastException rather than
      // through the missing-id path.
      RelativeLayout activityDonaciones = (RelativeLayout) rootView;

      id = R.id.adViewBorder;
      RelativeLayout adViewBorder = ViewBindings.findChildViewById(rootView, id);
      if (adViewBorder == null) {
        break missingId;
      }

      // Field names follow the ids in camel case, so velvovia_data_container becomes
      // velvoviaDataContainer; an id renamed in the layout must be renamed in its R reference here
      // too.
      id = R.id.velvovia_data_container;
      CardView velvoviaDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (velvoviaDataContainer == null) {
        break missingId;
      }

      id = R.id.bttCheckSubscription;
      Button bttCheckSubscription = ViewBindings.findChildViewById(rootView, id);
      if (bttCheckSubscription == null) {
        break missingId;
      }

      id = R.id.bttReplaceUserId;
      Button bttReplaceUserId = ViewBindings.findChildViewById(rootView, id);
      if (bttReplaceUserId == null) {
        break missingId;
      }

      id = R.id.bttResetDonation;
      Button bttResetDonation = ViewBindings.findChildViewById(rootView, id);
      if (bttResetDonation == null) {
        break missingId;
      }

      id = R.id.cancelar_donacion_container;
      CardView cancelarDonacionContainer = ViewBindings.findChildViewById(rootView, id);
      if (cancelarDonacionContainer == null) {
        break missingId;
      }

      id = R.id.como_funciona_container;
      CardView comoFuncionaContainer = ViewBindings.findChildViewById(rootView, id);
      if (comoFuncionaContainer == null) {
        break missingId;
      }

      id = R.id.donaciones_mensuales_container;
      CardView donacionesMensualesContainer = ViewBindings.findChildViewById(rootView, id);
      if (donacionesMensualesContainer == null) {
        break missingId;
      }

      id = R.id.donaiones_unicas_container;
      CardView donaionesUnicasContainer = ViewBindings.findChildViewById(rootView, id);
      if (donaionesUnicasContainer == null) {
        break missingId;
      }

      id = R.id.editUserId;
      // The found view is typed by assignment: a view under editUserId that is not an EditText
      // fails with ClassCastException here, not with the missing-id message.
      EditText editUserId = ViewBindings.findChildViewById(rootView, id);
      if (editUserId == null) {
        break missingId;
      }

      id = R.id.en_que_se_usa_container;
      CardView enQueSeUsaContainer = ViewBindings.findChildViewById(rootView, id);
      if (enQueSeUsaContainer == null) {
        break missingId;
      }

      id = R.id.footer_include;
      View footerInclude = ViewBindings.findChildViewById(rootView, id);
      if (footerInclude == null) {
        break missingId;
      }
      // Only the included view's presence is checked here; what must exist inside the footer is
      // left to FooterLayoutBinding.bind.
      FooterLayoutBinding binding_footerInclude = FooterLayoutBinding.bind(footerInclude);

      id = R.id.footerProgressBarHolder;
      FrameLayout footerProgressBarHolder = ViewBindings.findChildViewById(rootView, id);
      if (footerProgressBarHolder == null) {
        break missingId;
      }

      id = R.id.globalInfoContainer;
      CardView globalInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (globalInfoContainer == null) {
        break missingId;
      }

      id = R.id.globalInformation;
      LinearLayout globalInformation = ViewBindings.findChildViewById(rootView, id);
      if (globalInformation == null) {
        break missingId;
      }

      id = R.id.identifier;
      TextView identifier = ViewBindings.findChildViewById(rootView, id);
      if (identifier == null) {
        break missingId;
      }

      id = R.id.informacion_importante_container;
      CardView informacionImportanteContainer = ViewBindings.findChildViewById(rootView, id);
      if (informacionImportanteContainer == null) {
        break missingId;
      }

      id = R.id.monthly_donations_container;
      LinearLayout monthlyDonationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (monthlyDonationsContainer == null) {
        break missingId;
      }

      id = R.id.por_que_donar_container;
      CardView porQueDonarContainer = ViewBindings.findChildViewById(rootView, id);
      if (porQueDonarContainer == null) {
        break missingId;
      }

      id = R.id.revisar_donacion_container;
      CardView revisarDonacionContainer = ViewBindings.findChildViewById(rootView, id);
      if (revisarDonacionContainer == null) {
        break missingId;
      }

      id = R.id.scrollAdmin;
      ScrollView scrollAdmin = ViewBindings.findChildViewById(rootView, id);
      if (scrollAdmin == null) {
        break missingId;
      }

      id = R.id.scrollDonations;
      ScrollView scrollDonations = ViewBindings.findChildViewById(rootView, id);
      if (scrollDonations == null) {
        break missingId;
      }

      id = R.id.scrollInformation;
      ScrollView scrollInformation = ViewBindings.findChildViewById(rootView, id);
      if (scrollInformation == null) {
        break missingId;
      }

      id = R.id.solucion_problemas_container;
      CardView solucionProblemasContainer = ViewBindings.findChildViewById(rootView, id);
      if (solucionProblemasContainer == null) {
        break missingId;
      }

      id = R.id.tabAdmin;
      LinearLayout tabAdmin = ViewBindings.findChildViewById(rootView, id);
      if (tabAdmin == null) {
        break missingId;
      }

      id = R.id.tabDonations;
      LinearLayout tabDonations = ViewBindings.findChildViewById(rootView, id);
      if (tabDonations == null) {
        break missingId;
      }

      id = R.id.tabInformation;
      LinearLayout tabInformation = ViewBindings.findChildViewById(rootView, id);
      if (tabInformation == null) {
        break missingId;
      }

      // Platform id, so getResourceName in the message below reports it under the android package,
      // for example android:id/tabcontent, not under the app's package.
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
      // The TabHost is looked up after its tab strip and content frame; since every lookup starts
      // from the root, this order only decides which missing id is reported first.
      TabHost tabsContainer = ViewBindings.findChildViewById(rootView, id);
      if (tabsContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      // As with the footer, only the toolbar's include root is checked here; its inner views are
      // left to GenericToolbarBinding.bind.
      GenericToolbarBinding binding_toolbar = GenericToolbarBinding.bind(toolbar);

      id = R.id.txtCheck;
      TextView txtCheck = ViewBindings.findChildViewById(rootView, id);
      if (txtCheck == null) {
        break missingId;
      }

      id = R.id.txtLog;
      TextView txtLog = ViewBindings.findChildViewById(rootView, id);
      if (txtLog == null) {
        break missingId;
      }

      id = R.id.unique_donations_container;
      LinearLayout uniqueDonationsContainer = ViewBindings.findChildViewById(rootView, id);
      if (uniqueDonationsContainer == null) {
        break missingId;
      }

      id = R.id.user_id_container;
      CardView userIdContainer = ViewBindings.findChildViewById(rootView, id);
      if (userIdContainer == null) {
        break missingId;
      }

      // The root is cast a second time for the private field, so the first and third arguments are
      // the same object.
      return new ActivityDonacionesBinding((RelativeLayout) rootView, activeDonationInformation,
          activityDonaciones, adViewBorder, velvoviaDataContainer, bttCheckSubscription,
          bttReplaceUserId, bttResetDonation, cancelarDonacionContainer, comoFuncionaContainer,
          donacionesMensualesContainer, donaionesUnicasContainer, editUserId, enQueSeUsaContainer,
          binding_footerInclude, footerProgressBarHolder, globalInfoContainer, globalInformation,
          identifier, informacionImportanteContainer, monthlyDonationsContainer, porQueDonarContainer,
          revisarDonacionContainer, scrollAdmin, scrollDonations, scrollInformation,
          solucionProblemasContainer, tabAdmin, tabDonations, tabInformation, tabcontent, tabs,
          tabsContainer, binding_toolbar, txtCheck, txtLog, uniqueDonationsContainer,
          userIdContainer);
    }
    // Turns the numeric id into a readable name such as "com.velvovia.advenzutils:id/txtLog" for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Example: if every view up to tabs is present but android.R.id.tabs is absent, the break
    // leaves id equal to android.R.id.tabs, tabsContainer and later lookups never run, and this
    // throws with the platform id's name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
