/*
 * Shows a two-column grid of bundled skin images and opens a detail screen with the index of the
 * skin tapped. Nothing is fetched: onCreate builds the adapter from SkinResources.skins and keeps
 * the grid hidden. showNoConnectionDialog runs the same 1.5 s connectivity poll as the maps
 * screen, and when online it calls showLoadingDialog, whose 5 s timer makes the grid visible. The
 * handler field carries only the poll and is cleared in onDestroy, while the loading timers post
 * on their own Handler.
 */
package com.branorix.minecraftSkins.online.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branorix.minecraftSkins.online.Applications.MyApplication;
import com.mods.mcpe.skins.minecraftpe.maps.R;

import adapters.SkinAdapter;
import skindata.SkinResources;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

public class ActivitySkins extends AppCompatActivity {
    public MyApplication app;
    public RecyclerView skinsList;
    public ImageView backButton;
    public AlertDialog loadingDialog, noConnectionDialog;
    public SkinAdapter skinAdapter;
    /**
     * The skin image ids from SkinResources. A tap passes only a position in this array on to the
     * detail screen.
     */
    public int[] skinIds;
    public Handler handler = new Handler();
    /**
     * Same offline dialog and 1.5 s poll as the maps screen, except that going online shows the
     * timed loading dialog instead of fetching. onDestroy removes the polling runnable.
     */
    public void showNoConnectionDialog() {
        // Unlike the maps screen, earlier callbacks are not removed first; onCreate is the only
        // caller here, so one poll runs.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogLayout = getLayoutInflater().inflate(R.layout.dialogue_no_connection, null);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        noConnectionDialog = builder.create();
        noConnectionDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        final Button refresh = (Button) dialogLayout.findViewById(R.id.refresh);
        final ProgressBar progressBar = (ProgressBar) dialogLayout.findViewById(R.id.progress_bar);

        final TextView colose = (TextView)dialogLayout.findViewById(R.id.colose);
        colose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                noConnectionDialog.dismiss();
                finish();
            }
        });
        refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                if (isNetworkAvailable()) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            noConnectionDialog.dismiss();
                            // Each tap made while online schedules one more loading dialog, and
                            // each of those has its own 5 s timer.
                            showLoadingDialog();
                        }
                    }, 500);
                }
            }
        });
        // Re-checks the connection every 1.5 s and shows the dialog while offline
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!isNetworkAvailable()) {
                    if (!isFinishing()) {
                        noConnectionDialog.show();
                    }
                }
                // Always reposts itself until onDestroy removes it.
                handler.postDelayed(this, 1500);
            }
        };
        handler.postDelayed(runnable, 0);
        // When the device is offline at start, the grid stays hidden until a refresh tap succeeds.
        if (isNetworkAvailable()) {
            showLoadingDialog();
        }
    }

    /**
     * Casts the application context, so the app's Application class must be MyApplication; it runs
     * on every onResume.
     */
    public final void loadBannerAd() {
        app = (MyApplication) getApplicationContext();
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.banner_adview);
        app.showBanner(adLayout,this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin);
        backButton = (ImageView)findViewById(R.id.back);
        skinsList = (RecyclerView)findViewById(R.id.recyclerview_skin);
        skinsList.setHasFixedSize(true);
        skinsList.setLayoutManager(new GridLayoutManager(this, 2));
        // The grid stays hidden until the timer in showLoadingDialog makes it visible.
        skinsList.setVisibility(View.GONE);
        skinIds = SkinResources.skins;
        skinAdapter =new SkinAdapter(getApplicationContext(),skinIds);
        skinsList.setAdapter(skinAdapter);
        skinAdapter.setOnSkinClickListener(new SkinAdapter.OnSkinClickListener() {
            @Override
            public void onSkinClick(View view, int[] list, int position) {

                Intent intent = new Intent(getApplicationContext(),ActivitySkinsDetail.class);
                intent.putExtra(ActivitySkinsDetail.EXTRA_SKIN_INDEX, position);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // The interstitial is requested after the detail screen has been started.
                showInterstitialAd();

            }
        });
        showNoConnectionDialog();
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
    @Override
    public void onResume() {
        loadBannerAd();
        super.onResume();
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Uses the same rule as the maps screen. An active network of type Wi-Fi or mobile is true
     * regardless of its state, another type needs isConnectedOrConnecting, and no active network
     * gives false.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
            if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            } else if (activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting()) {
                return true;
            }
        }
        return false;
    }
    // Shows the loading dialog for 5 s, then reveals the skin list
    public void  showLoadingDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogLayout = getLayoutInflater().inflate(R.layout.dialogue_loading, null);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        // The local final copy lets the timer dismiss this call's dialog, even after loadingDialog
        // points to a newer one.
        final AlertDialog dialog = loadingDialog = builder.create();

        final Button closeBtn = (Button) dialogLayout.findViewById(R.id.close_btn);
        loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The timer is posted before show(), so the list appears 5 s after this call even when the
        // dialog was not shown because the activity is finishing. The runnable dismisses the
        // dialog that this call made, even when a later call has made another.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                skinsList.setVisibility(View.VISIBLE);
                dialog.dismiss();
            }
        }, 5000);
        // Showing is skipped while finishing, because a dialog cannot be shown on a finishing
        // activity.
        if (!isFinishing()) {
            loadingDialog.show();
        }
    }

    /**
     * Casts the application context to MyApplication and asks it to show an interstitial for this
     * activity.
     */
    public final void showInterstitialAd() {
        app = (MyApplication) getApplicationContext();
        app.showAd(this);
    }
}
