/*
 * Inflates every listed view-binding class by reflection, then checks that the drawers and menus
 * hold the item ids and action view types the app casts. A set-up AppCompatActivity supplies the
 * inflater for most layouts, and a TextSlideViewActivity supplies it for the viewer's layout.
 */
package com.velvovia.coritosadventistas;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.view.Menu;
import android.widget.CheckBox;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;

import com.google.android.material.navigation.NavigationView;
import com.velvovia.coritosadventistas.databinding.ActivityMainBinding;
import com.velvovia.coritosadventistas.databinding.VisorTextSlideBinding;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LayoutsTest {
    /**
     * The names are strings because the classes span three packages, and two share the simple name
     * GenericToolbarBinding; a missing class fails with ClassNotFoundException.
     */
    private static final String[] BINDINGS = {
            "com.velvovia.coritosadventistas.databinding.ActivityMainBinding",
            "com.velvovia.coritosadventistas.databinding.AppBarMainBinding",
            "com.velvovia.coritosadventistas.databinding.ContentMainBinding",
            "com.velvovia.coritosadventistas.databinding.CantoItemBinding",
            "com.velvovia.coritosadventistas.databinding.ConfigurationsViewBinding",
            "com.velvovia.coritosadventistas.databinding.VisorTextSlideBinding",
            "com.velvovia.coritosadventistas.databinding.NavHeaderMainBinding",
            "com.velvovia.coritosadventistas.databinding.NavHeaderSidebarBinding",
            "com.velvovia.coritosadventistas.databinding.GenericToolbarBinding",
            "com.velvovia.coritosadventistas.databinding.VisorViewToolbarBinding",
            "com.velvovia.advenzutils.databinding.GenericToolbarBinding",
            "com.velvovia.advenzutils.databinding.FooterLayoutBinding",
            "com.velvovia.advenzutils.databinding.MickecastAdsLayoutBinding",
            "com.velvovia.advenzutils.databinding.UselessLayoutBinding",
            "com.velvovia.advenzutils.databinding.AboutActivityLayoutBinding",
            "com.velvovia.advenzutils.databinding.ActivityDonacionesBinding",
            "com.velvovia.advenzutils.databinding.ActivityPersonalProfileBinding",
            "org.velvovia.himnarioutilities.databinding.DownloadsViewBinding",
            "org.velvovia.himnarioutilities.databinding.DownloadItemBinding",
            "org.velvovia.himnarioutilities.databinding.FondosDownloadViewBinding",
            "org.velvovia.himnarioutilities.databinding.FondosDownloadItemBinding",
            "org.velvovia.himnarioutilities.databinding.CustomSliderLayoutBinding",
    };

    /**
     * JUnit makes a new test object for each test, so each test gets fresh activities.
     */
    private final AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    /**
     * get() without setup() only constructs the viewer, so its onCreate never runs; it serves only
     * as the inflater's context.
     */
    private final TextSlideViewActivity viewer = Robolectric.buildActivity(TextSlideViewActivity.class).get();

    /**
     * Each binding's bind() throws when its layout lacks a view, or holds one of another type. A menu's onClick
     * handlers are resolved when it is inflated, so the viewer's layout is inflated by the viewer.
     */
    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        for (String name : BINDINGS) {
            LayoutInflater inflater = (name.endsWith("VisorTextSlideBinding") ? viewer : activity).getLayoutInflater();
            // The static inflate is invoked with a null receiver. A failure inside it surfaces as
            // an InvocationTargetException, and the class name becomes the assertion message.
            assertNotNull(name, Class.forName(name).getMethod("inflate", LayoutInflater.class).invoke(null, inflater));
        }
    }

    /** The drawers hold every item MainActivity and the viewer switch on, with the action views they cast. */
    @Test
    public void menusHoldTheItemsTheCodeUses() {
        ActivityMainBinding main = ActivityMainBinding.inflate(activity.getLayoutInflater());
        int[] drawerIds = {R.id.nav_share, R.id.nav_categoria_todos, R.id.nav_favoritos, R.id.nav_categoria_juvenil,
                R.id.nav_categoria_infantil, R.id.configuraciones, R.id.nav_sugerencias, R.id.nav_acercade, R.id.nav_support,
                R.id.nav_privacy, R.id.nav_calificar, R.id.donaciones, R.id.fbPage, R.id.descarga_cantados,
                R.id.descarga_fondos_visor, R.id.nav_sing_excercise};
        for (int id : drawerIds) {
            // An id passes if either drawer holds it, and its resource name labels the failure.
            assertTrue(activity.getResources().getResourceName(id),
                    main.navView.getMenu().findItem(id) != null || main.rigthDrawer.getMenu().findItem(id) != null);
        }

        NavigationView viewerDrawer = VisorTextSlideBinding.inflate(viewer.getLayoutInflater()).rightDrawer;
        // A missing item would make findItem return null and fail the test with an exception
        // instead of an assertion.
        assertTrue(viewerDrawer.getMenu().findItem(R.id.nav_active_shadow).getActionView() instanceof CheckBox);
        assertNotNull(viewerDrawer.getMenu().findItem(R.id.text_transition_group));

        // The toolbar only supplies an empty Menu; both menu files are inflated into that one
        // menu.
        Menu menu = new androidx.appcompat.widget.Toolbar(activity).getMenu();
        activity.getMenuInflater().inflate(R.menu.main, menu);
        assertTrue(menu.findItem(R.id.action_search).getActionView() instanceof SearchView);
        activity.getMenuInflater().inflate(R.menu.menu_viewers, menu);
        assertNotNull(menu.findItem(R.id.sidemenu));
    }
}
