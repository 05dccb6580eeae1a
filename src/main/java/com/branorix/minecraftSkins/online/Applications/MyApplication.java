/*
 * Sets up ad networks and push notifications when the app process starts, then shows banners and
 * interstitials when activities ask for them. The network comes either from static AppConfig
 * values or, when AppConfig.isBackup is set, from a JSON document. That document is fetched on a
 * background thread and cached in app storage, and the cache is used offline or on a non-200
 * response. The init methods load ad objects into public fields that the show methods read later;
 * the AdMob and Facebook show methods skip when their ad is absent or not loaded. The "mix" type
 * initializes all three networks and picks one at random for each display.
 */
package com.branorix.minecraftSkins.online.Applications;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.onesignal.OneSignal;
import com.unity3d.ads.UnityAds;
import com.unity3d.services.banners.BannerErrorInfo;
import com.unity3d.services.banners.BannerView;
import com.unity3d.services.banners.UnityBannerSize;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Random;

import config.AppConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.UrlBuilder;

public class MyApplication extends Application {

    /**
     * Empty until AdConfigLoader.onPostExecute sets it from the JSON. While it is empty, showAd
     * and showBanner in backup mode match no type and show nothing.
     */
    public String primaryAdType = "";
    public String secondaryAdType = "";
    public String publisherId;
    public com.google.android.gms.ads.interstitial.InterstitialAd admobInterstitialAd;
    public AdView facebookBannerAd;
    public BannerView unityBannerView;
    public InterstitialAd interstitialAd;
    public com.google.android.gms.ads.AdView adManagerView;
    public String unityTestType = "unityTest";
    /**
     * Type tags matched against AppConfig.TYPE or the JSON primary type; bannerType and videoType
     * are also passed to Unity as placement ids.
     */
    public String admobType = "admob";
    public String facebookType = "facebook";
    public String unityType = "unity";
    public String mixType = "mix";
    public String bannerType = "banner";
    public String videoType = "video";

    @Override
    public void onCreate() {
        super.onCreate();
        // A VmPolicy built with no detections enabled replaces whatever VM policy was active, so
        // no VM-level StrictMode checks run in this process.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        //Initialize Ads
        loadAdConfig();
        // The first level sets logcat output to verbose and the second turns off on-screen alert
        // dialogs.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE);

        // The context is passed in before the app id is set.
        OneSignal.initWithContext(this);
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID");
    }


