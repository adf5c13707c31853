/*
 * Shows the app's donation products, both recurring subscriptions and one-time in-app purchases,
 * starts the billing purchase for a chosen one, and shows the donor's status and global donation
 * totals from the server. onCreate builds the three tabs and creates the SubscriptionManager with
 * this activity as its ICallBacks listener. onPostCreate then settles the user id, falling back to
 * the device id, and asks for donation information when a network is up. OnMediaConsultCompleted
 * fills the product lists with buttons tagged by SKU, which the two click listeners use to launch
 * the billing flow. OnJsonDownloadCompleted renders the "getDonation" reply, and OnDialogContinue
 * finishes the manual user-id replacement that onManuallyReplace starts.
 */
package com.velvovia.advenzutils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.velvovia.advenzutils.databinding.ActivityDonacionesBinding;
import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Date;

public class Donaciones extends LocalizationActivity implements ICallBacks {
    /**
     * Click handler for subscription buttons, whose tag holds the SKU set in
     * OnMediaConsultCompleted. An empty user id shows a toast asking for a store identifier. A
     * disconnected billing client makes the click do nothing, and an unknown SKU shows an error
     * toast. Any exception is sent to Crashlytics and its message is toasted.
     */
    View.OnClickListener subClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String userId = Utilities.getUserId(Donaciones.this);
                if (!userId.equals("")) {
                    // When the billing client is not connected, no message is shown and no
                    // purchase starts.
                    if(SubsManager.isConnected) {
                        // The id is read again on every click, so an id replaced on the admin tab
                        // is the one handed to the manager before the purchase.
                        SubsManager.setUserId(userId);

                        // The lookup is limited to the SUBS type, so a SKU that exists only as an
                        // in-app product returns null here.
                        SkuDetails skuDetails = SubsManager.getProductDetailsByName(v.getTag().toString(), BillingClient.SkuType.SUBS);
                        if(skuDetails != null) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();

                            // Only the purchase UI is started here; its outcome is not read in
                            // this method.
                            SubsManager.getBillingClient().launchBillingFlow(Donaciones.this, flowParams);
                        }else Utilities.showToast(Donaciones.this,getString(R.string.error_donation) + "Null SkuDetails, please restart", Toast.LENGTH_SHORT);
                    }
                }else Utilities.showToast(Donaciones.this,getString(R.string.no_play_identifier),Toast.LENGTH_LONG);

            }catch (Exception ex){
                FirebaseCrashlytics.getInstance().setCustomKey("onDonation",ex.getLocalizedMessage());
                FirebaseCrashlytics.getInstance().recordException(ex);

                Utilities.showToast(Donaciones.this,ex.getLocalizedMessage(),Toast.LENGTH_SHORT);
            }
        }
    };

    /**
     * Same flow as subClickListener, but for one-time donation buttons: it looks up the SKU as an
     * INAPP product and logs failures under its own Crashlytics key.
     */
    View.OnClickListener singleDonationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                String userId = Utilities.getUserId(Donaciones.this);
                if (!userId.equals("")) {
                    if(SubsManager.isConnected) {
                        SubsManager.setUserId(userId);

                        // INAPP lookup, so a subscription SKU on this button would return null and
                        // show the error toast.
                        SkuDetails skuDetails = SubsManager.getProductDetailsByName(v.getTag().toString(), BillingClient.SkuType.INAPP);
                        if(skuDetails != null) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                                    .setSkuDetails(skuDetails)
                                    .build();

                            SubsManager.getBillingClient().launchBillingFlow(Donaciones.this, flowParams);
                        }else Utilities.showToast(Donaciones.this,getString(R.string.error_donation) + "Null SkuDetails, please restart", Toast.LENGTH_SHORT);
                    }
                }else Utilities.showToast(Donaciones.this,getString(R.string.no_play_identifier),Toast.LENGTH_LONG);

            }catch (Exception ex){
                FirebaseCrashlytics.getInstance().setCustomKey("onSingleDonation",ex.getLocalizedMessage());
                FirebaseCrashlytics.getInstance().recordException(ex);

                Utilities.showToast(Donaciones.this,ex.getLocalizedMessage(),Toast.LENGTH_SHORT);

            }
        }
    };

    /**
     * Created in onCreate. Every later lifecycle method and callback uses it, so none of them may
     * run before onCreate.
     */
    SubscriptionManager SubsManager;
    ActivityDonacionesBinding layoutBinding;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layoutBinding = ActivityDonacionesBinding.inflate(getLayoutInflater());
        setContentView(layoutBinding.getRoot());

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The up arrow this enables is handled in onOptionsItemSelected, which finishes the
        // activity.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // This activity is registered as the manager's callback target, and the txtLog view is
        // handed over for its log output.
        SubsManager = new SubscriptionManager(this);
        SubsManager.setCallback(this);
        SubsManager.setLog(layoutBinding.txtLog);

        // TabHost.setup() must run before addTab when the host comes from a layout; otherwise
        // adding tabs fails.
        layoutBinding.tabsContainer.setup();

        // Tabs get indices 0, 1 and 2 in the order they are added. The switch in onTabChanged
        // depends on this order.
        layoutBinding.tabsContainer.addTab(layoutBinding.tabsContainer.newTabSpec("tab_donations")
                .setContent(R.id.tabDonations)
                .setIndicator(getString(R.string.available_donations_txt)));

        layoutBinding.tabsContainer.addTab(layoutBinding.tabsContainer.newTabSpec("tab_information")
                .setContent(R.id.tabInformation)
                .setIndicator(getString(R.string.donations_info_txt)));

        layoutBinding.tabsContainer.addTab(layoutBinding.tabsContainer.newTabSpec("tab_admin")
                .setContent(R.id.tabAdmin)
                .setIndicator(getString(R.string.manage_donations)));

        // Each tab switch scrolls the newly shown tab's scroll view back to the top.
        layoutBinding.tabsContainer.setOnTabChangedListener(new TabHost.OnTabChangeListener(){
            @Override
            public void onTabChanged(String tabId) {
                int currentTab = layoutBinding.tabsContainer.getCurrentTab();
                switch(currentTab) {
                    case 0:
                        layoutBinding.scrollDonations.smoothScrollTo(0,0);
                        break;
                    case 1:
                        layoutBinding.scrollInformation.smoothScrollTo(0,0);
                        break;
                    case 2:
                        layoutBinding.scrollAdmin.smoothScrollTo(0,0);
                        break;
                }
            }
        });

        // Called only for its side effect; the returned instance is not kept.
        AdsProvider.getInstance(this);

        UtilitiesSettings mCurrentSettings = UtilitiesSettings.getInstance(this);
        // setLanguage comes from LocalizationActivity and applies the language saved in the app
        // settings.
        setLanguage(mCurrentSettings.getDefaultLanguage());
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        // Runs after onCreate, so SubsManager and layoutBinding already exist here.
        String userId = Utilities.getUserId(this);
        // With no stored id, the device id is used instead. It is saved and marked as manual so
        // later reads find it.
        if(userId.equals(""))
        {
            userId = Utilities.getDeviceId(this);
            UtilitiesSettings.getInstance(this).setUserId(userId);
            UtilitiesSettings.getInstance(this).setManualUserId(true);
        }

        SubsManager.setUserId(userId);
        layoutBinding.identifier.setText(userId);

        // With neither Wi-Fi nor mobile data, a notice is shown in both information panels and no
        // server request is made.
        if(!Utilities.getInstance(this).IsWifiConnected() && !Utilities.getInstance(this).IsMobileConnected()) {
            TextView tInformation = new TextView(this);
            LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            infoParams.setMargins(10, 10, 10, 10);
            tInformation.setLayoutParams(infoParams);
            tInformation.setText(getString(R.string.internet_needed_to_consult_information));

            layoutBinding.globalInformation.addView(tInformation);

            // A second TextView is needed because a view can be added to only one parent; reusing
            // the first would throw.
            tInformation = new TextView(this);
            tInformation.setLayoutParams(infoParams);
            tInformation.setText(getString(R.string.internet_needed_to_consult_information));

            layoutBinding.activeDonationInformation.addView(tInformation);
        }else SubsManager.getDonationInformationIfExists(userId);

        setTitle(getString(R.string.donation_txt));

        super.onPostCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unbind is called only when the client reports a connection.
        if(SubsManager.isConnected)
            SubsManager.Unbind();
    }

    public void onCheckSubs(View v)
    {
        // Validation is skipped without a billing connection.
        if(SubsManager.isConnected)
            SubsManager.ValidateActiveSubscriptions();
    }

    /**
     * Resets the donation state on this device only. It appends a red "no subscription" note,
     * stores Long.MIN_VALUE as the expiry date and clears the active flag. These are the same
     * values OnJsonDownloadCompleted writes when the server reports no subscription. No server
     * call is made.
     */
    public void onResetDonation(View v)
    {
        TextView tDetails = new TextView(this);
        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoParams.setMargins(10, 10, 10, 10);
        tDetails.setLayoutParams(infoParams);
        tDetails.setTextColor(Color.RED);
        tDetails.setGravity(Gravity.CENTER);
        tDetails.setText(getString(R.string.no_subs_available_msg));

        layoutBinding.activeDonationInformation.addView(tDetails);

        UtilitiesSettings.getInstance(this).setSubscriptionExpDate(new Date(Long.MIN_VALUE));
        UtilitiesSettings.getInstance(this).setActiveSubscription(false);

        Utilities.showToast(this,getString(R.string.data_reseted),Toast.LENGTH_LONG);
    }

    /**
     * Two-step toggle. The first tap shows the edit box and relabels the button. The second tap
     * opens a confirmation dialog named "Activity" that carries the typed id as its only
     * parameter; the answer arrives in OnDialogContinue.
     */
    public void onManuallyReplace(View v){
        if(layoutBinding.editUserId.getVisibility() == View.GONE) {
            layoutBinding.editUserId.setVisibility(View.VISIBLE);
            layoutBinding.bttReplaceUserId.setText(getString(R.string.save_user_id));
            layoutBinding.identifier.setVisibility(View.GONE);
        }
        else
        {
            ArrayList<String> parameters = new ArrayList<>();
            parameters.add(layoutBinding.editUserId.getText().toString());

            Utilities.getInstance(this,this).showConfirmDialog(getString(R.string.are_you_sure),getString(R.string.are_you_sure_replace_id),"Activity",this,parameters);
        }
    }

    /**
     * Opens the store's subscription management page with a generic ACTION_VIEW intent.
     */
    public void VerApp(View v)
    {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri
                .parse("https://play.google.com/store/account/subscriptions")));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The ads provider is fetched again on every configuration change, before the superclass
        // handles the change.
        AdsProvider.getInstance(this);

        super.onConfigurationChanged(newConfig);
    }

    /**
     * The clicked view's tag must be the resource name of an existing LinearLayout id in this
     * package. getIdentifier turns that name into the numeric id used by findViewById.
     */
    public void toggle_contents(View v){
        LinearLayout layoutID = findViewById(getResources().getIdentifier(v.getTag().toString(),"id",getPackageName()));

        // isShown is true only when the layout and all its ancestors are visible. A visible layout
        // is animated up and hidden; otherwise it is made visible first so the slide-down
        // animation has something to show. Each child's visibility is switched along with it.
        if(layoutID.isShown()){
            Utilities.slide_up(this,layoutID); layoutID.setVisibility(View.GONE);

            for(int i = 0; i < layoutID.getChildCount(); i++)
                layoutID.getChildAt(i).setVisibility(View.GONE);
        }else{
            layoutID.setVisibility(View.VISIBLE); Utilities.slide_down(this,layoutID);

            for(int i = 0; i < layoutID.getChildCount(); i++)
                layoutID.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }
	
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home/up item is handled; returning false for any other item lets the system
        // keep processing it.
        switch(item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }

    /**
     * Empty on purpose: ICallBacks requires this method, but the screen has no selectable
     * elements.
     */
    @Override
    public void OnElementSelected(Integer checkedPosition) {
    }

    @Override
    public void OnElementUnselected(Integer uncheckedPosition) {
    }

    /**
     * Only the "getDonation" action is handled, and a reply that is not valid JSON is ignored with
     * no message. A non-null subscription name in the parsed Subscriptions marks an active
     * donation: a green note and the expiry are shown and stored. Otherwise a red note is shown
     * and the no-subscription values are stored. In both cases four global totals are then
     * appended.
     */
    @Override
    public void OnJsonDownloadCompleted(String ServerResponse, String Action) {
        switch (Action)
        {
            case "getDonation":
                if(Utilities.isJSONValid(ServerResponse)) {
                    try {
                        Gson mJsonParser = new Gson();
                        Subscriptions mJsonInformation = mJsonParser.fromJson(ServerResponse, Subscriptions.class);

                        if(mJsonInformation.getSubName() != null)
                        {
                            TextView tDetails = new TextView(this);
                            LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            infoParams.setMargins(10, 10, 10, 10);
                            tDetails.setLayoutParams(infoParams);
                            tDetails.setTextColor(Color.GREEN);
                            tDetails.setGravity(Gravity.CENTER);
                            tDetails.setText(getString(R.string.active_sub_msg));

                            layoutBinding.activeDonationInformation.addView(tDetails);

                            tDetails = new TextView(this);
                            tDetails.setLayoutParams(infoParams);
                            tDetails.setGravity(Gravity.CENTER);
                            // The expiry string is placed into the string resource and rendered as
                            // HTML.
                            tDetails.setText(Utilities.getTextFromHTML(getString(R.string.exp_donation_until_txt,mJsonInformation.getExpDate())));

                            layoutBinding.activeDonationInformation.addView(tDetails);

                            Date mExpDate = Utilities.ConvertStringToDate(mJsonInformation.getExpDate());
                            // If the date string cannot be parsed, the stored expiry stays as it
                            // was, but the active flag below is still set to true.
                            if(mExpDate != null)
                                UtilitiesSettings.getInstance(this).setSubscriptionExpDate(mExpDate);

                            UtilitiesSettings.getInstance(this).setActiveSubscription(true);
                        }else
                        {
                            TextView tDetails = new TextView(this);
                            LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                            infoParams.setMargins(10, 10, 10, 10);
                            tDetails.setLayoutParams(infoParams);
                            tDetails.setTextColor(Color.RED);
                            tDetails.setGravity(Gravity.CENTER);
                            tDetails.setText(getString(R.string.no_subs_available_msg));

                            layoutBinding.activeDonationInformation.addView(tDetails);

                            // Long.MIN_VALUE is the stored expiry meaning "no subscription";
                            // onResetDonation writes the same value.
                            UtilitiesSettings.getInstance(this).setSubscriptionExpDate(new Date(Long.MIN_VALUE));
                            UtilitiesSettings.getInstance(this).setActiveSubscription(false);
                        }

                        // These totals rows are appended after either branch, so they appear
                        // whether or not the user donates.
                        TextView tInformation = new TextView(this);
                        LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        infoParams.setMargins(10, 10, 10, 10);
                        tInformation.setLayoutParams(infoParams);
                        tInformation.setText(Utilities.getTextFromHTML(getString(R.string.total_donations_amount_year_txt, mJsonInformation.getTotalUpToDate())));

                        layoutBinding.globalInformation.addView(tInformation);

                        tInformation = new TextView(this);
                        tInformation.setLayoutParams(infoParams);
                        tInformation.setText(Utilities.getTextFromHTML(getString(R.string.total_expenses_year_txt, mJsonInformation.getExpensesUntilNow())));

                        layoutBinding.globalInformation.addView(tInformation);

                        tInformation = new TextView(this);
                        tInformation.setLayoutParams(infoParams);
                        tInformation.setText(Utilities.getTextFromHTML(getString(R.string.people_donated_txt, mJsonInformation.getTotalDonations())));

                        layoutBinding.globalInformation.addView(tInformation);

                        tInformation = new TextView(this);
                        tInformation.setLayoutParams(infoParams);
                        tInformation.setText(Utilities.getTextFromHTML(getString(R.string.active_donation_amount_txt, mJsonInformation.getTotalActiveDonations())));

                        layoutBinding.globalInformation.addView(tInformation);

                    } catch (Exception ex) {
                        // Any parsing or rendering failure is recorded under a fixed key. Rows
                        // added before the failure stay on screen.
                        FirebaseCrashlytics.getInstance().setCustomKey("ERROR_DONATION_DETAILS", "Failed to get donations details");
                        FirebaseCrashlytics.getInstance().recordException(ex);
                    }
                }
                break;
        }
    }

    /**
     * Handles confirmation dialogs. A last parameter of "Cancelled" restores the view to show the
     * current id. For the "Activity" dialog, the first parameter is the new id. It must have at
     * least 10 characters: a 6-character entry gets a warning message, while a 12-character one is
     * saved. SubsManager is not updated here; the purchase listeners call setUserId with a freshly
     * read id on each click.
     */
    @Override
    public void OnDialogContinue(String DialogName, ArrayList<String> Parameters) {
        String userId;

        // Null or empty parameter lists are ignored before any index is read.
        if(Parameters == null)
            return;

        if(Parameters.size() <= 0)
            return;

        if(Parameters.get(Parameters.size() -1).equals("Cancelled")) {
            if (Parameters != null && DialogName.equals("Activity")) {
                layoutBinding.editUserId.setVisibility(View.GONE);
                layoutBinding.bttReplaceUserId.setText(getString(R.string.reemplazar_manualmente));
                layoutBinding.identifier.setVisibility(View.VISIBLE);
            }

            return;
        }

        switch (DialogName)
        {
            case "Activity":

                if(!Parameters.get(0).equals("") && Parameters.get(0).length() >= 10) {
                    // The new id is stored in the preferences file "PREF_UNIQUE_ID" under a key of
                    // the same name. apply() writes it asynchronously.
                    SharedPreferences mPrefs = getSharedPreferences("PREF_UNIQUE_ID", Context.MODE_PRIVATE);
                    SharedPreferences.Editor mEditor = mPrefs.edit();

                    mEditor.putString("PREF_UNIQUE_ID", Parameters.get(0));
                    mEditor.apply();

                    layoutBinding.editUserId.setVisibility(View.GONE);
                    layoutBinding.bttReplaceUserId.setText(getString(R.string.reemplazar_manualmente));

                    userId = Parameters.get(0);
                    layoutBinding.identifier.setText(userId);
                    layoutBinding.identifier.setVisibility(View.VISIBLE);
                }else Utilities.getInstance(this).showMessage(this,getString(R.string.donations_info_txt), getString(R.string.please_ingress_valid_user));

                break;
        }
    }

    /**
     * Builds the product rows for the given type. The SUBS type fills the monthly container and
     * INAPP fills the one-time container. Each product becomes a row with a description on the
     * left and a price button tagged with its SKU. An empty or null list shows a placeholder, and
     * any other type string is treated as an error report.
     */
    @Override
    public void OnMediaConsultCompleted(String ProductType) {

        // Text width defaults to 300 px if the display metrics cannot be read. Otherwise it is 60%
        // of the screen width: a 1080 px wide screen gives ceil(648.0) = 648.
        int screenWidth = 300;
        try {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int height = metrics.heightPixels;
            screenWidth = (int) Math.ceil(metrics.widthPixels * 0.6f);
        }catch (Exception ex){ }

        switch (ProductType)
        {
            case BillingClient.SkuType.SUBS:
                if (SubsManager.getListOfSubsProducts() != null && SubsManager.getListOfSubsProducts().size() > 0) {
                    for (SkuDetails product : SubsManager.getListOfSubsProducts()) {

                        LinearLayout linearLayout = new LinearLayout(this);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        // The 0.6/0.4 weights split the row between text and button, but the text
                        // also gets an explicit width below.
                        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f);
                        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f);

                        textParam.setMargins(10, 10, 10, 10);

                        TextView tDetails = new TextView(this);
                        tDetails.setLayoutParams(textParam);
                        tDetails.setText(Utilities.getTextFromHTML("<b>" + product.getTitle() + "</b>: <br/> " + product.getDescription()));
                        tDetails.setWidth(screenWidth);
                        tDetails.setPadding(3, 3, 3, 3);

                        linearLayout.addView(tDetails);

                        Button bDonations = new Button(this);
                        bDonations.setLayoutParams(buttonParams);

                        bDonations.setText(product.getPrice() + " " + product.getPriceCurrencyCode());
                        // The SKU stored in the tag is what subClickListener reads back to find
                        // the product.
                        bDonations.setTag(product.getSku());
                        bDonations.setOnClickListener(subClickListener);

                        bDonations.setGravity(Gravity.END);
                        // The width is given in pixels, not dp, so the button's size varies with
                        // screen density.
                        bDonations.setWidth(150);

                        linearLayout.addView(bDonations);
                        layoutBinding.monthlyDonationsContainer.addView(linearLayout);
                    }
                } else {
                    TextView tEmptyDonations = new TextView(this);
                    LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    infoParams.setMargins(10, 10, 10, 10);
                    tEmptyDonations.setLayoutParams(infoParams);

                    tEmptyDonations.setText(R.string.no_donations_available_txt);

                    layoutBinding.monthlyDonationsContainer.addView(tEmptyDonations);
                }

                break;
            case BillingClient.SkuType.INAPP:

                if (SubsManager.getListOfInappProducts() != null && SubsManager.getListOfInappProducts().size() > 0) {
                    for (SkuDetails product : SubsManager.getListOfInappProducts()) {

                        LinearLayout linearLayout = new LinearLayout(this);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                        LinearLayout.LayoutParams textParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.6f);
                        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0.4f);

                        textParam.setMargins(10, 10, 10, 10);

                        TextView tDetails = new TextView(this);
                        tDetails.setLayoutParams(textParam);
                        tDetails.setText(Utilities.getTextFromHTML("<b>" + product.getTitle() + "</b>: <br/>" + product.getDescription()));
                        tDetails.setWidth(screenWidth);
                        tDetails.setPadding(3, 3, 3, 3);

                        linearLayout.addView(tDetails);

                        Button bDonations = new Button(this);
                        bDonations.setLayoutParams(buttonParams);
                        bDonations.setText(product.getPrice() + " " + product.getPriceCurrencyCode());
                        bDonations.setTag(product.getSku());
                        // One-time products use singleDonationClickListener, which looks the tag
                        // up as INAPP.
                        bDonations.setOnClickListener(singleDonationClickListener);

                        bDonations.setGravity(Gravity.END);
                        bDonations.setWidth(150);

                        linearLayout.addView(bDonations);
                        layoutBinding.uniqueDonationsContainer.addView(linearLayout);
                    }
                } else {
                    TextView tEmptyDonations = new TextView(this);
                    LinearLayout.LayoutParams infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    infoParams.setMargins(10, 10, 10, 10);
                    tEmptyDonations.setLayoutParams(infoParams);

                    tEmptyDonations.setText(R.string.no_donations_available_txt);

                    layoutBinding.uniqueDonationsContainer.addView(tEmptyDonations);
                }

                break;
            // Any other value is shown as a network notice followed by the raw value. A value
            // containing the SUBS type string goes to the monthly container, one containing INAPP
            // goes to the one-time container, and one containing both goes to each.
            default:
                LinearLayout.LayoutParams infoParams;
                TextView tInformation;
                infoParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                infoParams.setMargins(10, 10, 10, 10);

                if(ProductType.contains(BillingClient.SkuType.SUBS)) {
                    tInformation = new TextView(this);
                    tInformation.setLayoutParams(infoParams);
                    tInformation.setText(getString(R.string.internet_needed_to_consult_information) + "Error: " + ProductType);

                    layoutBinding.monthlyDonationsContainer.addView(tInformation);
                }

                if(ProductType.contains(BillingClient.SkuType.INAPP)) {
                    tInformation = new TextView(this);
                    tInformation.setLayoutParams(infoParams);
                    tInformation.setText(getString(R.string.internet_needed_to_consult_information) + "Error: " + ProductType);

                    layoutBinding.uniqueDonationsContainer.addView(tInformation);
                }

                break;
        }
    }
}
