/*
 * An activity for the user's profile and for backing up app data to a server. onCreate reads an
 * AppData from the intent extra "data", builds a profile tab and a global tab, and wires the
 * login/logout, save and restore buttons. Each server request creates a UtilitiesProvider with
 * this activity as listener. Replies come back through OnJsonDownloadCompleted and are told apart
 * by tag. onPostCreate fills the views from stored settings and the current Firebase user.
 * localAppData's user id is shared state: sign-in sets it to the user's email, sign-out resets it,
 * and save, restore and the global query all read it.
 */
package com.velvovia.advenzutils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TabHost;
import android.widget.Toast;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.velvovia.advenzutils.databinding.ActivityPersonalProfileBinding;
import com.akexorcist.localizationactivity.ui.LocalizationActivity;
import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.FirebaseAuthUIActivityResultContract;
import com.firebase.ui.auth.IdpResponse;
import com.firebase.ui.auth.data.model.FirebaseAuthUIAuthenticationResult;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

/**
 * Implements ICallBacks so providers can report back. Only OnJsonDownloadCompleted does any work;
 * the other callbacks are empty.
 */
public class PersonalProfile extends LocalizationActivity implements ICallBacks{
    ActivityPersonalProfileBinding layoutBinding;
    /**
     * Must arrive as the Serializable extra "data". Every button and callback reads it. Its user
     * id changes with sign-in and sign-out, so a request sends whichever id is current when its
     * button is pressed.
     */
    AppData localAppData;
    /** Picasso holds its targets weakly, so the profile photo's target is kept here. */
    private Target profilePhotoTarget;

    /**
     * Registered in a field initializer so that registerForActivityResult runs before the activity
     * is started, which AndroidX requires. Every sign-in result goes to onSignInResult.
     */
    private final ActivityResultLauncher<Intent> signInLauncher =
            registerForActivityResult(
                    new FirebaseAuthUIActivityResultContract(),
                    new ActivityResultCallback<FirebaseAuthUIAuthenticationResult>() {
                        @Override
                        public void onActivityResult(FirebaseAuthUIAuthenticationResult result) {
                            onSignInResult(result);
                        }
                    }
            );
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        layoutBinding = ActivityPersonalProfileBinding.inflate(getLayoutInflater());
        setContentView(layoutBinding.getRoot());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (getSupportActionBar()!=null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }

        //Extract the data…
        localAppData = (AppData) getIntent().getSerializableExtra("data");
        // A TabHost found through the layout needs setup() before addTab. Tabs get indexes 0 and 1
        // in the order they are added, and onTabChanged relies on those indexes.
        layoutBinding.tabsContainer.setup();
        // Create profile tab
        TabHost.TabSpec profileTab = layoutBinding.tabsContainer.newTabSpec("tab_profile");
        profileTab.setContent(R.id.tabProfile);
        profileTab.setIndicator(getString(R.string.profile_tab_txt));
        layoutBinding. tabsContainer.addTab(profileTab);

        TabHost.TabSpec globalTab = layoutBinding.tabsContainer.newTabSpec("tab_global");
        globalTab.setContent(R.id.tabGlobalData);
        globalTab.setIndicator(getString(R.string.global_tab_txt));
        layoutBinding.tabsContainer.addTab(globalTab);
        layoutBinding.tabsContainer.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