    /**
     * In backup mode the ad setup finishes asynchronously in AdConfigLoader. Otherwise ads are
     * initialized synchronously on the main thread from static config.
     */
    public final void loadAdConfig() {
        if (AppConfig.isBackup) {
            try {
                // The catch only covers decoding the URL and starting the task. Failures inside
                // doInBackground come back as a result string instead.
                new MyApplication.AdConfigLoader(UrlBuilder.decode(AppConfig.ADS_JSON)).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else {
            //Initializing Ads by AppConfig Infos
            initAdsByType();
        }
    }

    /**
     * Each AppConfig.TYPE value picks which networks to initialize; a value matching none of the
     * four tags initializes nothing.
     */
    public final void initAdsByType() {
        if (AppConfig.TYPE.equals(admobType)) {
            try {
                initAdMob(UrlBuilder.decode(AppConfig.BANNERID), UrlBuilder.decode(AppConfig.APPID));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (AppConfig.TYPE.equals(unityType)) {
            // Exceptions from Unity initialization are swallowed without a stack trace, unlike the
            // other branches.
            try {
                initUnityAds(AppConfig.UNITY_GAME_ID);
            } catch (Exception e) {
            }
        } else if (AppConfig.TYPE.equals(facebookType)) {
            try {
                initFacebookAds(UrlBuilder.decode(AppConfig.FB_BANNER_ID), UrlBuilder.decode(AppConfig.FB_INTESTITIAL_ID));
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (AppConfig.TYPE.equals(mixType)) {
            // One try covers all three calls, so an exception in initAdMob skips the Facebook and
            // Unity setup.
            try {
                initAdMob(UrlBuilder.decode(AppConfig.BANNERID), UrlBuilder.decode(AppConfig.APPID));
                initFacebookAds(UrlBuilder.decode(AppConfig.FB_BANNER_ID), UrlBuilder.decode(AppConfig.FB_INTESTITIAL_ID));
                initUnityAds(AppConfig.UNITY_GAME_ID);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * An inner class, so it can reach the application's ad fields and init methods. doInBackground
     * always returns a String (JSON, an error text, or a marker) that onPostExecute tries to
     * parse.
     */
    public class AdConfigLoader extends AsyncTask<String, String, String> {


        public URL url = null;
        public HttpURLConnection connection;
        public String urlString;
        public File cacheFile;

        public AdConfigLoader(String urlString) {
            this.urlString = urlString;
        }

        @Override
        public String doInBackground(String... params) {
            // Builds the same path that saveJsonCache writes through openFileOutput, which stores
            // files in getFilesDir().
            cacheFile = new File(getApplicationContext().getFilesDir().getPath()+"/buckupAds" + ".json");
            // if there no internet connection load the json file
            if (isNetworkAvailable()) {

                try {
                    url = new URL(urlString);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                try {
                    connection = (HttpURLConnection) url.openConnection();
                    // The read timeout is 15 s and the connect timeout 10 s. Exceeding either
                    // throws an IOException, which is returned as text below.
                    connection.setReadTimeout(15000);
                    connection.setConnectTimeout(10000);
                    connection.setRequestMethod("GET");

                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                }
                try {
                    // getResponseCode sends the request. Only a 200 response is read from the
                    // network and written to the cache.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        final InputStream responseBody = connection.getInputStream();
                        InputStreamReader responseBodyReader =
                                new InputStreamReader(responseBody);
                        return readAndCache(responseBodyReader,true);
                    } else {
                        if (cacheFile.exists()){
                            FileReader responseBodyReader =
                                    new FileReader(cacheFile);
                            return readAndCache(responseBodyReader, false);
                        }
                        // This marker is not JSON. onPostExecute's parse throws, the exception is
                        // ignored, and no network is initialized.
                        return "samplevendor";
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                } finally {
                    // Runs after the return value has been computed, so the connection is closed
                    // on every path that reaches this try.
                    connection.disconnect();
                }
            } else {
                // Offline path. If no cache file exists yet, FileReader throws
                // FileNotFoundException, and its text is returned and then fails to parse.
                try {
                    FileReader responseBodyReader =
                            new FileReader(cacheFile);
                    return readAndCache(responseBodyReader, false);
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                }
            }
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the main thread, so the ad SDKs are initialized there and primaryAdType is
            // set where the show methods read it.
            try {
                // Parse the JSON
                JSONObject jsonRootObject = new JSONObject(result);

                // getting json object by tag
                JSONObject jsonObjectads = jsonRootObject.getJSONObject(AppConfig.APPS_ADS_INFOS_TAG);
                JSONArray jsonArray = jsonObjectads.getJSONArray(AppConfig.ARRAY_ADS_INFOS_TAG);
                // Every element initializes its networks, and primaryAdType ends as the last
                // element's value. With [admob, facebook], both get initialized and interstitials
                // then come from Facebook.
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject adObject = jsonArray.getJSONObject(i);
                        // Retrieve the required items from our object
                        primaryAdType = adObject.getString(AppConfig.PRIMARY_TYPE_TAG);
                        secondaryAdType = adObject.getString(AppConfig.SECONDARY_TYPE_TAG);
                        // getString throws on a missing tag. The inner catch then stops the loop,
                        // keeping whatever earlier elements already set up.
                        String bannerId = adObject.getString(AppConfig.ADMOB_BANNER_ID_TAG);
                        String appId = adObject.getString(AppConfig.ADMOB_INTERS_ID_TAG);
                        String fbBannerId = adObject.getString(AppConfig.FB_BANNER_ID_TAG);
                        String fbIntersId = adObject.getString(AppConfig.FB_INTERS_ID_TAG);
                        String unityGameId = adObject.getString(AppConfig.UNITY_GAME_ID_TAG);

                        if (primaryAdType.equals(admobType)){
                            try {
                                initAdMob(bannerId,appId);
                            }catch (Exception e){
                            }
                        }else if (primaryAdType.equals(facebookType)){
                            try {
                                initFacebookAds(fbBannerId, fbIntersId);
                            }catch (Exception e){
                            }
                        }else if (primaryAdType.equals(unityType)) {
                            try {
                                initUnityAds(unityGameId);
                            } catch (Exception e) {
                            }
                        }else if (primaryAdType.equals(mixType)) {
                            try {
                                initAdMob(bannerId, appId);
                                initFacebookAds(fbBannerId, fbIntersId);
                                initUnityAds(unityGameId);
                            } catch (Exception e) {
                            }
                        }
                    } catch (JSONException e) {
                        break;
                    }

                }

            } catch (JSONException e) {
            }
        }
    }

    /**
     * Test mode is off. The "video" placement is loaded here so that showUnityInterstitial can
     * find it ready later.
     */
    public final void initUnityAds(String gameId) {
        UnityAds.initialize(MyApplication.this, gameId, false);
        UnityAds.load("video");
    }

    /**
     * Both ads are created with the application context and start loading at once. The show
     * methods attach or display them later, once loaded.
     */
    public void initFacebookAds(String bannerPlacementId, String intestitialPlacementId) {
        AudienceNetworkAds.initialize(MyApplication.this);
        //FacebookBanner
        facebookBannerAd = new AdView(this, bannerPlacementId, AdSize.BANNER_HEIGHT_50);
        facebookBannerAd.loadAd();
        //FacebookInterstitial
        interstitialAd = new InterstitialAd(this,intestitialPlacementId);
        interstitialAd.loadAd();
    }

    /**
     * appPlacementId is used as the interstitial ad unit id. bannerPlacementId is used for the
     * banner.
     */
    public void initAdMob(String bannerPlacementId, String appPlacementId) {
        MobileAds.initialize(this);
        // admobInterstitialAd is assigned only in onAdLoaded and reset to null in onAdFailedToLoad.
        // showAdmobInterstitial skips the call until onAdLoaded has run.
        com.google.android.gms.ads.interstitial.InterstitialAd.load(this, appPlacementId, new AdRequest.Builder().build(),
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        admobInterstitialAd = null;
                    }

                    @Override
                    public void onAdLoaded(com.google.android.gms.ads.interstitial.InterstitialAd ad) {
                        admobInterstitialAd = ad;

                    }
                });
        //Banner
        adManagerView = new com.google.android.gms.ads.AdView(MyApplication.this);
        adManagerView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adManagerView.setAdUnitId(bannerPlacementId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adManagerView.loadAd(adRequest);
        //Initialize Listeners
        adManagerView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }
        });
    }

    /**
     * condition is true only for a network response, so reading the cache never rewrites it. An
     * IOException while reading returns the exception text instead of JSON.
     */
    public String readAndCache(Reader reader, boolean condition) {
        try {
            BufferedReader bufferedReader = new BufferedReader(reader);
            StringBuilder result = new StringBuilder();
            String line;
            // readLine drops line breaks, so lines are joined with no separator. For JSON, where
            // line breaks sit between tokens, this still parses.
            while ((line = bufferedReader.readLine()) != null) {
                result.append(line);
            }
            bufferedReader.close();

            // Cache the JSON string for later use
            if (condition && !result.toString().equals(null)) {
                saveJsonCache(result.toString(), this);
            }
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return e.toString();
        }
    }


    /**
     * MODE_PRIVATE replaces any earlier cache file with the latest successful response. Write
     * errors are only printed.
     */
    public final void saveJsonCache(String json, Context context) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(context.openFileOutput("buckupAds" + ".json", Context.MODE_PRIVATE));
            outputStreamWriter.write(json);
            outputStreamWriter.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Backup mode uses the type parsed from JSON. Otherwise it uses the static AppConfig.TYPE.
     */
    public void showAd(Activity activity) {
        if (AppConfig.isBackup)
            showInterstitialByType(primaryAdType, activity);
        else
            showInterstitialByType(AppConfig.TYPE, activity);

    }

    public final void showInterstitialByType(String type, Activity activity) {
        if (type.equals(admobType)) {
            showAdmobInterstitial(activity);
        } else if (type.equals(facebookType)) {
            showFacebookInterstitial();
        } else if (type.equals(unityType)) {
            showUnityInterstitial(activity);
        } else if (type.equals(mixType)) {
            // nextInt(3) returns 0, 1 or 2. For example, 2 sends this display to Unity.
            int rnd = new Random().nextInt(3);
            showMixInterstitial(rnd, activity);
        }
    }

    /**
     * Any rnd outside 0 to 2 matches no case and shows nothing.
     */
    public final void showMixInterstitial(int rnd, Activity activity) {
        switch (rnd) {
            case 0: {
                showAdmobInterstitial(activity);
                break;
            }
            case 1: {
                showFacebookInterstitial();
                break;
            }
            case 2: {
                showUnityInterstitial(activity);
                break;
            }
        }
    }

    /**
     * Stays null until the AdMob load callback delivers an ad, so calls made before that are
     * skipped.
     */
    public final void showAdmobInterstitial(Activity activity) {
        if (admobInterstitialAd != null)
            admobInterstitialAd.show(activity);
    }

    public final void showFacebookInterstitial() {
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        }
    }

    public final void showUnityInterstitial(Activity activity) {
        // If the placement is not ready, this call shows nothing and only starts a new load, so a
        // later call can show the ad.
        if (UnityAds.isReady(videoType)) {
            UnityAds.show(activity, videoType);
        }else {
            UnityAds.load(videoType);
        }
    }

    /**
     * A Wi-Fi or mobile network counts as available without checking its connected state. Any
     * other type counts only while connected or connecting, and no active network returns false.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null)
        {
            // connected to the internet
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI)
            {
                return true;
            } else if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE)
            {
                return true;
            } else if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Picks the banner network the same way showAd picks the interstitial network.
     */
    public void showBanner(RelativeLayout bannerContainer, Activity activity) {
        if (AppConfig.isBackup) {
            showBannerByType(primaryAdType, bannerContainer, activity);
        }else {
            showBannerByType(AppConfig.TYPE, bannerContainer, activity);
        }

    }

    public final void showBannerByType(String type, RelativeLayout bannerContainer, Activity activity) {
        if (type.equals(admobType)) {
            showAdmobBanner(bannerContainer);
        } else if (type.equals(facebookType)) {
            showFacebookBanner(bannerContainer);
        } else if (type.equals(unityType)) {
            showUnityBanner(activity,bannerContainer);
        } else if (type.equals(mixType)) {
            // The banner network is drawn independently of the interstitial choice, so one screen
            // can mix networks.
            int rnd = new Random().nextInt(3);
            showMixBanner(rnd, bannerContainer, activity);
        }
    }

    public final void showMixBanner(int rnd,RelativeLayout bannerContainer, Activity activity) {
        switch (rnd) {
            case 0:
                showAdmobBanner(bannerContainer);
                break;
            case 1:
                showFacebookBanner(bannerContainer);
                break;
            case 2:
                showUnityBanner(activity,bannerContainer);
                break;
        }
    }

    public final void showAdmobBanner(RelativeLayout bannerContainer) {
        if (adManagerView == null) {
            return;
        }
        // A View can have only one parent. The shared banner is detached from the container of the
        // previous screen before addView, which would throw otherwise.
        if (adManagerView.getParent() != null) {
            ((ViewGroup) adManagerView.getParent()).removeView(adManagerView);
        }
        // Clears the container first so repeated calls leave exactly one banner inside it.
        bannerContainer.removeAllViews();
        bannerContainer.addView(adManagerView);
        bannerContainer.invalidate();
    }

    public final void showFacebookBanner(RelativeLayout adView) {
        if (facebookBannerAd == null) {
            return;
        }
        // Same detach step as the AdMob banner, since this single Facebook view is moved between
        // containers.
        if (facebookBannerAd.getParent() != null) {
            ((ViewGroup) facebookBannerAd.getParent()).removeView(facebookBannerAd);
        }
        adView.removeAllViews();
        adView.addView(facebookBannerAd);
        adView.invalidate();
    }

    /**
     * Unlike the other banners, no view is reused; each call builds and loads a new Unity banner.
     */
    public final void showUnityBanner(Activity activity, RelativeLayout bannerContainer) {
        loadUnityBanner(activity,bannerContainer);
    }

    public void loadUnityBanner(Activity activity, RelativeLayout bannerContainer) {
        // The Activity is passed as context here, unlike the other banners, with a fixed 320 by 50
        // size and bannerType as the placement id.
        unityBannerView = new BannerView(activity, bannerType, new UnityBannerSize(320,50));
        // Every callback is empty. Load failures are not reported, and the container keeps the
        // empty banner view.
        unityBannerView.setListener(new BannerView.IListener() {

            @Override
            public void onBannerLoaded(BannerView bannerView) {

            }

            @Override
            public void onBannerClick(BannerView bannerView) {
            }

            @Override
            public void onBannerFailedToLoad(BannerView bannerView, BannerErrorInfo errorInfo) {
            }

            @Override
            public void onBannerLeftApplication(BannerView bannerView) {
            }
        });

        bannerContainer.removeAllViews();
        bannerContainer.addView(unityBannerView);

        // The view is attached before load is called, so it is in the layout when content arrives.
        unityBannerView.load();


    }
}
