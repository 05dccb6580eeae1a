/*
 * A settings screen that shows the app name and a version text, and turns taps on five rows and
 * the back arrow into actions. The single onClick switches on the view id: rating, sharing, a
 * feedback email, the privacy page or the developer page. Each of these builds an intent for
 * another app. Each one handles the case where nothing can take the intent in its own way: a web
 * fallback, a silent catch, a resolvability check with a toast, or no guard at all.
 */
package com.branorix.minecraftSkins.online.Activities;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mods.mcpe.skins.minecraftpe.maps.R;

import config.AppConfig;
import androidx.appcompat.app.AppCompatActivity;

import java.util.List;

public class ActivitySettings extends AppCompatActivity implements View.OnClickListener {
    public LinearLayout rateLayout, shareLayout, moreAppsLayout, contactLayout, privacyLayout;
    public ImageView backButton ;
    public TextView appName, versionName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        appName = (TextView) findViewById(R.id.app_name);
        versionName = (TextView) findViewById(R.id.version_name);

        // The name comes from string resources, while the version text is written here by hand.
        appName.setText(getResources().getString(R.string.app_name));
        //  version name
        versionName.setText("Version : 2.0.1");
        rateLayout = (LinearLayout) findViewById(R.id.about_rate);
        shareLayout = (LinearLayout) findViewById(R.id.about_share);
        moreAppsLayout = (LinearLayout) findViewById(R.id.about_moreapps);
        contactLayout = (LinearLayout) findViewById(R.id.about_contact);
        privacyLayout = (LinearLayout) findViewById(R.id.about_privacy);
        backButton = (ImageView) findViewById(R.id.back);

        rateLayout.setOnClickListener(this);
        shareLayout.setOnClickListener(this);
        moreAppsLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        privacyLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

    }

    /**
     * First tries the market: scheme, which a store app handles. If no activity accepts it,
     * ActivityNotFoundException sends the same details page to a browser as a web address. That
     * second startActivity is outside the try.
     */
    public final void rateApp() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Opens a chooser for plain-text sharing. Any exception is caught and ignored, so a failure
     * simply does nothing.
     */
    public final void shareApp() {
        try {
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            sendIntent.putExtra(Intent.EXTRA_TEXT, "Share Application");
            startActivity(Intent.createChooser(sendIntent, "choose one"));
        } catch(Exception e) {
        }
    }

    // Prefers a Gmail client when one is installed
    public final void sendFeedbackEmail() {
        Intent email = new Intent(android.content.Intent.ACTION_SEND);
        email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { AppConfig.contactEmail});
        email.putExtra(android.content.Intent.EXTRA_SUBJECT, "Improvement");
        email.setType("text/plain");
        // The loop keeps the last match, so when several activities qualify, the last one in the
        // query result is chosen.
        ResolveInfo defaultResolveInfo = null;
        List<ResolveInfo> resolveInfos = getPackageManager().queryIntentActivities(email, 0);
        for (ResolveInfo info : resolveInfos) {
            // An activity matches when its package name ends in ".gm" or its class name contains
            // "gmail" in any letter case.
            if (info.activityInfo.packageName.endsWith(".gm") || info.activityInfo.name.toLowerCase().contains("gmail")) {
                defaultResolveInfo = info;
            }
        }
        // With no match, the intent stays implicit, and the system picks a handler or asks the
        // user.
        if (defaultResolveInfo != null) {
            email.setClassName(defaultResolveInfo.activityInfo.packageName, defaultResolveInfo.activityInfo.name);
        }
        startActivity(email);
    }


    /**
     * Any exception, including one from parsing the address or from having no handler, is
     * swallowed, and the tap has no visible effect.
     */
    public final void openPrivacyPolicy() {
        Intent privacyPolicy=new Intent(Intent.ACTION_VIEW);
        try	{
            privacyPolicy.setData(Uri.parse(AppConfig.privacyPolicyUrl));
            startActivity(privacyPolicy);
        }
        catch (Exception e)
        {

        }
    }
    /**
     * Checks that some activity resolves the developer page before starting it; otherwise it shows
     * AppConfig.appNotFoundMessage as a short toast.
     */
    public final void openDeveloperPage() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=" + AppConfig.developerId));

        if (isIntentResolvable(intent)) {
            startActivity(intent);
        } else {
            Toast.makeText(getApplicationContext(), AppConfig.appNotFoundMessage, Toast.LENGTH_SHORT).show();
        }

    }
    /**
     * MATCH_DEFAULT_ONLY counts only activities that accept CATEGORY_DEFAULT, which startActivity
     * requires for an implicit intent. An empty result therefore means the call would throw.
     */
    public boolean isIntentResolvable(Intent intent) {
        PackageManager pm = getPackageManager();
        int flags = PackageManager.MATCH_DEFAULT_ONLY;
        List<ResolveInfo> list = pm.queryIntentActivities(intent, flags);
        return list.size() > 0;
    }

    @Override
    public void onClick(View v) {
        // Ids that match none of the cases are ignored.
        switch (v.getId()) {
            case R.id.about_moreapps:
                openDeveloperPage();
                break;
            case R.id.about_rate:
                rateApp();
                break;
            case R.id.about_share:
                shareApp();
                break;
            case R.id.about_contact:
                sendFeedbackEmail();
                break;
            case R.id.about_privacy:
                openPrivacyPolicy();
                break;
            case R.id.back:
                finish();
                break;
        }
    }
}
