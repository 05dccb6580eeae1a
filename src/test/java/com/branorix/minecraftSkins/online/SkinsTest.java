/*
 * Drives the skins grid and the skin detail activities under Robolectric. The `advance` helper
 * steps the paused main looper past the loading and connectivity delays. The grid test injects a
 * counting handler before setup, so after destroy it can show that polling has stopped. The detail
 * tests open the activity through `detail` with a skin index extra. They then click its buttons
 * and read the renderer's fields, the saved files, the game's options file and the started
 * intents. Connectivity and installed apps come from TestSupport, which sets the shadowed device
 * state before the code under test reads it.
 */
package com.branorix.minecraftSkins.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;

import com.branorix.minecraftSkins.online.Activities.ActivityMain;
import com.branorix.minecraftSkins.online.Activities.ActivitySkins;
import com.branorix.minecraftSkins.online.Activities.ActivitySkinsDetail;
import com.branorix.minecraftSkins.online.Applications.MyApplication;
import com.mods.mcpe.skins.minecraftpe.maps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import render.SkinRenderState;
import render.SkinRenderer;
import skindata.SkinResources;
import storage.StoragePaths;

/** Jobs 6 and 7: the skins grid and the skin detail. */
@RunWith(RobolectricTestRunner.class)
public class SkinsTest {
    /**
     * Cast to the app's own application class so tests can read its interstitial ad counter
     * `admobInterstitialAd.shown`.
     */
    MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

    /**
     * Moves the shadowed main looper's clock forward by ms and runs every task due by then, so
     * advance(0) runs only what is already due.
     */
    static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void gridShowsEverySkinAfterTheLoadingDialogAndATapOpensTheDetail() {
        ActivityController<ActivitySkins> controller = Robolectric.buildActivity(ActivitySkins.class);
        TestSupport.CountingHandler polls = new TestSupport.CountingHandler();
        // Swapped in before setup so every post the activity makes while creating goes through the
        // counter.
        controller.get().handler = polls;
        ActivitySkins skins = controller.setup().get();
        assertTrue(skins.loadingDialog.isShowing());
        assertEquals(View.GONE, skins.skinsList.getVisibility());
        // Five seconds of looper time is enough here for the loading dialog to close and the list
        // to appear.
        advance(5000);
        assertFalse(skins.loadingDialog.isShowing());
        assertEquals(View.VISIBLE, skins.skinsList.getVisibility());
        assertEquals(SkinResources.skins.length, skins.skinsList.getAdapter().getItemCount());
        assertEquals(2, ((GridLayoutManager) skins.skinsList.getLayoutManager()).getSpanCount());

        View banner = ((android.view.ViewGroup) skins.findViewById(R.id.banner_adview)).getChildAt(0);
        // The banner's child is expected to be 50 dp tall in pixels, rounded; at density 2 that is
        // 100.
        assertEquals(Math.round(50 * app.getResources().getDisplayMetrics().density), banner.getHeight());
        // Every skin must be laid out as a child, not just counted by the adapter, so position 1
        // below has a view holder to click.
        assertTrue(skins.skinsList.getHeight() > 0 && skins.skinsList.getChildCount() == SkinResources.skins.length);
        skins.skinsList.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent detail = shadowOf(skins).getNextStartedActivity();
        assertEquals(ActivitySkinsDetail.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra(ActivitySkinsDetail.EXTRA_SKIN_INDEX, -1));
        // Opening the detail also shows exactly one interstitial ad.
        assertEquals(1, app.admobInterstitialAd.shown);
        skins.backButton.performClick();
        assertTrue(skins.isFinishing());
        controller.pause().stop().destroy();
        // Reset after destroy, so any count from here on is a post made by a poll that outlived
        // the activity; three seconds must pass with none.
        polls.posts = 0;
        advance(3000);
        assertEquals(0, polls.posts);
    }

