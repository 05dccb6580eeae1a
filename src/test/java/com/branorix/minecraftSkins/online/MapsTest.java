/*
 * Runs ActivityMaps and ActivityMapDetail against a local TestSupport server, which serves the
 * maps feed, the preview images and the map zips from base. ActivityMaps loads the feed in the
 * background and then either builds mapAdapter or shows failedDialog; a good feed is cached in
 * sampleapps.json, so later failed or offline loads can list it. waitFor polls until one of those
 * fields is set. ActivityMapDetail takes a link, a description and three preview URLs as extras.
 * Install downloads the zip into the worlds folder's cache and unzips it there, reporting through
 * downloadDialog and resultDialog.
 */
package com.branorix.minecraftSkins.online;

import static com.branorix.minecraftSkins.online.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.branorix.minecraftSkins.online.Activities.ActivityMain;
import com.branorix.minecraftSkins.online.Activities.ActivityMapDetail;
import com.branorix.minecraftSkins.online.Activities.ActivityMaps;
import com.branorix.minecraftSkins.online.Applications.MyApplication;
import com.mods.mcpe.skins.minecraftpe.maps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import config.AppConfig;

/** Jobs 8 and 9: the maps list from the feed and the map detail, served from this machine. */
@RunWith(RobolectricTestRunner.class)
public class MapsTest {
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    TestSupport server = new TestSupport();
    String base, feed;
    /**
     * The game's worlds folder in external storage, where installed maps are unzipped; the tests
     * read and write it directly.
     */
    File worlds = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftWorlds");

    @Before
    public void setUp() throws Exception {
        base = server.serve();
        AppConfig.mapsUrl = base + "/maps.json";
        // Built here rather than in a field initialiser because map() needs base, which is only
        // known once the server is serving; the feed lists Castle first, then Island.
        feed = "{\"data\":{\"maps\":[" + map("Castle") + "," + map("Island") + "]}}";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * One feed entry whose zip link and three preview URLs all point back at the local server.
     */
    String map(String name) {
        return "{\"name\":\"" + name + "\",\"link\":\"" + base + "/" + name + ".zip\",\"description\":\"About " + name + "\","
                + "\"preview1\":\"" + base + "/1.png\",\"preview2\":\"" + base + "/2.png\",\"preview3\":\"" + base + "/3.png\"}";
    }

    ActivityMaps listed() throws Exception {
        ActivityMaps maps = Robolectric.buildActivity(ActivityMaps.class).setup().get();
        // Returns once the load has settled either way, built list or failed dialog, so callers
        // can assert on whichever happened.
        waitFor(() -> maps.mapAdapter != null || maps.failedDialog != null);
        return maps;
    }

    String firstName(ActivityMaps maps) {
        // Requires the list to be laid out with every item bound before reading the title at
        // position 0; otherwise the view holder could be missing.
        assertTrue(maps.mapsList.getHeight() > 0 && maps.mapsList.getChildCount() == maps.mapAdapter.getItemCount());
        return ((TextView) maps.mapsList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.map_name)).getText().toString();
    }

