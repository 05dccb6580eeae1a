/*
 * Drives MyApplication's ad setup through each value of AppConfig.TYPE and through the backup
 * path, where the setup is read from a JSON document served by TestSupport. The tests check which
 * network flags get set, which view lands in a banner container and which interstitial counts a
 * show. Network state lives in static fields that outlive a test, so setUp and each phase clear it
 * with resetNetworks, and tearDown restores the AppConfig statics. AsyncTask work runs inline, and
 * the main looper is idled after each backup load so the results it posted are applied before the
 * assertions.
 */
package com.branorix.minecraftSkins.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.RelativeLayout;

import com.branorix.minecraftSkins.online.Applications.MyApplication;
import com.facebook.ads.AudienceNetworkAds;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;

import config.AppConfig;
import com.onesignal.OneSignal;
import com.google.android.gms.ads.MobileAds;

/** Job 10: MyApplication sets up the ad networks and every screen's banner and interstitial. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * A single setup entry with facebook as the primary type and admob as the secondary, plus an
     * id for each network; the unity game id is "u", and the last phase of the backup test swaps
     * the primary type for "mix".
     */
    static final String ADS = "{\"ads\":{\"infos\":[{\"primaryAdType\":\"facebook\",\"secondaryAdType\":\"admob\",\"admobBannerId\":\"b\","
            + "\"admobIntersId\":\"i\",\"fbBannerId\":\"fb\",\"fbIntersId\":\"fi\",\"unityGameId\":\"u\"}]}}";
    MyApplication app;
    Activity activity;
    /**
     * Local HTTP server whose answers are set per path; it is stopped in tearDown.
     */
    TestSupport server = new TestSupport();

    @Before
    public void setUp() {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Makes AsyncTask work run on the calling thread, so a load's background step has finished
        // before the test idles the looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        resetNetworks();
    }

    @After
    public void tearDown() {
        server.stop();
        // These statics outlive the test, so they are put back here or the next test would start
        // in backup mode or with another ad type.
        AppConfig.isBackup = false;
        AppConfig.TYPE = "admob";
    }

    /**
     * Clears every network's static state and primaryAdType, so each phase sees only what its own
     * loadAdConfig set; without this, a flag left set by the previous ad type would pass the next
     * assertions.
     */
    void resetNetworks() {
        MobileAds.initialized = false;
        AudienceNetworkAds.initialized = false;
        UnityAds.gameId = null;
        UnityAds.ready.clear();
        UnityAds.shown = 0;
        app.primaryAdType = "";
    }

    /**
     * A fresh container each call; the tests read child 0 to see which ad view the app placed in
     * it.
     */
    RelativeLayout banner() {
        RelativeLayout container = new RelativeLayout(activity);
        app.showBanner(container, activity);
        return container;
    }

    @Test
    public void eachTypeInitialisesItsNetworksAndShowsItsAds() {
        OneSignal.initialized = false;
        // TYPE is "admob" here, so only MobileAds is checked, along with the app's adManagerView
        // as the banner and admobInterstitialAd as the interstitial that counts the show.
        app.onCreate();
        assertTrue(OneSignal.initialized);
        assertEquals("YOUR_ONESIGNAL_APP_ID", OneSignal.appId);
        assertTrue(MobileAds.initialized);
        assertSame(app.adManagerView, banner().getChildAt(0));
        app.showAd(activity);
        assertEquals(1, app.admobInterstitialAd.shown);

        resetNetworks();
        AppConfig.TYPE = "facebook";
        app.loadAdConfig();
        assertTrue(AudienceNetworkAds.initialized);
        assertFalse(MobileAds.initialized);
        assertSame(app.facebookBannerAd, banner().getChildAt(0));
        app.showAd(activity);
        assertEquals(1, app.interstitialAd.shown);

        resetNetworks();
        AppConfig.TYPE = "unity";
        app.loadAdConfig();
        assertTrue(UnityAds.isInitialized());
        assertTrue(((BannerView) banner().getChildAt(0)).loaded);
        app.showAd(activity);
        assertEquals(1, UnityAds.shown);

        resetNetworks();
        AppConfig.TYPE = "mix";
        app.loadAdConfig();
        // With mix all three networks are initialised, yet the container still gets exactly one
        // banner view.
        assertTrue(MobileAds.initialized && AudienceNetworkAds.initialized && UnityAds.isInitialized());
        assertEquals(1, banner().getChildCount());
    }

    @Test
    public void aBannerHeldByAnEarlierScreenMovesToTheNewOne() {
        // The app reuses one banner view: placing it in the second container takes it out of the
        // first, and placing it again in the same container does not add a second child.
        RelativeLayout first = banner();
        RelativeLayout second = banner();
        assertEquals(0, first.getChildCount());
        assertSame(app.adManagerView, second.getChildAt(0));
        app.showBanner(second, activity);
        assertEquals(1, second.getChildCount());
    }

    @Test
    public void backupSetupComesFromTheServerAndElseFromItsCache() throws Exception {
        AppConfig.isBackup = true;
        // serve() returns the server's base URL, so the app fetches its setup from this machine.
        AppConfig.ADS_JSON = server.serve() + "/ads.json";
        server.answer("/ads.json", 200, ADS);
        app.loadAdConfig();
        // Runs whatever the load posted to the main looper, which is where the fetched setup is
        // applied.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("facebook", app.primaryAdType);
        assertTrue(AudienceNetworkAds.initialized);
        assertSame(app.facebookBannerAd, banner().getChildAt(0));
        // A successful body is also written verbatim to buckupAds.json in the app's files
        // directory.
        assertEquals(ADS, new String(Files.readAllBytes(new File(app.getFilesDir(), "buckupAds.json").toPath())));

        resetNetworks();
        // The server now fails with 500, so the facebook setup can only come from the file written
        // above.
        server.answer("/ads.json", 500, "down");
        app.loadAdConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("facebook", app.primaryAdType);
        assertTrue(AudienceNetworkAds.initialized);

        resetNetworks();
        // Offline takes the same cached path without reaching the server.
        TestSupport.setOnline(false);
        app.loadAdConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("facebook", app.primaryAdType);

        resetNetworks();
        TestSupport.setOnline(true);
        // A mix answer from the server sets up all three networks, and the unity game id is read
        // from the JSON's "u".
        server.answer("/ads.json", 200, ADS.replace("\"facebook\"", "\"mix\""));
        app.loadAdConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MobileAds.initialized && AudienceNetworkAds.initialized && UnityAds.isInitialized());
        assertEquals("u", UnityAds.gameId);
    }

    @Test
    public void aBodyThatIsNotTheJsonOrNoCacheLeavesTheNetworksUninitialised() throws Exception {
        AppConfig.isBackup = true;
        AppConfig.ADS_JSON = server.serve() + "/ads.json";
        // A 200 whose body is not JSON applies no setup: primaryAdType stays "" and every network
        // stays uninitialised.
        server.answer("/ads.json", 200, "<html>not json</html>");
        app.loadAdConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", app.primaryAdType);
        assertFalse(AudienceNetworkAds.initialized || MobileAds.initialized || UnityAds.isInitialized());

        // With the cache deleted and a 404 there is nothing to fall back on, so no banner is
        // placed and no interstitial is created.
        new File(app.getFilesDir(), "buckupAds.json").delete();
        server.answer("/ads.json", 404, "");
        app.loadAdConfig();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", app.primaryAdType);
        assertEquals(0, banner().getChildCount());
        assertNull(app.interstitialAd);
    }
}
