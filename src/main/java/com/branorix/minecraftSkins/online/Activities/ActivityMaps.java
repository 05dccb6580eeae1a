/*
 * Lists maps read from a JSON feed, and opens a detail screen for the map the user taps. onCreate
 * sets up the list and calls showNoConnectionDialog. That call polls connectivity every 1.5 s and,
 * when online, starts a MapLoader. MapLoader shows a loading dialog and gets the feed text on a
 * background thread. It reads over HTTP, or reads the saved copy in the app's files when offline
 * or when the server does not answer 200. It then parses the text into MapInfo items on the UI
 * thread. Network text is written to sampleapps.json by readResponse through saveToCache, so the
 * last fetched feed serves later offline loads. Any failure ends in the failed dialog, whose retry
 * button restarts the whole sequence.
 */
package com.branorix.minecraftSkins.online.Activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.branorix.minecraftSkins.online.Applications.MyApplication;
import com.mods.mcpe.skins.minecraftpe.maps.R;

import adapters.MapAdapter;
import config.AppConfig;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import models.MapInfo;
import util.UrlBuilder;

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
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityMaps extends AppCompatActivity {
    public MyApplication app;
    public AlertDialog loadingDialog;
    public RecyclerView mapsList;
    public ImageView backButton;
    /**
     * Holds the items of the most recent successful parse; onPostExecute replaces the list rather
     * than clearing it.
     */
    public List<MapInfo>mapItems=new ArrayList<>();
    public MapAdapter mapAdapter;
    public AlertDialog noConnectionDialog, failedDialog;
    /**
     * Created on the main thread with the activity, so its runnables run on the UI thread. It
     * carries only the connectivity poll, which removeCallbacksAndMessages(null) clears here and
     * in onDestroy; the 500 ms refresh runnables use their own Handler and are not removed by it.
     */
    public Handler handler = new Handler();

    /**
     * Builds the offline dialog, starts the connectivity poll and, when online, the first
     * MapLoader. It runs from onCreate and again from "try again" in the failed dialog. Each call
     * makes a new dialog and replaces the earlier polling runnable with its own.
     */
    public void showNoConnectionDialog() {
        // Drops the poll of any earlier call so that only one 1.5 s loop runs. Without this, each
        // retry from the failed dialog would add another loop, and the old one would keep showing
        // the previous dialog.
        handler.removeCallbacksAndMessages(null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogLayout = getLayoutInflater().inflate(R.layout.dialogue_no_connection, null);
        builder.setView(dialogLayout);
        // The dialog cannot be cancelled with back, so the only ways out are the close text, which
        // finishes the activity, or a refresh once the device is online.
        builder.setCancelable(false);
        noConnectionDialog = builder.create();
        // A transparent window background lets the inflated layout's own shape show instead of the
        // default dialog frame.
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
                // When still offline, the progress bar is left spinning and nothing else happens;
                // the poll keeps the dialog on screen.
                progressBar.setVisibility(View.VISIBLE);
                if (isNetworkAvailable()) {
                    // Waits 500 ms after the check, then hides the offline dialog and starts a
                    // fresh load. Each tap while online schedules one more load.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            noConnectionDialog.dismiss();
                            try {
                                // The configured address goes through UrlBuilder.decode before it
                                // is used. Any exception there is printed and no load starts, so
                                // the offline dialog is already gone and the list stays empty.
                                new MapLoader(UrlBuilder.decode(AppConfig.mapsUrl)).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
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
                // The runnable always reposts itself until the next call or onDestroy removes it.
                handler.postDelayed(this, 1500);
            }
        };
        // A delay of 0 still queues the first check for a later pass of the main loop, after this
        // method returns, rather than running it now.
        handler.postDelayed(runnable, 0);
        // When the device is online at once, the load starts without waiting for the poll and the
        // offline dialog is never shown. When it is offline, nothing loads here, and only the
        // refresh button starts a load.
        if (isNetworkAvailable()) {
            try {
                new MapLoader(UrlBuilder.decode(AppConfig.mapsUrl)).execute();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shown by onPostExecute when the loader's result does not parse as the expected JSON. "Try
     * again" goes back through showNoConnectionDialog, which replaces the poll and reloads if the
     * device is online.
     */
    public void showFailedDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final View dialogLayout = getLayoutInflater().inflate(R.layout.dialogue_failde, null);
        builder.setView(dialogLayout);
        builder.setCancelable(false);
        failedDialog = builder.create();
        failedDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        failedDialog.show();
        final Button tryAgain = (Button) dialogLayout.findViewById(R.id.try_btn);
        final TextView closeBtn = (TextView) dialogLayout.findViewById(R.id.close_btn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                failedDialog.dismiss();
                finish();
            }
        });
        tryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNoConnectionDialog();
                failedDialog.dismiss();
            }
        });
    }
    /**
     * Casts the application context, so the app's Application class must be MyApplication. Runs
     * from onResume, so a banner is requested on every return to this screen.
     */
    public final void loadBannerAd() {
        app = (MyApplication) getApplicationContext();
        RelativeLayout adLayout = (RelativeLayout) findViewById(R.id.banner_adview);
        app.showBanner(adLayout,this);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);
        backButton = (ImageView)findViewById(R.id.back);
        mapsList = (RecyclerView)findViewById(R.id.recyclerview_map);
        mapsList.setHasFixedSize(true);
        mapsList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
            // Starts the connectivity poll and, when the device is online, the first load.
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
     * A non-null active network of type Wi-Fi or mobile counts as available without any check of
     * its connection state. Any other type counts only while isConnectedOrConnecting is true, and
     * no active network gives false. For example, a mobile network that is still connecting
     * returns true.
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
    /**
     * A one-shot AsyncTask: the address comes through the constructor and the execute parameters
     * are not read. doInBackground returns either the feed text or an error text, and
     * onPostExecute tells them apart only by whether the JSON parse succeeds.
     */
    public class MapLoader extends AsyncTask<String, String, String> {
        public HttpURLConnection connection;
        public URL url = null;
        public String urlString;
        public File cacheFile;
        // The loading dialog that this load shows and dismisses.
        public AlertDialog dialog;

        public MapLoader(String urlString) {
            this.urlString = urlString;

        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMaps.this);
            final View dialogLayout = getLayoutInflater().inflate(R.layout.dialogue_loading, null);
            builder.setView(dialogLayout);
            builder.setCancelable(false);
            // Keeps this load's dialog in its own field. A later load overwrites the shared
            // loadingDialog, but each loader still dismisses the dialog it showed.
            dialog = loadingDialog = builder.create();

            final Button closeBtn = (Button) dialogLayout.findViewById(R.id.close_btn);

            loadingDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            // Showing a dialog on a finishing activity can fail, so the dialog is skipped then;
            // onPostExecute checks dialog for null and isShowing before dismissing it.
            if (!isFinishing()) {
                loadingDialog.show();

            }

        }

        @Override
        public String doInBackground(String... strings) {
            // This is the same file that saveToCache writes with openFileOutput, since both
            // resolve under getFilesDir, so a later offline read finds the last saved feed.
            cacheFile = new File(getFilesDir().getPath() + "/sampleapps.json");
            // Connectivity is checked again on the background thread, because the network can drop
            // between the poll's check and this run.
            if (isNetworkAvailable()) {
                try {
                    url = new URL(urlString);
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                }

                try {
                    connection = (HttpURLConnection) url.openConnection();
                    // The read timeout is 15 s and the connect timeout 10 s. A timeout surfaces as
                    // an IOException below, and its text is returned.
                    connection.setReadTimeout(15000);
                    connection.setConnectTimeout(10000);
                    connection.setRequestMethod("GET");

                } catch (IOException e1) {

                    e1.printStackTrace();
                    return e1.toString();
                }


                try {
                    // getResponseCode is what actually sends the GET.
                    int response_code = connection.getResponseCode();
                    // Check if response is okay
                    if (response_code == HttpURLConnection.HTTP_OK) {
                        // Read data from response.
                        InputStream input = connection.getInputStream();
                        return readResponse(new InputStreamReader(input), true);
                    }    else if (!cacheFile.exists()) {
                        return "sampleapps";
                    } else {

                        return readResponse(new FileReader(cacheFile), false);
                    }


                } catch (IOException e) {
                    e.printStackTrace();
                    // Every error text returned from this method fails the JSONObject constructor
                    // in onPostExecute, so each failure path here ends in the failed dialog.
                    return e.toString();
                } finally {
                    // Disconnect HttpURLConnection
                    connection.disconnect();
                }
            } else {
                try {
                    // When offline with no saved file, FileReader throws FileNotFoundException,
                    // which is an IOException, and the returned text leads to the failed dialog.
                    return readResponse(new FileReader(cacheFile), false);
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.toString();
                }
            }
        }

        @Override
        public void onPostExecute(String result) {
            // The result must be an object holding another object under jsonObjectKey, with the
            // array under jsonArrayKey. Each element needs all six string keys, and one missing
            // key throws JSONException, so the whole load fails and no partial list is shown.
            JSONArray app_data_list;
            JSONObject obj;

            try {
                obj = new JSONObject(result);

                app_data_list = obj.getJSONObject(AppConfig.jsonObjectKey).getJSONArray(AppConfig.jsonArrayKey);
                // Each load lists the feed anew; the shown adapter keeps its own list until replaced.
                mapItems = new ArrayList<>();
                for (int i = 0; i < app_data_list.length(); i++){
                    JSONObject jsonObject = app_data_list.getJSONObject(i);

                    String mapName = jsonObject.getString(AppConfig.keyMapName);
                    String mapLink = jsonObject.getString(AppConfig.keyMapLink);
                    String mapDecription = jsonObject.getString(AppConfig.keyMapDescription);

                    String preview1 = jsonObject.getString(AppConfig.keyPreview1);
                    String preview2 = jsonObject.getString(AppConfig.keyPreview2);
                    String preview3 = jsonObject.getString(AppConfig.keyPreview3);
                    MapInfo mapItem = new MapInfo(mapName,mapLink,mapDecription,preview1,preview2,preview3);

                    mapItems.add(mapItem);
                }
                // A new adapter is set on each successful load and replaces the one on screen,
                // together with its click listener.
                mapAdapter=new MapAdapter(getApplicationContext(),mapItems);
                mapsList.setAdapter(mapAdapter);
                mapAdapter.setOnMapClickListener(new MapAdapter.OnMapClickListener() {
                    @Override
                    public void onMapClick(View view, List<MapInfo> list, int position) {
                        MapInfo mapItem = list.get(position);
                        Intent intent = new Intent(getApplicationContext(),ActivityMapDetail.class);
                        intent.putExtra(ActivityMapDetail.EXTRA_MAP_LINK, mapItem.getLink());
                        intent.putExtra(ActivityMapDetail.EXTRA_MAP_DESCRIPTION, mapItem.getDescription());
                        intent.putExtra(ActivityMapDetail.EXTRA_PREVIEW_1,mapItem.getPreview1());
                        intent.putExtra(ActivityMapDetail.EXTRA_PREVIEW_2,mapItem.getPreview2());
                        intent.putExtra(ActivityMapDetail.EXTRA_PREVIEW_3,mapItem.getPreview3());
                        // With CLEAR_TOP, if a detail screen is already in the task, the
                        // activities above it are closed and it receives this intent instead of a
                        // new copy being stacked.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        // The interstitial is requested after the detail screen has been started.
                        showInterstitialAd();
                    }
                });
                if (!isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                }

            } catch (JSONException e) {
                String error = "Loading...error cause : "+e;
                if (!isFinishing()) {
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                    }
                    showFailedDialog();
                }
            }

        }

    }
    public final void showInterstitialAd() {
        app = (MyApplication) getApplicationContext();
        app.showAd(this);
    }
    /**
     * MODE_PRIVATE replaces the whole file on each save. A write failure is only printed, and the
     * current load still shows its list.
     */
    public final void saveToCache(String result, Context ctx) {
        try {
            OutputStreamWriter outputStreamWriter = new OutputStreamWriter(ctx.openFileOutput("sampleapps.json", Context.MODE_PRIVATE));
            outputStreamWriter.write(result);
            outputStreamWriter.close();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * readLine strips the line breaks, so the lines are joined without them. On an IOException,
     * the returned exception text fails JSON parsing downstream.
     */
    public String readResponse(Reader rd, boolean saveToCache){
        String line = "";
        try {
            BufferedReader bf = new BufferedReader(rd);
            StringBuilder result = new StringBuilder();
            while ((line = bf.readLine()) != null) {
                result.append(line);
            }
            bf.close();
            // Only text read from the network is saved; the cache is read with false, so it is
            // never rewritten from itself.
            if (saveToCache && !result.toString().equals(null)) {
                saveToCache(result.toString(), getApplicationContext());
            }
            return result.toString();
        } catch (IOException e) {
            e.printStackTrace();
            return e.toString();
        }
    }
}
