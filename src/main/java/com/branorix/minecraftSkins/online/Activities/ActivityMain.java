/*
 * Runs the main menu: four image buttons open the skins, maps, guide and settings screens, and
 * each resume refreshes ad consent before a banner is shown. Consent flows from requestConsent
 * through the consent SDK callback to either initBannerAd or showConsentDialog, whose Yes button
 * records personalized consent and loads the banner. The skins and maps buttons need storage
 * access on Android 6.0 and later; requestStoragePermissions asks for what is missing, and
 * onRequestPermissionsResult finishes the launch using request code 0 for skins and 1 for maps.
 */
package com.branorix.minecraftSkins.online.Activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.branorix.minecraftSkins.online.Applications.MyApplication;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.mods.mcpe.skins.minecraftpe.maps.R;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import config.AppConfig;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

import util.UrlBuilder;

public class ActivityMain extends AppCompatActivity {
    public AlertDialog consentDialog;
    public ImageView guideButton;
    public MyApplication app;
    public ImageView mapsButton;
    public ImageView settingsButton;
    public ImageView skinsButton;

    /**
     * Returns true only when read and write storage are both already granted. Otherwise it
     * requests just the missing ones and returns false; the user's answer arrives later in
     * onRequestPermissionsResult with the same requestCode. For example, with read granted and
     * write denied, the request holds only WRITE_EXTERNAL_STORAGE.
     */
    public final boolean requestStoragePermissions(int requestCode) {
        int readPermission = ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE");
        int writePermission = ContextCompat.checkSelfPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        List<String> listPermissionsNeeded = new ArrayList<>();
        // Any value but PERMISSION_GRANTED adds the permission to the request.
        if (readPermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
        }
        if (writePermission != PackageManager.PERMISSION_GRANTED) {
            listPermissionsNeeded.add("android.permission.WRITE_EXTERNAL_STORAGE");
        }
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this,
                    listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),
                    requestCode);
            // False tells the caller not to open the screen now; the launch waits for the result
            // callback.
            return false;
        }
        return true;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so consent is refreshed each time the menu returns; app was set in
        // onCreate, which precedes the first onResume.
        requestConsent();
        super.onResume();
    }

    public final void requestConsent() {
        ConsentInformation consentInformation = ConsentInformation.getInstance(this);
        // Stays empty if no ID is available, and the empty array is still sent to the consent SDK.
        String[] publisherIds = new String[0];

        // With the flag on, the ID comes from the application object; a null ID leaves the array
        // empty.
        if (AppConfig.useAppPublisherId) {
            String key = this.app.publisherId;
            if (key != null) {
                publisherIds = new String[]{key};
            }
        } else {
            try {
                // Any exception from decoding is printed and leaves publisherIds empty.
                publisherIds = new String[]{UrlBuilder.decode(AppConfig.publisherIdSource)};
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        consentInformation.requestConsentInfoUpdate(publisherIds, new ConsentInfoUpdateListener() {

            @Override
            public void onFailedToUpdateConsentInfo(String reason) {
                // A failed update still shows the banner, without asking for consent.
                ActivityMain.this.initBannerAd();
            }

            @Override
            public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                switch (consentStatus) {
                    case PERSONALIZED:
                        // Stores the personalized status, then shows the banner without the
                        // dialog.
                        ConsentInformation.getInstance(ActivityMain.this.getApplicationContext()).setConsentStatus(ConsentStatus.PERSONALIZED);
                        ActivityMain.this.initBannerAd();
                        return;
                    case UNKNOWN:
                        // The dialog appears only when the location is in the EEA or unknown; otherwise the
                        // banner loads directly.
                        if (ConsentInformation.getInstance(ActivityMain.this.getBaseContext()).isRequestLocationInEeaOrUnknown()) {
                            ActivityMain.this.showConsentDialog();
                            return;
                        } else {
                            ActivityMain.this.initBannerAd();
                            return;
                        }
                    default:
                        return;
                }
            }
        });
    }

    /**
     * Reassigns app from the application context on each call, so it does not depend on earlier
     * setup; the banner goes into the banner_adview container of the current layout.
     */
    public final void initBannerAd() {
        this.app = (MyApplication) getApplicationContext();
        this.app.showBanner((RelativeLayout) findViewById(R.id.banner_adview), this);
    }

    /**
     * True when at least one activity can handle the intent as a default action; checked before
     * startActivity so a device with no browser gets a toast instead of an exception.
     */
    public boolean isIntentResolvable(Intent intent) {
        return getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }

    /**
     * Asks the application object to show its interstitial; the skins and maps buttons call this
     * right after starting their screen.
     */
    public final void showInterstitial() {
        this.app = (MyApplication) getApplicationContext();
        this.app.showAd(this);
    }

    public void showConsentDialog() {
        // Each resume asks again; while a consent dialog shows, it stays the one Yes closes.
        if (this.consentDialog != null && this.consentDialog.isShowing()) {
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.MyAlertDialogStyle);
        View view = getLayoutInflater().inflate(R.layout.consent_gdpr, null);
        builder.setView(view);
        // Back presses and taps outside the dialog are ignored.
        builder.setCancelable(false);
        this.consentDialog = builder.create();
        this.consentDialog.show();
        // Looked up on the inflated view, not the activity, because the button lives in the
        // dialog's layout.
        Button buttonYes = (Button) view.findViewById(R.id.button_yes);
        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent is stored before initBannerAd, so the banner request comes after the
                // status is set.
                ActivityMain.this.consentDialog.cancel();
                ConsentInformation.getInstance(ActivityMain.this.getApplicationContext()).setConsentStatus(ConsentStatus.PERSONALIZED);
                ActivityMain.this.initBannerAd();
            }
        });
        ((TextView) view.findViewById(R.id.consent)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the consent text opens the privacy policy and leaves the dialog open.
                Intent browserIntent = new Intent("android.intent.action.VIEW", Uri.parse(AppConfig.privacyPolicyUrl));
                if (ActivityMain.this.isIntentResolvable(browserIntent)) {
                    ActivityMain.this.startActivity(browserIntent);
                } else {
                    Toast.makeText(ActivityMain.this.getApplicationContext(), AppConfig.noBrowserMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        this.app = (MyApplication) getApplicationContext();
        this.skinsButton = (ImageView) findViewById(R.id.skins);
        this.mapsButton = (ImageView) findViewById(R.id.maps);
        this.guideButton = (ImageView) findViewById(R.id.guide);
        this.settingsButton = (ImageView) findViewById(R.id.setting);
        this.skinsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Below Android 6.0, storage permissions are granted at install, so the screen
                // opens with no runtime request.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ActivityMain.this.startActivity(new Intent(ActivityMain.this.getApplicationContext(), ActivitySkins.class));
                    ActivityMain.this.showInterstitial();
                } else if (ActivityMain.this.requestStoragePermissions(0)) {
                    ActivityMain.this.startActivity(new Intent(ActivityMain.this.getApplicationContext(), ActivitySkins.class));
                    ActivityMain.this.showInterstitial();
                }
            }
        });
        this.mapsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    ActivityMain.this.startActivity(new Intent(ActivityMain.this.getApplicationContext(), ActivityMaps.class));
                    ActivityMain.this.showInterstitial();
                } else if (ActivityMain.this.requestStoragePermissions(1)) {
                    ActivityMain.this.startActivity(new Intent(ActivityMain.this.getApplicationContext(), ActivityMaps.class));
                    ActivityMain.this.showInterstitial();
                }
            }
        });
        // The guide and settings screens need no permission and show no interstitial.
        this.guideButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.this.startActivity(new Intent(ActivityMain.this.getApplicationContext(), ActivityGuidMCP.class));
            }
        });
        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityMain.this.startActivity(new Intent(ActivityMain.this.getApplicationContext(), ActivitySettings.class));
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A cancelled request delivers empty arrays
        if (permissions.length == 0 || ContextCompat.checkSelfPermission(this, permissions[0]) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Permission denied", Toast.LENGTH_SHORT).show();
            return;
        }
        // Reached once permissions[0] is granted; the request code picks the screen to open.
        switch (requestCode) {
            case 0:
                startActivity(new Intent(getApplicationContext(), ActivitySkins.class));
                break;
            case 1:
                startActivity(new Intent(getApplicationContext(), ActivityMaps.class));
                break;
        }
        Toast.makeText(this, "Permission granted", Toast.LENGTH_SHORT).show();
    }
}
