/*
 * Exercises ActivityMain's menu, its storage permission request and its consent dialog, then the
 * guide and settings screens, each built through Robolectric's full activity lifecycle. setUp sets
 * consent to UNKNOWN before every test, so ActivityMain shows the consent dialog unless a test
 * sets PERSONALIZED first. The started helper pops the next launched intent off the activity's
 * shadow. After installHandler registers a handler for an action and a scheme or type, a click
 * that had shown a fallback toast launches its intent instead.
 */
package com.branorix.minecraftSkins.online;

import static com.branorix.minecraftSkins.online.TestSupport.installHandler;
import static com.branorix.minecraftSkins.online.TestSupport.setConsent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.branorix.minecraftSkins.online.Activities.ActivityGuidMCP;
import com.branorix.minecraftSkins.online.Activities.ActivityMain;
import com.branorix.minecraftSkins.online.Activities.ActivityMaps;
import com.branorix.minecraftSkins.online.Activities.ActivitySettings;
import com.branorix.minecraftSkins.online.Activities.ActivitySkins;
import com.branorix.minecraftSkins.online.Applications.MyApplication;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.mods.mcpe.skins.minecraftpe.maps.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import config.AppConfig;

/** Jobs 2 to 5: the main menu, consent, the guide and the settings, from ActivityMain. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    /**
     * The two storage permissions the menu needs; the request checked below asks for exactly these
     * two.
     */
    static final String READ = "android.permission.READ_EXTERNAL_STORAGE", WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    MyApplication app;

    @Before
    public void setUp() {
        app = (MyApplication) org.robolectric.RuntimeEnvironment.getApplication();
        setConsent(ConsentStatus.UNKNOWN);
    }

    @After
    public void tearDown() {
        // One test turns this flag on to make the consent update fail, so it is switched back off
        // here.
        AppConfig.useAppPublisherId = false;
    }

    ActivityMain main() {
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /**
     * Returns null when nothing was started, which is what assertNull(started(...)) relies on.
     */
    String started(android.app.Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /**
     * A screen counts as having the banner only when its container holds exactly one child and
     * that child is the app's shared adManagerView.
     */
    boolean hasBanner(android.app.Activity activity) {
        ViewGroup banner = (RelativeLayout) activity.findViewById(R.id.banner_adview);
        return banner.getChildCount() == 1 && banner.getChildAt(0) == app.adManagerView;
    }

    @Test
    public void menuButtonsOpenTheirScreens() {
        // With both permissions granted before the screen exists, the skins and maps buttons open
        // their screens at once, and each opening counts one interstitial show, giving 1 and then
        // 2.
        shadowOf(app).grantPermissions(READ, WRITE);
        ActivityMain main = main();
        main.skinsButton.performClick();
        assertEquals(ActivitySkins.class.getName(), started(main));
        assertEquals(1, app.admobInterstitialAd.shown);
        main.mapsButton.performClick();
        assertEquals(ActivityMaps.class.getName(), started(main));
        assertEquals(2, app.admobInterstitialAd.shown);
        main.guideButton.performClick();
        assertEquals(ActivityGuidMCP.class.getName(), started(main));
        main.settingsButton.performClick();
        assertEquals(ActivitySettings.class.getName(), started(main));
    }

    @Test
    public void withoutPermissionsTheyAreRequestedAndTheAnswerDecides() {
        ActivityMain main = main();
        main.skinsButton.performClick();
        // Without the permissions, the skins button launches the system permission request instead
        // of its screen, asking for both permissions under request code 0.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(main).getNextStartedActivity().getAction());
        assertNull(started(main));
        assertEquals(2, shadowOf(main).getLastRequestedPermission().requestedPermissions.length);
        assertEquals(0, shadowOf(main).getLastRequestedPermission().requestCode);

        // An empty answer and an answer of two -1 results are both denials: each shows "Permission
        // denied" and opens nothing.
        main.onRequestPermissionsResult(1, new String[0], new int[0]);
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(1, new String[]{READ, WRITE}, new int[]{-1, -1});
        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertNull(started(main));

        shadowOf(app).grantPermissions(READ, WRITE);
        // Once granted, the request code picks the screen: code 0 opens skins and code 1 opens
        // maps, each with a "Permission granted" toast.
        main.onRequestPermissionsResult(0, new String[]{READ, WRITE}, new int[]{0, 0});
        assertEquals(ActivitySkins.class.getName(), started(main));
        assertEquals("Permission granted", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(1, new String[]{READ, WRITE}, new int[]{0, 0});
        assertEquals(ActivityMaps.class.getName(), started(main));
    }

    @Test
    public void unknownConsentShowsTheDialogWhoseYesShowsTheBanner() throws Exception {
        ActivityController<ActivityMain> controller = Robolectric.buildActivity(ActivityMain.class).setup();
        ActivityMain main = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(hasBanner(main));

        TextView privacy = (TextView) dialog.findViewById(R.id.consent);
        // With no browser registered the privacy link only shows noBrowserMessage; after
        // installHandler the same click opens privacyPolicyUrl.
        privacy.performClick();
        assertEquals(AppConfig.noBrowserMessage, ShadowToast.getTextOfLatestToast());
        installHandler("browser", Intent.ACTION_VIEW, "https");
        privacy.performClick();
        assertEquals(AppConfig.privacyPolicyUrl, shadowOf(main).getNextStartedActivity().getDataString());
        // Stopping and restarting the screen must not stack a second consent dialog, so exactly
        // one dialog is still showing.
        controller.pause().stop().restart().start().resume();
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());

        // Yes closes the dialog, stores PERSONALIZED and only then places the banner.
        dialog.findViewById(R.id.button_yes).performClick();
        assertEquals(0, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        assertEquals(ConsentStatus.PERSONALIZED, ConsentInformation.getInstance(main).consentStatus);
        assertTrue(hasBanner(main));
    }

    @Test
    public void personalizedConsentOrAFailedUpdateShowsTheBanner() {
        setConsent(ConsentStatus.PERSONALIZED);
        ActivityMain main = main();
        assertTrue(hasBanner(main));
        // With stored PERSONALIZED consent no consent dialog is showing.
        assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());

        // No publisher id: the update fails, and the banner still shows.
        setConsent(ConsentStatus.UNKNOWN);
        AppConfig.useAppPublisherId = true;
        ActivityMain other = main();
        assertTrue(hasBanner(other));
        // The banner view is shared, so the newest screen takes it and the earlier main screen is
        // left without it.
        assertFalse(hasBanner(main));
    }

    @Test
    public void guideShowsTheBannerAndBackFinishes() {
        ActivityGuidMCP guide = Robolectric.buildActivity(ActivityGuidMCP.class).setup().get();
        assertTrue(hasBanner(guide));
        guide.backButton.performClick();
        assertTrue(guide.isFinishing());
    }

    @Test
    public void settingsRowsStartTheirIntents() throws Exception {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        assertEquals(settings.getString(R.string.app_name), settings.appName.getText().toString());
        // The version line is "Version : " followed by the version name.
        assertEquals("Version : 2.0.1", settings.versionName.getText().toString());
        // From here startActivity throws when no activity resolves the intent, so a row with no
        // matching handler must take its fallback instead of starting anything.
        shadowOf(app).checkActivities(true);

        // The rate row opens the web store page when only http resolves; once the market scheme
        // resolves as well, the market URI is used instead.
        installHandler("web", Intent.ACTION_VIEW, "http");
        settings.rateLayout.performClick();
        assertEquals("http://play.google.com/store/apps/details?id=" + settings.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());
        installHandler("store", Intent.ACTION_VIEW, "market");
        settings.rateLayout.performClick();
        assertEquals("market://details?id=" + settings.getPackageName(), shadowOf(settings).getNextStartedActivity().getDataString());

        // With no https handler, the more-apps row shows appNotFoundMessage instead of opening the
        // developer page.
        settings.moreAppsLayout.performClick();
        assertEquals(AppConfig.appNotFoundMessage, ShadowToast.getTextOfLatestToast());
        installHandler("browser", Intent.ACTION_VIEW, "https");
        settings.moreAppsLayout.performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=" + AppConfig.developerId, shadowOf(settings).getNextStartedActivity().getDataString());
        settings.privacyLayout.performClick();
        assertEquals(AppConfig.privacyPolicyUrl, shadowOf(settings).getNextStartedActivity().getDataString());

        // Registers two send handlers and a chooser; the contact row's intent is then aimed
        // explicitly at the package registered as com.google.android.gm, with contactEmail as its
        // first recipient.
        installHandler("mail", Intent.ACTION_SEND, "text/plain");
        installHandler("com.google.android.gm", Intent.ACTION_SEND, "text/plain");
        installHandler("chooser", Intent.ACTION_CHOOSER, null);
        settings.contactLayout.performClick();
        Intent email = shadowOf(settings).getNextStartedActivity();
        assertEquals(AppConfig.contactEmail, email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("com.google.android.gm", email.getComponent().getPackageName());
        settings.shareLayout.performClick();
        // Share is launched as a chooser intent rather than aimed at one app.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).getNextStartedActivity().getAction());

        settings.backButton.performClick();
        assertTrue(settings.isFinishing());
    }
}
