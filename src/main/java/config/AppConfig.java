/*
 * Holds the app's configuration as public static fields that any class reads directly, with no
 * loading step. The fields are shared and mutable, so a value assigned at run time is seen by
 * every later read in the process. Code that copied a value earlier keeps the old one. The tag and
 * key fields are the names looked up in the ads and maps JSON, so each must match the feed's field
 * name exactly, including case.
 */
package config;

/**
 * The app's settings. The ids and addresses are placeholders; the fields are not final, so a run or
 * a test can point the feeds (ADS_JSON, mapsUrl) at a server of its own.
 */
public class AppConfig {
    // Ads: with isBackup the ad setup comes from the JSON at ADS_JSON, else from TYPE and the ids.
    public static boolean isBackup = false;
    public static String TYPE = "admob";
    public static String ADS_JSON = "https://example.com/ads.json";
    public static String BANNERID = "admob-banner-id";
    public static String APPID = "admob-interstitial-id";
    public static String FB_BANNER_ID = "facebook-banner-id";
    public static String FB_INTESTITIAL_ID = "facebook-interstitial-id";
    public static String UNITY_GAME_ID = "unity-game-id";

    // Keys of the ads JSON.
    public static String APPS_ADS_INFOS_TAG = "ads";
    public static String ARRAY_ADS_INFOS_TAG = "infos";
    /**
     * Two type keys let the JSON name both a primary and a secondary ad network.
     */
    public static String PRIMARY_TYPE_TAG = "primaryAdType";
    public static String SECONDARY_TYPE_TAG = "secondaryAdType";
    public static String ADMOB_BANNER_ID_TAG = "admobBannerId";
    public static String ADMOB_INTERS_ID_TAG = "admobIntersId";
    public static String FB_BANNER_ID_TAG = "fbBannerId";
    public static String FB_INTERS_ID_TAG = "fbIntersId";
    public static String UNITY_GAME_ID_TAG = "unityGameId";

    // Consent and the settings screen.
    public static boolean useAppPublisherId = false;
    public static String publisherIdSource = "pub-0000000000000000";
    public static String privacyPolicyUrl = "https://example.com/privacy";
    public static String noBrowserMessage = "No browser found";
    public static String contactEmail = "contact@example.com";
    public static String developerId = "developer";
    public static String appNotFoundMessage = "No app found to open the page";

    // The maps feed and its keys.
    public static String mapsUrl = "https://example.com/maps.json";
    public static String jsonObjectKey = "data";
    public static String jsonArrayKey = "maps";
    public static String keyMapName = "name";
    public static String keyMapLink = "link";
    public static String keyMapDescription = "description";
    /**
     * Three separate preview keys, one for each of the three preview fields a map entry has.
     */
    public static String keyPreview1 = "preview1";
    public static String keyPreview2 = "preview2";
    public static String keyPreview3 = "preview3";
}
