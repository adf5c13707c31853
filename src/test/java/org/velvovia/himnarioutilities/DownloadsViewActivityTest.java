/*
 * Exercises DownloadsViewActivity and FondosDownloadsViewActivity against a file server started
 * for each test, with the downloader library's service hosted in the same process. setUp clears
 * two settings singletons, points onlineFileServer at the server, sets a temporary storage and the
 * MQ quality, grants the storage permission and reports wifi. It also registers Picasso's
 * provider, binds the downloader service host, hands the message flow back to the app's side and
 * registers free space. Tests build a DownloaderConfig as the sung-songs screen would, open the
 * screen, pick storage, quality, tab and rows, and tap menu entries. They then poll with waitFor
 * until a dialog, toast or view state appears, and check the files on disk and the row icons.
 * tearDown destroys the activities, pauses and unbinds the downloader and stops the server.
 */
package org.velvovia.himnarioutilities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.MessageSnapshotGate;
import com.liulishuo.filedownloader.message.MessageSnapshotFlow;
import com.liulishuo.filedownloader.services.FileDownloadService;
import com.squareup.picasso.PicassoProvider;
import com.velvovia.advenzutils.GlobalUtilitiesVars;
import com.velvovia.advenzutils.Utilities;
import com.velvovia.coritosadventistas.Audio;
import com.velvovia.coritosadventistas.TextSlideViewActivity;
import com.velvovia.standin.FileServerStandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Song and background downloads from the file server stand-in (stubs/files serves c001..c005 and
 * fondo1..3), through the downloader library and its service, which the test hosts.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadsViewActivityTest {
    private final Application app = ApplicationProvider.getApplicationContext();
    private final List<ActivityController<?>> controllers = new ArrayList<>();
    private FileServerStandIn server;
    /**
     * Temporary folder set as the default storage; the first test replaces it with the path of the
     * storage button it picks, so song() looks where the files went.
     */
    private File storage;

    @Before
    public void setUp() throws Exception {
        // These singletons keep the context of the test that made them.
        for (Class<?> c : new Class<?>[]{com.velvovia.coritosadventistas.AppSettings.class, com.velvovia.advenzutils.UtilitiesSettings.class}) {
            Field instance = c.getDeclaredField("ourInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new FileServerStandIn();
        GlobalUtilitiesVars.onlineFileServer = server.start(0);
        // A new temporary directory for each test, so files from one test can't make another one
        // pass.
        storage = Files.createTempDirectory("storage").toFile();
        CommonHimnarioSettings.getInstance(app).setDefaultStorageLocation(storage.getAbsolutePath(), "CantadoStorageLocation");
        CommonHimnarioSettings.getInstance(app).setDefaultQuality("MQ", "CantadoQuality");
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Picasso gets its context from this provider, so the provider must exist before a screen
        // loads images.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // The host's part: the downloader binds its service, and checks the free space.
        Intent service = new Intent(app, FileDownloadService.SeparateProcessService.class);
        FileDownloadService host = Robolectric.setupService(FileDownloadService.SeparateProcessService.class);
        // The app's bind to the separate-process service class now receives this host's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, FileDownloadService.SeparateProcessService.class), host.onBind(service));
        // On a phone the service runs in its own process; here both sides share the message flow,
        // which the service just claimed, so the app's side gets it back.
        MessageSnapshotFlow.getImpl().setReceiver(new MessageSnapshotGate());
        // Registers 100000 blocks in total, free and available for "/", so the downloader's free
        // space check sees room.
        ShadowStatFs.registerStats("/", 100000, 100000, 100000);
    }

    @After
    public void tearDown() {
        for (ActivityController<?> controller : controllers) {
            controller.pause().stop().destroy();
        }
        // The downloader is a process-wide singleton: the next test binds its own service host.
        FileDownloader.getImpl().pauseAll();
        FileDownloader.getImpl().unBindService();
        server.stop();
    }

    /**
     * Deadline of 20 s; each round sleeps 10 ms for the downloader's threads, then moves the
     * looper clock 20 ms so delayed callbacks run.
     */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("condition not reached", System.currentTimeMillis() < end);
            Thread.sleep(10);
            // The downloader posts its callbacks with small delays, so the clock is moved on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    /** The config as MainActivity builds it for the sung songs, for the given audio names. */
    private DownloaderConfig config(String... nombres) {
        // The preference keys match the ones setUp wrote, so the screen reads that storage and
        // quality. Each name becomes one FileDownload with the same title and file name, with the
        // config's extensions, keys and type copied in.
        DownloaderConfig confs = new DownloaderConfig();
        confs.setType("Cantado");
        confs.setActivityTitle("Cantados");
        confs.setLowQext(app.getString(com.velvovia.coritosadventistas.R.string.low_quality_ext));
        confs.setMidQext(app.getString(com.velvovia.coritosadventistas.R.string.medium_quality_ext));
        confs.setHighQext(app.getString(com.velvovia.coritosadventistas.R.string.high_quality_ext));
        confs.setLowQSize("1 MB");
        confs.setMidQsize("2 MB");
        confs.setHighQSize("3 MB");
        confs.setStoragePreferenceType("CantadoStorageLocation");
        confs.setQualityPreferenceType("CantadoQuality");
        ArrayList<FileDownload> down = new ArrayList<>();
        for (String nombre : nombres) {
            FileDownload fileDownload = new FileDownload();
            fileDownload.setDownloadTitle(nombre);
            // One file per element; anElementWhoseFilesAllFailIsRetriedAsOneElement raises the
            // first one to 2.
            fileDownload.setNumElements(1);
            fileDownload.setFileName(nombre);
            fileDownload.setHighQext(confs.getHighQext());
            fileDownload.setMidQext(confs.getMidQext());
            fileDownload.setLowQext(confs.getLowQext());
            fileDownload.setStoragePreferenceType(confs.getStoragePreferenceType());
            fileDownload.setQualityPreferenceType(confs.getQualityPreferenceType());
            fileDownload.setType(confs.getType());
            down.add(fileDownload);
        }
        confs.setDownloadElements(down);
        return confs;
    }

    private <T extends android.app.Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        controllers.add(controller);
        return controller.get();
    }

    private DownloadsViewActivity downloads(DownloaderConfig confs) {
        // The config travels as the "Configs" extra.
        return start(DownloadsViewActivity.class, new Intent(app, DownloadsViewActivity.class).putExtra("Configs", confs));
    }

    private static Menu menu(android.app.Activity activity) {
        // The menu lives on the toolbar, not on the activity's options menu.
        return ((androidx.appcompat.widget.Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /** Taps a menu entry, as its android:onClick in downloads_bar_menu wires it. */
    private static void tap(android.app.Activity activity, int parentId, int subIndex) {
        Menu menu = menu(activity);
        // A negative subIndex taps a top-level entry; otherwise the entry at subIndex in that
        // item's submenu is run, so tap(activity, R.id.menu_delete, 0) picks the first delete
        // entry.
        if (subIndex < 0) {
            menu.performIdentifierAction(parentId, 0);
        } else {
            ((MenuBuilder) menu).performItemAction(menu.findItem(parentId).getSubMenu().getItem(subIndex), 0);
        }
        // Idling runs what the menu action posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Robolectric's TabHost draws no tab indicators to tap, so the tab is chosen as a tap would. */
    private static void openTab(android.app.Activity activity, int tab) {
        ((android.widget.TabHost) activity.findViewById(R.id.tabsContainer)).setCurrentTab(tab);
        // Idling lets the tab's content settle before rows are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View row(android.app.Activity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.downloadsList);
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so the
        // list is scrolled there and idled first.
        list.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int cloudIcon(DownloadsViewActivity activity, int position) {
        ImageButton cloud = row(activity, position).findViewById(R.id.bttCloud);
        // The resource id the cloud button's drawable was made from, such as ic_pending_download
        // or ic_already_downloaded.
        return shadowOf(cloud.getDrawable()).getCreatedFromResId();
    }

    private static String latestCompatMessage() {
        androidx.appcompat.app.AlertDialog dialog = latestCompatDialog();
        TextView message = dialog == null ? null : dialog.findViewById(android.R.id.message);
        // Returns "" when no appcompat dialog or message view exists, so waitFor conditions stay
        // false instead of throwing.
        return message == null ? "" : message.getText().toString();
    }

    private static androidx.appcompat.app.AlertDialog latestCompatDialog() {
        // Walks the shown dialogs from newest to oldest and returns the newest appcompat
        // AlertDialog, skipping dialogs of other types.
        for (int i = org.robolectric.shadows.ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--) {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getShownDialogs().get(i);
            if (dialog instanceof androidx.appcompat.app.AlertDialog) {
                return (androidx.appcompat.app.AlertDialog) dialog;
            }
        }
        return null;
    }

    private TextSlideViewActivity viewer(String numero) {
        // Reads the song asset through Utilities; when the JSON object has several entries, the
        // last one parsed is passed to the viewer.
        String json = Utilities.getInstance(app).getJsonStringFromAsset("es/" + numero + ".json");
        Audio song = null;
        for (Map.Entry<String, JsonElement> entry : JsonParser.parseString(json).getAsJsonObject().entrySet()) {
            song = new Gson().fromJson(entry.getValue(), Audio.class);
        }
        return start(TextSlideViewActivity.class, new Intent(app, TextSlideViewActivity.class).putExtra("objPassed", song));
    }

    private File song(String nombre) {
        // Reads the storage field at call time, so after the first test reassigns it the path
        // follows the chosen storage.
        return new File(storage, app.getString(com.velvovia.coritosadventistas.R.string.APP_DOWNLOAD_DIR) + "Cantado/" + nombre + ".mp3");
    }

    @Test
    public void songsAreDownloadedShownAsDownloadedAndDeleted() throws Exception {
        DownloadsViewActivity activity = downloads(config("c001", "c002", "c003"));
        // The download entry is enabled only once the screen's initial count has run.
        waitFor(() -> menu(activity).findItem(R.id.menu_download).isEnabled());
        // The user picks the first storage and the high quality.
        RadioButton firstStorage = (RadioButton) ((android.widget.RadioGroup) activity.findViewById(R.id.storageGroup)).getChildAt(0);
        firstStorage.performClick();
        // The chosen storage's path is the button's hint.
        storage = new File(firstStorage.getHint().toString());
        // High quality, so the stored file must match the HQ file byte for byte.
        activity.findViewById(R.id.rbtCalidadAlta).performClick();
        openTab(activity, 1);
        // Rows 0 and 2 are checked and row 1 is left out; checked rows show the pending icon.
        row(activity, 0).findViewById(R.id.chkDescarga).performClick();
        row(activity, 2).findViewById(R.id.chkDescarga).performClick();
        assertEquals(R.drawable.ic_pending_download, cloudIcon(activity, 0));

        tap(activity, R.id.downloadSelectedBtt, -1);
        String finished = app.getString(R.string.finished_downloads_text);
        // Polls until the finished-downloads message is shown.
        waitFor(() -> latestCompatMessage().equals(finished));

        assertTrue(song("c001").isFile());
        // c002 was not checked, so it was never fetched.
        assertFalse(song("c002").exists());
        assertTrue(song("c003").isFile());
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/MickecastApi/AppsResources/CAA/es/Cantado/HQ/c003.mp3").toPath()),
                Files.readAllBytes(song("c003").toPath()));
        assertEquals(R.drawable.ic_already_downloaded, cloudIcon(activity, 0));
        assertEquals(R.drawable.ic_pending_download, cloudIcon(activity, 1));
        assertEquals(R.drawable.ic_already_downloaded, cloudIcon(activity, 2));

        // Delete the first one: select it, Delete > Delete selected, confirm.
        row(activity, 0).findViewById(R.id.chkDescarga).performClick();
        tap(activity, R.id.menu_delete, 0);
        // Confirming with the positive button runs the deletion; the idle lets it finish.
        latestCompatDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertFalse(song("c001").exists());
        assertTrue(song("c003").isFile());
        // Row 0 shows the pending icon again once its file is gone.
        assertEquals(R.drawable.ic_pending_download, cloudIcon(activity, 0));
    }

    @Test
    public void theViewerDownloadsItsSongAndTheScreenCloses() throws Exception {
        TextSlideViewActivity viewer = viewer("2");
        viewer.findViewById(com.velvovia.coritosadventistas.R.id.bttDownloadAlone).performClick();
        // Robolectric records the started intent without launching it, so the test opens the
        // download screen itself from that intent.
        Intent opened = shadowOf(viewer).getNextStartedActivity();

        DownloadsViewActivity activity = start(DownloadsViewActivity.class, opened);
        // The screen closes itself once the viewer's single song is downloaded; only c002 arrives.
        waitFor(activity::isFinishing);
        assertTrue(song("c002").isFile());
        assertFalse(song("c001").exists());
        // The viewer finds the file where the downloader put it.
        ImageButton download = viewer("2").findViewById(com.velvovia.coritosadventistas.R.id.bttDownloadAlone);
        assertEquals(R.drawable.ic_already_downloaded, shadowOf(download.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aSongTheServerCannotServeReportsTheFailure() throws Exception {
        DownloaderConfig confs = config("c001", "c006");
        // Only the second element (c006) is downloaded automatically; the server offers only c001
        // to c005, so it answers 404.
        confs.addIdsToAutoDownload(1);
        confs.setCloseAfterDownload(true);
        DownloadsViewActivity activity = downloads(confs);
        String failed = app.getString(R.string.finished_download_failed_downloads_text) + " Server Message: ";
        waitFor(() -> latestCompatMessage().startsWith(failed));
        assertTrue(latestCompatMessage().contains("404"));
        assertFalse(song("c006").exists());
        // Although the config asks to close after downloading, the screen stays open when the
        // download fails.
        assertFalse(activity.isFinishing());
        // The failed row keeps the pending icon.
        assertEquals(R.drawable.ic_pending_download, cloudIcon(activity, 1));
    }

    @Test
    public void anElementWhoseFilesAllFailIsRetriedAsOneElement() throws Exception {
        DownloaderConfig confs = config("c006", "c001", "c002");
        // Element 0 is c006 with two files, neither of which the server has; all three elements
        // are downloaded automatically.
        confs.getDownloadElements().get(0).setMidQext(".jpg");
        confs.getDownloadElements().get(0).setNumElements(2);
        for (int i = 0; i < 3; i++) {
            confs.addIdsToAutoDownload(i);
        }
        // The first count and the first round run; the retry round waits.
        List<Runnable> held = new ArrayList<>();
        // Tasks are collected in held instead of running, so the test controls which rounds
        // execute.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        DownloadsViewActivity activity = downloads(confs);
        // Runs exactly two held tasks in order, idling after each so their results are posted.
        for (int round = 0; round < 2; round++) {
            held.remove(0).run();
            shadowOf(Looper.getMainLooper()).idle();
        }
        String retrying = app.getString(R.string.retrying_failed_downloads);
        waitFor(() -> retrying.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        // Both of its files failed, and the retry round counts it once, after the others came in.
        assertEquals(1, ((android.widget.ProgressBar) activity.findViewById(R.id.progressBar)).getMax());
        assertTrue(song("c001").isFile());
        assertTrue(song("c002").isFile());
    }

    /** Slips M1, M2 and L2: the overlay blocks the screen during the first count, and then lets go. */
    @Test
    public void theOverlayCoversTheInitialCountAndTheMenuIsUsableAfterIt() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 512 MB of total memory is what makes the screen show its low-memory notice.
        memory.totalMem = 512L * 1024 * 1024;
        shadowOf(app.getSystemService(ActivityManager.class)).setMemoryInfo(memory);
        List<Runnable> held = new ArrayList<>();
        // With the executor held, the initial count has not run when the screen opens, so the
        // overlay is up and downloading is disabled.
        ShadowPausedAsyncTask.overrideExecutor(held::add);

        DownloadsViewActivity activity = downloads(config("c001"));
        assertTrue(activity.mOverlayDialog.isShowing());
        assertFalse(menu(activity).findItem(R.id.menu_download).isEnabled());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.txtPoorPhone).getVisibility());

        // A copy of held is walked so tasks added while running do not change the list being
        // iterated.
        for (Runnable task : new ArrayList<>(held)) {
            task.run();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.mOverlayDialog.isShowing());

        // A menu built again after the count must stay usable.
        activity.invalidateOptionsMenu();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(menu(activity).findItem(R.id.menu_download).isEnabled());
        assertFalse(activity.mOverlayDialog.isShowing());
    }

    /**
     * Opened without extras (as an ad action does): the built-in backgrounds and the server's. The
     * RAM can't be read here ("notFound", slip H1), so the low quality image is fetched.
     */
    @Test
    public void aBackgroundIsDownloadedAndShownByTheViewer() throws Exception {
        FondosDownloadsViewActivity activity = start(FondosDownloadsViewActivity.class, new Intent(app, FondosDownloadsViewActivity.class));
        RadioButton firstStorage = (RadioButton) ((android.widget.RadioGroup) activity.findViewById(R.id.storageGroup)).getChildAt(0);
        firstStorage.performClick();
        // Picking a storage saves it as the backgrounds' storage location.
        String fondoStorage = CommonHimnarioSettings.getInstance(app).getDefaultImagenesFondoStorageLocation();
        assertEquals(firstStorage.getHint().toString(), fondoStorage);

        openTab(activity, 1);
        RecyclerView list = activity.findViewById(R.id.downloadsList);
        // The list shows 6 backgrounds, and row 0's download button is disabled.
        assertEquals(6, list.getAdapter().getItemCount());
        assertFalse(row(activity, 0).findViewById(R.id.bttDownloadFondo).isEnabled());

        // Going back to the storages tab while it downloads pauses it, and the list is usable after.
        row(activity, 3).findViewById(R.id.bttDownloadFondo).performClick();
        ((android.widget.TabHost) activity.findViewById(R.id.tabsContainer)).setCurrentTab(0);
        // The switch to the storages tab and back happens while row 3 downloads; the wait then
        // checks the row comes back usable with its progress bar hidden.
        openTab(activity, 1);
        waitFor(() -> row(activity, 3).findViewById(R.id.bttDownloadFondo).isEnabled());
        assertEquals(View.GONE, row(activity, 3).findViewById(R.id.progressBar).getVisibility());

        View fondo1 = row(activity, 3);
        assertTrue(fondo1.findViewById(R.id.bttDownloadFondo).isEnabled());
        // The download is started again and must finish this time.
        fondo1.findViewById(R.id.bttDownloadFondo).performClick();

        // The folder the viewer picks its image backgrounds from.
        File folder = new File(fondoStorage + app.getString(com.velvovia.coritosadventistas.R.string.APP_DOWNLOAD_DIR) + "FondosVisor");
        // The delete button shows once the background is on disk; the folder then holds only
        // fondo1.jpg, byte-equal to the served LQ image.
        waitFor(() -> row(activity, 3).findViewById(R.id.bttDeleteFondo).getVisibility() == View.VISIBLE);
        assertArrayEquals(new String[]{"fondo1.jpg"}, folder.list());
        assertArrayEquals(Files.readAllBytes(new File("stubs/files/MickecastApi/AppsResources/Fondos/FondosVisor/LQ/fondo1.jpg").toPath()),
                Files.readAllBytes(new File(folder, "fondo1.jpg").toPath()));

        // An image background picks at random among the downloaded ones and the three built-in
        // ones; the downloaded one is the only 120x200 picture.
        CommonHimnarioSettings.getInstance(app).setDefaultBackgroundType("Image");
        Bitmap shown = null;
        // Opens up to 40 viewers, each waiting for its bitmap, until a 120-wide picture shows,
        // since the background is picked at random.
        for (int i = 0; i < 40 && (shown == null || shown.getWidth() != 120); i++) {
            ImageView background = viewer("1").findViewById(com.velvovia.coritosadventistas.R.id.imgBackground);
            waitFor(() -> background.getDrawable() instanceof BitmapDrawable);
            shown = ((BitmapDrawable) background.getDrawable()).getBitmap();
        }
        // Reaching 120x200 proves the downloaded image was shown at least once.
        assertEquals(120, shown.getWidth());
        assertEquals(200, shown.getHeight());
    }
}