    @Test
    public void feedListsItsMapsAndATapOpensTheDetail() throws Exception {
        server.answer("/maps.json", 200, feed);
        ActivityMaps maps = listed();
        assertEquals(2, maps.mapAdapter.getItemCount());
        assertEquals("Castle", firstName(maps));
        // A successful body is cached verbatim.
        assertEquals(feed, new String(Files.readAllBytes(new File(app.getFilesDir(), "sampleapps.json").toPath())));
        assertFalse(maps.loadingDialog.isShowing());
        // Inline AsyncTask execution for the reloads that the refresh button triggers below.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestSupport.setOnline(false);
        // Offline for 1.5 seconds lets the connectivity poll show noConnectionDialog. Back online,
        // two quick refresh clicks must still leave two items and no dialog showing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        TestSupport.setOnline(true);
        View refresh = maps.noConnectionDialog.findViewById(R.id.refresh);
        refresh.performClick();
        refresh.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(2, maps.mapAdapter.getItemCount());
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        // Tapping the second item passes Island's link, description and previews as extras, and
        // counts one interstitial show.
        maps.mapsList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(maps).getNextStartedActivity();
        assertEquals(ActivityMapDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(base + "/Island.zip", detail.getStringExtra(ActivityMapDetail.EXTRA_MAP_LINK));
        assertEquals("About Island", detail.getStringExtra(ActivityMapDetail.EXTRA_MAP_DESCRIPTION));
        assertEquals(base + "/3.png", detail.getStringExtra(ActivityMapDetail.EXTRA_PREVIEW_3));
        assertEquals(1, app.admobInterstitialAd.shown);
        maps.backButton.performClick();
        assertTrue(maps.isFinishing());
    }

    @Test
    public void withoutA200OrOfflineTheCacheIsListed() throws Exception {
        server.answer("/maps.json", 500, "");
        // A 500 with no cache ends in the failed dialog; once the cache file exists, the same
        // failing load lists the two cached maps.
        assertNotNull(listed().failedDialog);
        Files.write(new File(app.getFilesDir(), "sampleapps.json").toPath(), feed.getBytes());
        ActivityMaps cached = listed();
        assertEquals(2, cached.mapAdapter.getItemCount());

        // The device goes offline just before each load runs, so the server's "{}" is never
        // fetched and the cached feed, Castle first, is listed.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            TestSupport.setOnline(false);
            task.run();
        });
        server.answer("/maps.json", 200, "{}");
        assertEquals("Castle", firstName(listed()));
    }

    @Test
    public void badDataShowsTheFailedDialogWhoseTryAgainLoadsAnew() throws Exception {
        // A feed with no maps array counts as bad data.
        server.answer("/maps.json", 200, "{\"data\":{}}");
        ActivityController<ActivityMaps> controller = Robolectric.buildActivity(ActivityMaps.class);
        // Installed before setup so that every post of the connectivity poll is counted.
        TestSupport.CountingHandler polls = new TestSupport.CountingHandler();
        controller.get().handler = polls;
        ActivityMaps maps = controller.setup().get();
        waitFor(() -> maps.failedDialog != null);
        assertTrue(maps.failedDialog.isShowing());
        server.answer("/maps.json", 200, feed);
        maps.failedDialog.findViewById(R.id.try_btn).performClick();
        waitFor(() -> maps.mapAdapter != null);
        assertEquals(2, maps.mapAdapter.getItemCount());
        // Try again replaces the connectivity poll, and closing the screen ends it.
        polls.posts = 0;
        // In 1.5 seconds after try again there is exactly one post, so the old poll was replaced
        // rather than joined by a second; after destroy, 3 seconds bring none.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(1, polls.posts);
        controller.pause().stop().destroy();
        polls.posts = 0;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(0, polls.posts);

        // A body that is not JSON also fails, and its close button finishes the screen.
        server.answer("/maps.json", 200, "not json");
        ActivityMaps failed = listed();
        failed.failedDialog.findViewById(R.id.close_btn).performClick();
        assertTrue(failed.isFinishing());

        // A screen left while its load runs shows no failed dialog.
        ActivityController<ActivityMaps> left = Robolectric.buildActivity(ActivityMaps.class);
        // The screen is finished before its load runs, so when the load completes it must not show
        // a dialog on a leaving screen.
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            left.get().finish();
            task.run();
        });
        left.setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(left.get().failedDialog);
    }

    /**
     * Opens the detail screen with the extras ActivityMaps would pass, all pointing at the local
     * server.
     */
    ActivityMapDetail detail(String link) {
        Intent intent = new Intent(app, ActivityMapDetail.class).putExtra(ActivityMapDetail.EXTRA_MAP_LINK, base + link)
                .putExtra(ActivityMapDetail.EXTRA_MAP_DESCRIPTION, "A castle")
                .putExtra(ActivityMapDetail.EXTRA_PREVIEW_1, base + "/1.png").putExtra(ActivityMapDetail.EXTRA_PREVIEW_2, base + "/2.png")
                .putExtra(ActivityMapDetail.EXTRA_PREVIEW_3, base + "/3.png");
        return Robolectric.buildActivity(ActivityMapDetail.class, intent).setup().get();
    }

    @Test
    public void detailShowsTheMapAndInstallUnzipsItIntoTheWorlds() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("Castle/level.dat"));
            out.write("castle level".getBytes());
            // An entry whose path climbs out of its folder; the test checks that nothing is
            // written beside the worlds folder.
            out.putNextEntry(new ZipEntry("../escape.txt"));
            out.write("outside".getBytes());
        }
        server.answers.put("/Castle.zip", new Object[]{200, zip.toByteArray()});
        for (int i = 1; i <= 3; i++) {
            // Serves drawable PNGs from the project as previews; i % 2 + 1 gives skin2, skin1,
            // skin2 for pages 1 to 3.
            server.answers.put("/" + i + ".png", new Object[]{200, Files.readAllBytes(new File("src/main/res/drawable-nodpi/skin" + (i % 2 + 1) + ".png").toPath())});
        }
        ActivityMapDetail detail = detail("/Castle.zip");
        assertEquals("A castle", detail.descriptionView.getText().toString());
        assertEquals(3, detail.viewPager.getAdapter().getCount());
        assertEquals(3, detail.indicator.getChildCount());
        for (int i = 0; i < 3; i++) {
            // Each page is built and the test waits for its image to load, so all three preview
            // downloads must succeed.
            ImageView page = (ImageView) detail.previewAdapter.instantiateItem(new FrameLayout(detail), i);
            waitFor(() -> page.getDrawable() != null);
        }
        assertEquals(1, ((ViewGroup) detail.findViewById(R.id.banner_adview)).getChildCount());

        detail.installButton.performClick();
        assertTrue(detail.downloadDialog.isShowing());
        waitFor(() -> detail.resultDialog != null);
        // On success the counter reads "100 %" and the total is the zip's byte count followed by "
        // B"; the archive stays at cache/pack.zip until the done button is pressed.
        assertEquals("100 %", detail.counterText.getText().toString());
        assertEquals(zip.size() + " B", detail.totalText.getText().toString());
        assertEquals("castle level", new String(Files.readAllBytes(new File(worlds, "Castle/level.dat").toPath())));
        assertFalse(new File(worlds.getParentFile(), "escape.txt").exists());
        assertTrue(new File(worlds, "cache/pack.zip").exists());

        detail.resultDialog.findViewById(R.id.download_done).performClick();
        assertEquals(View.VISIBLE, detail.playButton.getVisibility());
        assertEquals(View.GONE, detail.installButton.getVisibility());
        // Done empties the cache folder and swaps the install button for play.
        assertEquals(0, new File(worlds, "cache").list().length);

        detail.playButton.performClick();
        // Without the game, play shows a toast; once installGame has registered it, play launches
        // that package.
        assertEquals(app.getString(R.string.minecraft_no_installed), ShadowToast.getTextOfLatestToast());
        String game = TestSupport.installGame();
        detail.playButton.performClick();
        assertEquals(game, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        detail.homeButton.performClick();
        assertEquals(ActivityMain.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
    }

    @Test
    public void aFailedDownloadOffersTryAgainAndCloseCancels() throws Exception {
        ActivityMapDetail detail = detail("/missing.zip");
        detail.installButton.performClick();
        // No answer is registered for this path, so the download fails and the result dialog
        // offers try again.
        waitFor(() -> detail.resultDialog != null);
        assertTrue(detail.resultDialog.isShowing());
        assertNotNull(detail.resultDialog.findViewById(R.id.try_btn));
        detail.resultDialog.findViewById(R.id.try_btn).performClick();
        assertTrue(detail.downloadDialog.isShowing());

        // Close during a download cancels it: a failure toast, the dialog hidden, and even after
        // half a second and an idle the cancelled download shows no result dialog.
        detail.downloadDialog.findViewById(R.id.close_btn).performClick();
        assertEquals("Download Failed !", ShadowToast.getTextOfLatestToast());
        assertFalse(detail.downloadDialog.isShowing());
        detail.resultDialog = null;
        Thread.sleep(500);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(detail.resultDialog);

        detail.backButton.performClick();
        assertTrue(detail.isFinishing());
        // A screen left during its download shows no result dialog.
        ActivityMapDetail left = detail("/missing.zip");
        left.installButton.performClick();
        // Leaving right after install ends the download without a result dialog.
        left.backButton.performClick();
        waitFor(() -> !left.downloadDialog.isShowing());
        assertNull(left.resultDialog);

        // An unzip that fails, here on a file standing where the map's folder goes, is a failure too.
        worlds.mkdirs();
        // A plain file where the map's folder must go makes the unzip fail, and that is reported
        // like a failed download, with try again.
        Files.write(new File(worlds, "Castle").toPath(), "a file".getBytes());
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("Castle/level.dat"));
            out.write("castle level".getBytes());
        }
        server.answers.put("/Castle.zip", new Object[]{200, zip.toByteArray()});
        ActivityMapDetail blocked = detail("/Castle.zip");
        blocked.installButton.performClick();
        waitFor(() -> blocked.resultDialog != null);
        assertNotNull(blocked.resultDialog.findViewById(R.id.try_btn));
    }
}
