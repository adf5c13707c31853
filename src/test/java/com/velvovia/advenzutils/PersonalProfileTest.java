/*
 * Robolectric tests of the profile screen, reached from the name in the main list's drawer header.
 * The first test signs in through FirebaseUI's KickoffActivity, feeds the result back to the
 * profile, and checks the user in both the profile and the header before signing out. The second
 * test backs up favourites and the playlist to the API server, clears them, and restores them.
 * Each step that waits on the server polls for the expected toast with waitFor.
 */
package com.velvovia.advenzutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.test.core.app.ApplicationProvider;

import com.firebase.ui.auth.KickoffActivity;
import com.google.android.material.navigation.NavigationView;
import com.velvovia.coritosadventistas.AppSettings;
import com.velvovia.coritosadventistas.GlobalVars;
import com.velvovia.coritosadventistas.MainActivity;
import com.velvovia.coritosadventistas.databinding.NavHeaderMainBinding;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalProfileTest {
    private final Context context = ApplicationProvider.getApplicationContext();
    private final StandInTestSupport support = new StandInTestSupport();
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        support.setUp();
        // Set after support.setUp, which sets this flag to true; reversing the two lines would
        // undo it.
        GlobalVars.isAppJustOpened = false;
    }

    @After
    public void tearDown() {
        if (controller != null)
            controller.pause().stop().destroy();
        support.tearDown();
    }

    private MainActivity openList() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the list's posted work before the drawer is used.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Opens the start drawer (as a swipe would) and returns its header. */
    private static NavHeaderMainBinding openDrawer(MainActivity list) {
        DrawerLayout drawer = list.findViewById(R.id.drawer_layout);
        // Closing and then opening without animation leaves the drawer open at once, whatever its
        // earlier state.
        drawer.closeDrawer(GravityCompat.START, false);
        drawer.openDrawer(GravityCompat.START, false);
        // The header is bound from the navigation view's first header.
        return NavHeaderMainBinding.bind(((NavigationView) list.findViewById(R.id.nav_view)).getHeaderView(0));
    }

    private static PersonalProfile openProfile(MainActivity list) {
        // Tapping the header name starts the profile screen; its intent is then used to build it.
        openDrawer(list).txtProfileName.performClick();
        Intent profile = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(PersonalProfile.class, profile).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void signingInShowsTheUserInTheProfileAndTheDrawerHeader() {
        MainActivity list = openList();
        PersonalProfile profile = openProfile(list);
        // The login button starts the sign-in screen for a result.
        profile.findViewById(R.id.bttLogin).performClick();

        // the host's part: the sign-in screen runs, and its result goes back to the profile
        ShadowActivity.IntentForResult signIn = shadowOf(profile).getNextStartedActivityForResult();
        KickoffActivity form = Robolectric.buildActivity(KickoffActivity.class, signIn.intent).setup().get();
        // In the form's content, child 1 is the name field, child 2 the email field and child 3
        // the submit button.
        ViewGroup fields = (ViewGroup) ((ViewGroup) form.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) fields.getChildAt(1)).setText("Ana Pérez");
        ((EditText) fields.getChildAt(2)).setText("ana@example.org");
        fields.getChildAt(3).performClick();
        // The form's result code and data are delivered to the profile as if the sign-in screen
        // had finished.
        shadowOf(profile).receiveResult(signIn.intent, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();

        // The profile shows the entered name, and its details include the email.
        assertEquals("Ana Pérez", text(profile, R.id.user_name));
        assertTrue(text(profile, R.id.txt_auth_details).contains("ana@example.org"));
        // While signed in, the button offers to close the session.
        assertEquals(context.getString(R.string.close_sesion_txt), text(profile, R.id.bttLogin));

        // Reopening the drawer shows the header updated with the signed-in name and email.
        NavHeaderMainBinding header = openDrawer(list);
        assertEquals("Ana Pérez", header.txtProfileName.getText().toString());
        assertEquals("ana@example.org", header.txtProfileMail.getText().toString());

        // A second click signs out.
        profile.findViewById(R.id.bttLogin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(context.getString(R.string.log_in_txt), text(profile, R.id.bttLogin));
        // After sign-out the profile shows the anonymous label again.
        assertEquals(context.getString(R.string.anonymous_txt), text(profile, R.id.user_name));
        // Backups and restores go back to the id the profile was opened with.
        assertEquals(Utilities.getUserId(profile), profile.localAppData.getUserId());
    }

    @Test
    public void aBackupThenARestoreBringsTheFavouritesBack() throws Exception {
        // The user id and both lists are set before the profile opens, so the backup sends these
        // values.
        UtilitiesSettings.getInstance(context).setUserId("usuario-de-prueba-01");
        AppSettings.getInstance(context).setFavoriteCSVList("3,7,12");
        AppSettings.getInstance(context).setPlaylistCSV("5");
        PersonalProfile profile = openProfile(openList());

        profile.findViewById(R.id.bttSaveData).performClick();
        final String backedUp = context.getString(R.string.data_backed_up_txt);
        // The backup toast shows that the server accepted the data.
        StandInTestSupport.waitFor(() -> backedUp.equals(ShadowToast.getTextOfLatestToast()));

        // Both lists are emptied so that only the restore can bring them back.
        AppSettings.getInstance(context).setFavoriteCSVList("");
        AppSettings.getInstance(context).setPlaylistCSV("");
        profile.findViewById(R.id.bttRestoreData).performClick();
        final String restored = context.getString(R.string.data_restored_from_server);
        // The restore toast appears only after the server data has been applied.
        StandInTestSupport.waitFor(() -> restored.equals(ShadowToast.getTextOfLatestToast()));

        // Both lists match what was backed up.
        assertEquals("3,7,12", AppSettings.getInstance(context).getFavoriteCSVList());
        assertEquals("5", AppSettings.getInstance(context).getPlaylistCSV());
    }
}