    @Test
    public void offlineTheNoConnectionDialogWaitsForTheNetwork() {
        // Offline is set before the activity is built so its first connectivity check already
        // fails.
        TestSupport.setOnline(false);
        ActivitySkins skins = Robolectric.buildActivity(ActivitySkins.class).setup().get();
        // Runs the tasks already due, which shows the no-connection dialog while the loading
        // dialog is never created.
        advance(0);
        assertTrue(skins.noConnectionDialog.isShowing());
        assertTrue(skins.loadingDialog == null);
        View refresh = skins.noConnectionDialog.findViewById(R.id.refresh);
        // A tap while still offline shows the progress bar and keeps the dialog open.
        refresh.performClick();
        advance(1000);
        assertEquals(View.VISIBLE, skins.noConnectionDialog.findViewById(R.id.progress_bar).getVisibility());
        assertTrue(skins.noConnectionDialog.isShowing());

        TestSupport.setOnline(true);
        // A second tap right after the first must not stop the switch from the no-connection
        // dialog to the loading dialog.
        refresh.performClick();
        refresh.performClick();
        advance(500);
        assertFalse(skins.noConnectionDialog.isShowing());
        assertTrue(skins.loadingDialog.isShowing());
        advance(5000);
        // After the loading delay no dialog of any kind is left showing.
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        // Losing the network again: after 1.5 s of looper time, the no-connection dialog's close
        // button must finish the activity.
        TestSupport.setOnline(false);
        advance(1500);
        skins.noConnectionDialog.findViewById(R.id.colose).performClick();
        assertTrue(skins.isFinishing());
    }

    /**
     * Builds the detail activity through create, start and resume with the given skin index as its
     * extra.
     */
    ActivitySkinsDetail detail(int index) {
        Intent intent = new Intent(app, ActivitySkinsDetail.class).putExtra(ActivitySkinsDetail.EXTRA_SKIN_INDEX, index);
        return Robolectric.buildActivity(ActivitySkinsDetail.class, intent).setup().get();
    }