            @Override
            public void onTabChanged(String tabId) {
                // Index 0 is the profile tab and 1 is the global tab. Each time the user switches
                // to the global tab, a fresh query runs with the current user id, so after sign-in
                // it asks about the email's backups.
                int currentTab = layoutBinding.tabsContainer.getCurrentTab();
                switch (currentTab) {
                    case 0:
                        layoutBinding.scrollProfile.smoothScrollTo(0,0);
                        break;
                    case 1:
                        layoutBinding.scrollGlobalApps.smoothScrollTo(0,0);

                        UtilitiesProvider utilitiesProvider = new UtilitiesProvider(PersonalProfile.this);
                        utilitiesProvider.listener = PersonalProfile.this;
                        utilitiesProvider.getGlobalAppData(localAppData.getUserId());

                        break;

                }
            }
        });
        layoutBinding.bttLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // One button handles both actions. With no current user it launches sign-in with
                // three providers; otherwise it signs out.
                if (FirebaseAuth.getInstance().getCurrentUser() == null) {
                    // Choose authentication providers
                    List<AuthUI.IdpConfig> providers = Arrays.asList(
                            new AuthUI.IdpConfig.EmailBuilder().build(),
                            new AuthUI.IdpConfig.GoogleBuilder().build(),
                            new AuthUI.IdpConfig.FacebookBuilder().build()
                    );

                    // Create and launch sign-in intent
                    Intent signInIntent = AuthUI.getInstance()
                            .createSignInIntentBuilder()
                            .setAvailableProviders(providers)
                            .setLogo(R.mipmap.ic_launcher)
                            .setTosAndPrivacyPolicyUrls("https://privacy.example/policy/",
                                    "https://privacy.example/policy/")
                            .build();

                    signInLauncher.launch(signInIntent);
                } else{
                    // user already logged in - lets log out
                    AuthUI.getInstance()
                            .signOut(PersonalProfile.this)
                            .addOnCompleteListener(new OnCompleteListener<Void>() {

                                // The task's result is not checked here, so the views reset to the
                                // anonymous state once sign-out completes.
                                public void onComplete(@NonNull Task<Void> task) {
                                    layoutBinding.bttLogin.setText(getText(R.string.log_in_txt));
                                    layoutBinding.userName.setText(getText(R.string.anonymous_txt));
                                    //set img anon
                                    layoutBinding.imgProfile.setImageResource(R.drawable.iasd_logo);
                                    layoutBinding.txtAuthDetails.setText(R.string.anonymous_explanation_to_login);
                                    // Backups go back to the id this screen was opened with.
                                    localAppData.setUserId(Utilities.getUserId(PersonalProfile.this));
                                }
                            });
                }
            }
        });


        layoutBinding.bttSaveData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress footer is hidden again by the ADD branch of
                // OnJsonDownloadCompleted.
                layoutBinding.footerProgressBarHolder.setVisibility(View.VISIBLE);
                UtilitiesProvider utilitiesProvider = new UtilitiesProvider(PersonalProfile.this);
                utilitiesProvider.listener = PersonalProfile.this;
                FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
                // A signed-in user's email becomes the backup id. Otherwise the id localAppData
                // already holds is kept.
                if(user!=null) {
                    localAppData.setUserId(user.getEmail());
                }
                utilitiesProvider.saveAppData(localAppData);
            }
        });
        layoutBinding.bttRestoreData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                layoutBinding.footerProgressBarHolder.setVisibility(View.VISIBLE);
                UtilitiesProvider utilitiesProvider = new UtilitiesProvider(PersonalProfile.this);
                utilitiesProvider.listener = PersonalProfile.this;
                // Restore looks data up by the current user id together with the app type.
                utilitiesProvider.getAppData(localAppData.getUserId(),localAppData.getAppType());
            }
        });

        // Called only for its side effect; the returned instance is not kept.
        AdsProvider.getInstance(this);
        UtilitiesSettings utilities = UtilitiesSettings.getInstance(this);

        // Applies the stored default language through LocalizationActivity's setLanguage.
        setLanguage(utilities.getDefaultLanguage());

    }
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {

        UtilitiesSettings utilities = UtilitiesSettings.getInstance(this);


        // A null value means no backup time has been recorded yet.
        if(utilities.getLastTimeLocalDataSaved()==null){
            layoutBinding.lastSaveDate.setText(R.string.data_never_backed_up);
        }else{
            // The FULL date style depends on the locale and includes the weekday, with no time of
            // day.
            DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
            layoutBinding.lastSaveDate.setText(dateFormat.format(utilities.getLastTimeLocalDataSaved()));


        }

        //check for ids
        String userId = Utilities.getUserId(PersonalProfile.this);

        // An empty stored user id falls back to the device id. This value is only displayed;
        // localAppData's id is not changed here.
        if(userId.equals("")){
            userId = Utilities.getDeviceId(PersonalProfile.this);
        }
        layoutBinding.deviceId.setText(userId);



        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        // A signed-in user replaces localAppData's id with the email, so save, restore and the
        // global tab all use the email.
        if (user != null) {
            // Handle logged-in state
            layoutBinding.txtAuthDetails.setText(getString(R.string.logged_in_formally_detail,user.getEmail()));
            layoutBinding.bttLogin.setText(R.string.close_sesion_txt);
            layoutBinding.userName.setText(user.getDisplayName());
            localAppData.setUserId(user.getEmail());


            // Only on success does the clipped, circular bitmap replace imgProfile. The prepare
            // and failure callbacks are empty, so the image already shown stays if loading fails.
            Picasso.get().load(user.getPhotoUrl()).placeholder(R.drawable.iasd_logo).into(profilePhotoTarget = new Target() {
                @Override
                public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                    Bitmap imageBitmap = Utilities.getBitmapClippedCircle(bitmap);
                    layoutBinding.imgProfile.setImageBitmap(imageBitmap);
                }

                @Override
                public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                }

                @Override
                public void onPrepareLoad(Drawable placeHolderDrawable) {

                }
            });
        } else{
            // No user is logged in
            layoutBinding.txtAuthDetails.setText(R.string.anonymous_explanation_to_login);
            layoutBinding.bttLogin.setText(getText(R.string.log_in_txt));
        }

        // The app name and the description of the backed-up data both come from the AppData passed
        // in.
        layoutBinding.appName.setText(localAppData.getAppName());
        layoutBinding.txtLocalDataDetails.setText(localAppData.getDataBeingBackedUp());

        layoutBinding.scrollProfile.smoothScrollTo(0,0);
        super.onPostCreate(savedInstanceState);
    }
    /**
     * Updates the login views to match the outcome of the sign-in flow. On success, localAppData's
     * id becomes the user's email.
     */
    private void onSignInResult(FirebaseAuthUIAuthenticationResult result) {
        IdpResponse response = result.getIdpResponse();

        // RESULT_OK can still come with no current user; the inner else covers that case.
        if (result.getResultCode() == RESULT_OK) {
            // Successfully signed in
            FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();

            if (user != null) {
                // Handle logged-in state
                layoutBinding.txtAuthDetails.setText(getString(R.string.logged_in_formally_detail,user.getEmail()));
                layoutBinding.bttLogin.setText(R.string.close_sesion_txt);
                layoutBinding.userName.setText(user.getDisplayName());
                localAppData.setUserId(user.getEmail());

                Picasso.get().load(user.getPhotoUrl()).placeholder(R.drawable.iasd_logo).into(profilePhotoTarget = new Target() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {

                        Bitmap imageBitmap = Utilities.getBitmapClippedCircle(bitmap);
                        layoutBinding.imgProfile.setImageBitmap(imageBitmap);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {

                    }

                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {

                    }
                });
            } else{
                // No user is logged in
                layoutBinding.txtAuthDetails.setText(R.string.anonymous_explanation_to_login);
                layoutBinding.bttLogin.setText(getText(R.string.log_in_txt));
            }
        }  else {
            // Sign in failed
            layoutBinding.txtAuthDetails.setText(R.string.anonymous_explanation_to_login);
            layoutBinding.bttLogin.setText(getText(R.string.log_in_txt));

            // A non-null response carries an error whose message is added after the failure text.
            if (response != null) {
                Utilities.showToast(this, getString(R.string.login_failed_txt)+response.getError().getLocalizedMessage(), Toast.LENGTH_LONG);
            }   else{
                Utilities.showToast(this, getString(R.string.cancelled_login_txt), Toast.LENGTH_SHORT);
            }// Sign in failed. If response is null the user canceled the
            // sign-in flow using the back button. Otherwise check
            // response.getError().getErrorCode() and handle the error.
        }
    }
    @Override
    public void OnMediaConsultCompleted(String result) {

    }

    @Override
    public void OnJsonDownloadCompleted(String jsonObjResponse, String tag) {
        // Dispatches on the tag given with the reply. A tag that matches no case is ignored.
        Gson gson = new Gson();
        switch (tag) {

            case Globals.DATA_MANAGE + "GLOBAL":
                // GLOBAL expects a JSON array of app names. Invalid JSON hides the progress footer
                // and shows an error toast.
                if(Utilities.isJSONValid(jsonObjResponse)){
                    Type listType = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    ArrayList<String> loadedData = gson.fromJson(jsonObjResponse, listType);
                    if(loadedData.size()>0) {
                        layoutBinding.appsBackedUp.setText("");
                        for (String appName : loadedData){
                            // Each pass appends one name and a newline. For example, ["A","B"]
                            // ends up as "A\nB\n". An empty array shows the none text instead.
                            layoutBinding.appsBackedUp.setText(layoutBinding.appsBackedUp.getText()+appName+"\n");
                        }

                    } else{
                        layoutBinding.appsBackedUp.setText(R.string.none_txt);
                    }

                }else{
                    layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
                    Utilities.showToast(PersonalProfile.this,getString(R.string.error_occurred_addetails_text), Toast.LENGTH_SHORT);
                }
                break;
            // ADD does not look at the response. It stores the current time in milliseconds as the
            // last save, reads it back and formats it for display.
            case Globals.DATA_MANAGE + "ADD":
                UtilitiesSettings utilities = UtilitiesSettings.getInstance(PersonalProfile.this);
                utilities.setLastTimeLocalDataSaved(Calendar.getInstance().getTimeInMillis());
                DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.FULL);
                layoutBinding.lastSaveDate.setText(dateFormat.format(utilities.getLastTimeLocalDataSaved()));
                Utilities.showToast(PersonalProfile.this,getString(R.string.data_backed_up_txt), Toast.LENGTH_LONG);
                layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
                break;


            // GET expects a JSON object of string keys to string values and writes each pair into
            // the SharedPreferences file named by localAppData.getPreference().
            case Globals.DATA_MANAGE + "GET":
                if(Utilities.isJSONValid(jsonObjResponse)){
                    try {
                        Type mapType = new TypeToken<Map<String, String>>() {
                        }.getType();
                        // A parse error or a bad number in any entry jumps to the catch block.
                        // Entries already written stay, because each one is applied on its own.
                        Map<String,String> restoredData = gson.fromJson(jsonObjResponse, mapType); // update local data

                        // An empty object means the server holds no data, and a toast says so.
                        if(restoredData.size()>0) {
                            for (Map.Entry<String, String> item : restoredData.entrySet()) {

                                // Key markers pick the stored type. "LongConvert" is checked
                                // first, so a key with both markers is stored as a long. replace
                                // removes the marker wherever it appears in the key; for example
                                // "countLongConvert":"42" becomes putLong("count", 42).
                                if(item.getKey().contains("LongConvert")){
                                    //convert to long
                                    SharedPreferences purchasesPreferenceDB = getApplicationContext().getSharedPreferences(localAppData.getPreference(), Context.MODE_PRIVATE);
                                    SharedPreferences.Editor prefsEditor = purchasesPreferenceDB.edit();
                                    prefsEditor.putLong(item.getKey().replace("LongConvert",""), Long.parseLong(item.getValue()));
                                    prefsEditor.apply();
                                }else if(item.getKey().contains("IntConvert")){
                                    //convert to Int
                                    SharedPreferences purchasesPreferenceDB = getApplicationContext().getSharedPreferences(localAppData.getPreference(), Context.MODE_PRIVATE);
                                    SharedPreferences.Editor prefsEditor = purchasesPreferenceDB.edit();
                                    prefsEditor.putInt(item.getKey().replace("IntConvert",""), Integer.parseInt(item.getValue()));
                                    prefsEditor.apply();
                                }else{
                                    //convert to String
                                    SharedPreferences purchasesPreferenceDB = getApplicationContext().getSharedPreferences(localAppData.getPreference(), Context.MODE_PRIVATE);
                                    SharedPreferences.Editor prefsEditor = purchasesPreferenceDB.edit();
                                    prefsEditor.putString(item.getKey(), item.getValue());
                                    prefsEditor.apply();
                                }
                            }
                            Utilities.showToast(PersonalProfile.this,getString(R.string.data_restored_from_server), Toast.LENGTH_LONG);
                            layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
                        } else{
                            Utilities.showToast(PersonalProfile.this,getString(R.string.no_data_in_server), Toast.LENGTH_LONG);
                            layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
                        }
                    }catch (Exception ex){
                        // Any exception while restoring ends here. The footer is hidden and an
                        // error toast is shown.
                        Utilities.showToast(PersonalProfile.this,getString(R.string.error_restoring_data), Toast.LENGTH_LONG);
                        layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
                    }


                }else{
                    layoutBinding.footerProgressBarHolder.setVisibility(View.GONE);
                    Utilities.showToast(PersonalProfile.this,getString(R.string.error_occurred_addetails_text), Toast.LENGTH_SHORT);
                }
                break;

        }

    }

    @Override
    public void OnElementSelected(Integer position) {

    }

    @Override
    public void OnElementUnselected(Integer position) {

    }

    @Override
    public void OnDialogContinue(String originTag, ArrayList<String> returnedParams) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the home (up) item is handled, and it closes the activity. Every other item returns
        // false.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
        }
        return false;
    }
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Fetches the AdsProvider instance again after each configuration change.
        AdsProvider.getInstance(this);
    }
}