    @Test
    public void detailDrawsTheSkinAndItsButtonsSetTheModes() {
        int n = SkinResources.skinPreviewResIds.length;
        // An index past the end wraps. With n previews, index n + 1 selects preview 1, as the next
        // line checks.
        ActivitySkinsDetail detail = detail(n + 1);
        assertEquals(SkinResources.skinPreviewResIds[1], SkinRenderState.currentSkin);
        SkinRenderer renderer = detail.skinModel.renderer;
        // The view and the activity share one model, so the renderer read below is the one the
        // view draws.
        assertTrue(detail.skinView.skinModel == detail.skinModel);
        Bitmap texture = renderer.loadSkin();
        assertEquals(SkinResources.skinPreviewResIds[1], renderer.loadedSkin);
        // The loaded texture is expected to be 64 pixels wide.
        assertEquals(64, texture.getWidth());
        assertEquals(View.VISIBLE, detail.threeDPressed.getVisibility());

        // In the default 3D mode one step turns the model, raising angle by exactly 1.
        renderer.step();
        assertEquals(1f, renderer.angle, 0f);
        // Run mode stops the turn, so angle stays 0, and makes swing grow instead. Each mode
        // button hides the other modes' pressed states.
        detail.runUnpressed.performClick();
        assertTrue(renderer.running && !renderer.superRun);
        assertEquals(View.VISIBLE, detail.runPressed.getVisibility());
        assertEquals(View.GONE, detail.threeDPressed.getVisibility());
        renderer.step();
        assertEquals(0f, renderer.angle, 0f);
        float runSwing = renderer.swing;
        assertTrue(runSwing > 0);
        // Super-run keeps running and sets superRun; its step is checked by an exact phase value.
        detail.superRunUnpressed.performClick();
        assertTrue(renderer.running && renderer.superRun);
        assertEquals(View.VISIBLE, detail.superRunPressed.getVisibility());
        assertEquals(View.GONE, detail.runPressed.getVisibility());
        renderer.step();
        assertTrue(renderer.phase == 0.75f);
        // Back to 3D stops running, and angle, swing and phase are expected to add up to zero.
        detail.threeDUnpressed.performClick();
        assertFalse(renderer.running);
        assertEquals(0f, renderer.angle + renderer.swing + renderer.phase, 0f);
        assertEquals(View.VISIBLE, detail.threeDPressed.getVisibility());
        assertEquals(View.GONE, detail.superRunPressed.getVisibility());

        // The preview button shows the game background and a tap on its pressed state hides it
        // again. The banner holds exactly one ad view.
        detail.previewUnpressed.performClick();
        assertEquals(View.VISIBLE, detail.gameBg.getVisibility());
        detail.previewPressed.performClick();
        assertEquals(View.GONE, detail.gameBg.getVisibility());
        assertEquals(View.GONE, detail.previewPressed.getVisibility());
        assertEquals(1, ((android.view.ViewGroup) detail.findViewById(R.id.banner_adview)).getChildCount());

        // Home starts the main activity and finishes the detail, while back only finishes.
        detail.home.performClick();
        assertEquals(ActivityMain.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(detail.isFinishing());
        ActivitySkinsDetail other = detail(0);
        other.back.performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void saveToGalleryWritesTheSkinAsPng() {
        ActivitySkinsDetail detail = detail(1);
        // The saved PNG must match the full skin resource, not its preview, in width, height and
        // top-left pixel.
        detail.saveToGallery.performClick();
        File saved = new File(StoragePaths.getAppDirectory(app), detail.getFileName());
        Bitmap png = BitmapFactory.decodeFile(saved.getPath());
        Bitmap skin = BitmapFactory.decodeResource(app.getResources(), SkinResources.skinResIds[1]);
        assertEquals(skin.getWidth(), png.getWidth());
        assertEquals(skin.getHeight(), png.getHeight());
        assertEquals(skin.getPixel(0, 0), png.getPixel(0, 0));
        // Saving also shows the save toast and one interstitial ad.
        assertEquals(app.getString(R.string.skin_save), ShadowToast.getTextOfLatestToast());
        assertEquals(1, app.admobInterstitialAd.shown);
        // Adding to the game saves the preview beside the gallery copy, not over it.
        detail.addToMcpe.performClick();
        assertEquals(2, new File(StoragePaths.getAppDirectory(app)).list().length);
    }

    @Test
    public void addToTheGameSetsTheCustomSkinAndLaunchesTheGameOrItsStorePage() throws Exception {
        ActivitySkinsDetail detail = detail(0);
        // With no options file for the game yet, adding shows the not-installed toast.
        detail.addToMcpe.performClick();
        assertEquals(app.getString(R.string.minecraft_no_installed), ShadowToast.getTextOfLatestToast());

        File options = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe/options.txt");
        options.getParentFile().mkdirs();
        // Only the skin type line is rewritten to the custom value; the other lines keep their
        // text and order.
        Files.write(options.toPath(), Arrays.asList("mp_username:Steve", "game_skintypefull:Standard_Steve", "gfx_fov:70"));
        detail.addToMcpe.performClick();
        assertEquals(Arrays.asList("mp_username:Steve", "game_skintypefull:Standard_Custom", "gfx_fov:70"), Files.readAllLines(options.toPath()));
        // The preview is written with a preview_ prefix beside the skin.
        assertTrue(new File(StoragePaths.getAppDirectory(app), "preview_" + detail.getFileName()).exists());
        // With the game absent, its store page is opened through the market scheme.
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals("market://details?id=com.mojang.minecraftpe", store.getDataString());
        // From here, an intent that no installed activity resolves makes startActivity throw. The
        // market link then fails and the web address is opened instead, which the fake browser
        // handles.
        shadowOf(app).checkActivities(true);
        TestSupport.installHandler("browser", Intent.ACTION_VIEW, "http");
        detail.addToMcpe.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=com.mojang.minecraftpe", shadowOf(app).getNextStartedActivity().getDataString());

        // Once the game is installed with a launcher activity, adding starts the game itself.
        String game = TestSupport.installGame();
        detail.addToMcpe.performClick();
        assertEquals(game, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }
}
