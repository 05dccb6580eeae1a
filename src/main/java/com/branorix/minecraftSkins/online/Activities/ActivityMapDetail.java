/*
 * Shows one map's detail screen: the description, a swipeable pager of three preview images taken
 * from the launching Intent, and an install or play button. Install starts a DownloadTask, which
 * shows a progress dialog, streams the zip from the map link into a cache folder under the
 * external-storage worlds path, then unpacks it into the worlds folder. It reports through a
 * completion dialog or a failure dialog. Completion switches the screen to its play state and
 * empties the cache folder. The task and the activity share cachePath, which onCreate sets, and
 * the dialog widgets, which showDownloadDialog assigns before any progress update can reach them.
 * Back, home and completion also show an interstitial ad through MyApplication.
 */
package com.branorix.minecraftSkins.online.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.branorix.minecraftSkins.online.Applications.MyApplication;
import com.mods.mcpe.skins.minecraftpe.maps.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import adapters.PreviewAdapter;
import me.relex.circleindicator.CircleIndicator;

public class ActivityMapDetail extends AppCompatActivity {

    /**
     * descriptionView and the four buttons come from the activity layout in initViews.
     * counterText, totalText and titleText belong to the download dialog and are reassigned each
     * time a DownloadTask builds its dialog.
     */
    public TextView descriptionView, counterText, totalText, titleText;
    public ImageView homeButton, backButton;
    public ProgressBar progressBar;
    public Button installButton, playButton;

    /**
     * Keys the caller must use when putting the map link, description and preview URLs into the
     * Intent. A missing extra leaves the matching field null.
     */
    public static String EXTRA_MAP_LINK = "maplink";
    public static String EXTRA_MAP_DESCRIPTION = "mapDescription";
    public static String EXTRA_PREVIEW_1 = "mapPreview1";
    public static String EXTRA_PREVIEW_2 = "mapPreview2";
    public static String EXTRA_PREVIEW_3= "mapPreview3";
    public String mapLink, mapDescription, preview1, preview2, preview3;
    public PreviewAdapter previewAdapter;
    public CircleIndicator indicator;
    public ViewPager viewPager;
    /**
     * Each holds only the latest dialog of its kind, so a retry or a new result replaces the
     * previous reference.
     */
    public AlertDialog downloadDialog, resultDialog;

    /**
     * These combine into the storage layout: the zip is saved as <external
     * storage>/games/com.mojang/minecraftWorlds/cache/pack.zip and unpacked one level up, in
     * minecraftWorlds.
     */
    public String cacheFolderName = "cache";
    public String packFileName = "pack.zip";
    public String worldsPath = "/games/com.mojang/minecraftWorlds/";
    /**
     * Assigned only in onCreate. Every DownloadTask reads it, so no task may start before onCreate
     * has run.
     */
    public String cachePath;
    public MyApplication app;

    /**
     * Also sets app. The cast fails with ClassCastException unless the application object is a
     * MyApplication.
     */
    public final void loadBannerAd() {
        app = (MyApplication) getApplicationContext();

        RelativeLayout adsContainer = (RelativeLayout) findViewById(R.id.banner_adview);
        app.showBanner(adsContainer, ActivityMapDetail.this);
    }

    /**
     * Treats the package as installed when the package manager returns info for it. A missing
     * package and any other exception both give false.
     */
    public final boolean isPackageInstalled(Context context, String packagename) {
        try {
            PackageManager packageManager = context.getPackageManager();
            packageManager.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {

            return false;
        } catch (Exception e) {

            return false;
        }
    }

    /**
     * Needs setContentView to have run first, or every lookup returns null.
     */
    public void initViews() {
        descriptionView = (TextView) findViewById(R.id.full_description);
        installButton = (Button) findViewById(R.id.Install_btn);
        playButton = (Button) findViewById(R.id.play_inMc_btn);
        homeButton = (ImageView) findViewById(R.id.hom);
        backButton = (ImageView) findViewById(R.id.back);
    }

    /**
     * getStringExtra returns null for an absent key, and onCreate then renders a null description
     * as the text "null".
     */
    public final void readIntentExtras() {
        mapLink = getIntent().getStringExtra(EXTRA_MAP_LINK);
        mapDescription = getIntent().getStringExtra(EXTRA_MAP_DESCRIPTION);
        preview1 = getIntent().getStringExtra(EXTRA_PREVIEW_1);
        preview2 = getIntent().getStringExtra(EXTRA_PREVIEW_2);
        preview3 = getIntent().getStringExtra(EXTRA_PREVIEW_3);

    }

    /**
     * Tries three targets in order: the app's own launch intent, then a market: URI when the app
     * has no launch intent, and finally the web store page when no activity handles the market
     * URI.
     */
    public final void openAppOrStore(Context context, String packagename) {
        Intent myIntent = null;
        try {

            myIntent = context.getPackageManager().getLaunchIntentForPackage(packagename);

            if (myIntent == null) {
                myIntent = new Intent(Intent.ACTION_VIEW);
                myIntent.setData(android.net.Uri.parse("market://details?id=" + packagename));
            }

            // Needed here and by the web fallback, because the activity may be started from an
            // application context, which has no task of its own.
            myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myIntent);

        } catch (ActivityNotFoundException e) {

            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packagename)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public final void showInterstitialAd() {

        app = (MyApplication) getApplicationContext();
        app.showAd(ActivityMapDetail.this);
    }

    /**
     * Keeps exactly one of the two buttons visible: play once the map is installed, install
     * otherwise.
     */
    public final void setInstalledState(boolean state) {
        if (state) {
            playButton.setVisibility(View.VISIBLE);
            installButton.setVisibility(View.GONE);

        } else {
            playButton.setVisibility(View.GONE);
            installButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order matters: extras are read before the description and previews use them, and views
     * are bound before listeners are attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_detail);

        readIntentExtras();

        initViews();

        loadBannerAd();
        // For example, a storage root of /storage/emulated/0 gives
        // /storage/emulated/0/games/com.mojang/minecraftWorlds/cache.
        cachePath = Environment.getExternalStorageDirectory().getPath() + worldsPath + cacheFolderName;


        descriptionView.setText("" + mapDescription);


        viewPager = findViewById(R.id.view_pager);

        // The adapter always receives three entries in extra order, and any of them may be null.
        previewAdapter = new PreviewAdapter(getApplicationContext(), buildPreviewArray(preview1, preview2, preview3));

        viewPager.setAdapter(previewAdapter);

        indicator = findViewById(R.id.indicator);

        indicator.setViewPager(viewPager);

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The URL is passed to the constructor, so execute() takes no arguments. A new
                // task is needed each time because an AsyncTask instance can run only once.
                new DownloadTask(getApplicationContext(), mapLink).execute();
            }
        });

        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks for the package first so that a missing game shows a toast rather than
                // sending the user to the store.
                if (isPackageInstalled(getApplicationContext(), getString(R.string.minecraft_pe))) {

                    openAppOrStore(getApplicationContext(), getString(R.string.minecraft_pe));
                } else {
                    Toast.makeText(getApplicationContext(), getString(R.string.minecraft_no_installed), Toast.LENGTH_SHORT).show();
                }
            }
        });


        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the main screen, shows the ad, then closes this screen so it does not stay
                // on the back stack.
                startActivity(new Intent(getApplicationContext(), ActivityMain.class));
                showInterstitialAd();
                finish();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInterstitialAd();
                finish();
            }
        });
    }


    public final String[] buildPreviewArray(String p1, String p2, String p3) {
        return new String[]{
                p1,
                p2,
                p3
        };
    }


    /**
     * Downloads and unpacks one map. doInBackground returns doneResult or failedResult, and
     * onPostExecute compares against those same fields to choose which dialog to show.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {
        public int contentLength;
        public String failedResult = "failed";
        public String doneResult = "done";
        public String url;

        /**
         * The dialog is built here, on the thread that creates the task, so onPreExecute only has
         * to show it.
         */
        public DownloadTask(Context contex, String resourcePath) {
            this.url = resourcePath;
            showDownloadDialog();
        }

        /**
         * Acknowledging the dialog marks the map installed and then clears the cache folder's
         * contents. The unpacked world lives outside that folder, so it is kept.
         */
        public final void showCompleteDialog() {

            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMapDetail.this);
            View mView = getLayoutInflater().inflate(R.layout.dialogue_complet, null);
            builder.setView(mView);
            builder.setCancelable(false);

            resultDialog = builder.create();
            resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            resultDialog.show();

            Button okBtn = (Button) mView.findViewById(R.id.download_done);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    resultDialog.dismiss();
                    setInstalledState(true);
                    File cacheFolder = new File(cachePath);
                    if (cacheFolder.exists()) {
                        DownloadTask.this.deleteRecursive(cacheFolder);
                    }
                    showInterstitialAd();
                }
            });
        }

        /**
         * Close leaves the screen. Try again dismisses the dialog and runs a fresh task on the
         * same mapLink.
         */
        public final void showFailedDialog(){
            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMapDetail.this);
            View mView = getLayoutInflater().inflate(R.layout.dialogue_failde, null);
            builder.setView(mView);
            builder.setCancelable(false);

            resultDialog = builder.create();
            resultDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            resultDialog.show();

            Button tryButton = (Button) mView.findViewById(R.id.try_btn);

            TextView closeButton = (TextView) mView.findViewById(R.id.close_btn);


            closeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    resultDialog.dismiss();
                    finish();

                }
            });

            tryButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    resultDialog.dismiss();
                    new DownloadTask(getApplicationContext(), mapLink).execute();
                }
            });
        }

        /**
         * Rebinds progressBar and the three text fields to this dialog's views, so progress
         * updates always reach the dialog currently shown.
         */
        public final void showDownloadDialog() {


            AlertDialog.Builder builder = new AlertDialog.Builder(ActivityMapDetail.this);
            View mView = getLayoutInflater().inflate(R.layout.dialogue_down, null);
            builder.setView(mView);
            builder.setCancelable(false);

            downloadDialog = builder.create();
            downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


            progressBar = (ProgressBar) mView.findViewById(R.id.progress_download);
            counterText = (TextView) mView.findViewById(R.id.textCounter);
            totalText = (TextView) mView.findViewById(R.id.textTotal);
            titleText = (TextView) mView.findViewById(R.id.downloadTitle);

            setTitleText(getString(R.string.dialogue_download_map));

            Button okBtn = (Button) mView.findViewById(R.id.close_btn);

            okBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    downloadDialog.dismiss();
                    Toast.makeText(getApplicationContext(), "Download Failed !", Toast.LENGTH_SHORT).show();
                    // cancel(true) interrupts the worker, whose copy loop then stops and skips the
                    // unzip. A cancelled AsyncTask gets onCancelled instead of onPostExecute, so
                    // neither result dialog appears.
                    DownloadTask.this.cancel(true);
                }
            });
        }

        /**
         * Deletes every file and subdirectory inside the given directory, descending into
         * subdirectories before deleting them. The directory passed in is not itself deleted.
         */
        public final void deleteRecursive(File fileOrDirectory) {
            String[] children = fileOrDirectory.list();
            int i;
            if (fileOrDirectory.exists()) {
                for (i = 0; i < children.length; i++) {
                    File f = new File(fileOrDirectory.getAbsolutePath() + "/" + children[i]);
                    if (f.isDirectory()) {
                        deleteRecursive(f);
                        f.delete();
                    } else
                        f.delete();
                }
            }
        }

        /**
         * Runs on a worker thread. It opens one connection to read the content length, then
         * url.openStream opens a second one for the bytes. It creates the cache folder if needed,
         * writes pack.zip, then unpacks it. Any exception along the way yields failedResult.
         */
        @Override
        public String doInBackground(String... strArr) {
            try {
                URL url = new URL(this.url);
                URLConnection conection = url.openConnection();
                conection.connect();

                // This is -1 when the server sends no length, which disables the percent updates
                // below and makes formatSize print "0".
                this.contentLength = conection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream());

                File cacheFolder = new File(cachePath);

                if (!cacheFolder.exists()) {
                    cacheFolder.mkdirs();
                }

                OutputStream output = new FileOutputStream(cachePath + "/" + packFileName);

                byte data[] = new byte[1024];
                long total = 0;
                int count;

                while (!isCancelled() && (count = input.read(data)) != -1) {
                    total += count;
                    // Percent of bytes received so far. Multiplying by 100 before dividing keeps
                    // integer precision: 512 of 2048 bytes gives (100*512)/2048 = 25. Without a
                    // length (-1 when the server sends none) no percent is shown.
                    if (this.contentLength > 0) {
                        publishProgress(new String[]{"" + ((int) ((100 * total) / this.contentLength))});
                    }
                    output.write(data, 0, count);
                }

                // The output is flushed and closed before unzipPack reads the file, so the whole
                // archive is on disk.
                output.flush();
                output.close();
                input.close();
                // A cancellation during the copy skips unpacking, so a partial zip is never
                // extracted.
                if (isCancelled() || !unzipPack(cachePath + "/" + packFileName)) {
                    return this.failedResult;
                }

            } catch (Exception e) {
                return this.failedResult;
            }

            return this.doneResult;
        }

        @Override
        public void onPostExecute(String result) {
            // Runs on the UI thread after doInBackground. The progress dialog closes for either
            // result.
            downloadDialog.dismiss();

            // A screen that was left meanwhile shows neither dialog.
            if (isFinishing()) {
                return;
            }
            if (result.equals(doneResult)) {
                showCompleteDialog();
            } else {
                showFailedDialog();
            }
        }

        /**
         * Runs on the UI thread before doInBackground starts, so the dialog is visible before any
         * bytes arrive.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            downloadDialog.show();
        }

        /**
         * values[0] is the integer percent as text. It drives both the bar and the counter. The
         * total is the formatted content length, which stays the same throughout.
         */
        @Override
        public void onProgressUpdate(String... values) {

            setProgressValue(values[0]);
            setCounterText("" + values[0]);
            setTotalText(Long.valueOf(this.contentLength));

        }

        /**
         * Picks the unit from the base-1024 logarithm. For 1536, log10(1536)/log10(1024) ≈ 1.06
         * gives index 1, and 1536/1024 = 1.5 prints as "1.5 kB". For 5,000,000 the index is 2 and
         * 5,000,000/1048576 ≈ 4.77 prints as "4.8 MB".
         */
        public final String formatSize(long size) {
            if (size <= 0) {
                return "0";
            }
            String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
            double size2 = size;
            int digitGroups = (int) (Math.log10(size2) / Math.log10(1024.0d));


            return new DecimalFormat("#,##0.#").format(size2 / Math.pow(1024.0d, digitGroups)) + " " + units[digitGroups];
        }

        public final void setCounterText(String value) {
            counterText.setText(value + " %");
        }

        public final void setProgressValue(String value) {
            // Throws NumberFormatException unless the value is plain integer text, which the
            // percent published by doInBackground always is.
            progressBar.setProgress(Integer.parseInt(value));
        }

        public final void setTotalText(Long total) {
            totalText.setText("" + formatSize(total));
        }

        /**
         * Extracts every entry into the worlds folder. It returns true when the entries run out
         * and false on any error during extraction. A missing zip throws FileNotFoundException
         * from the constructor below, and doInBackground's catch turns that into failure.
         */
        public final boolean unzipPack(String zipPath) throws FileNotFoundException {
            String targetLocation = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + worldsPath).toString();

            FileInputStream fis = new FileInputStream(zipPath);

            ZipInputStream zin = new ZipInputStream(new BufferedInputStream(fis));

            try {
                byte[] buffer = new byte[8192];
                while (true) {
                    ZipEntry ze = zin.getNextEntry();
                    if (ze == null) {
                        zin.close();
                        return true;
                    }
                    File unzipFile = new File(targetLocation, ze.getName());
                    // skip entries whose path leads outside the worlds folder
                    if (!unzipFile.getCanonicalPath().startsWith(new File(targetLocation).getCanonicalPath() + File.separator)) {
                        continue;
                    }
                    // A directory entry creates itself. A file entry creates its parent, so files
                    // listed before their folders still extract.
                    File file = ze.isDirectory() ? unzipFile : unzipFile.getParentFile();
                    if (file.isDirectory() || file.mkdirs()) {
                        if (!ze.isDirectory()) {
                            int read;
                            FileOutputStream fout = new FileOutputStream(unzipFile);
                            // Views may only be changed on the UI thread. The title switches to
                            // the unpacking text when the first file entry is written and is set
                            // again for each later one.
                            runOnUiThread(() -> setTitleText(getString(R.string.dialogue_unpack_map)));
                            while (true) {
                                read = zin.read(buffer);
                                if (read == -1) {
                                    break;
                                }
                                fout.write(buffer, 0, read);
                            }
                            fout.close();
                        }
                    } else {
                        // Caught by the handler below, so a folder that cannot be created makes
                        // unzipPack return false.
                        throw new FileNotFoundException("Can not find file " + file.getAbsolutePath());
                    }
                }
            } catch (Throwable th) {
                th.printStackTrace();
                return false;
            }
        }

        /**
         * Prefixing "" shows a null value as the text "null" instead of passing null to setText.
         */
        public final void setTitleText(String value) {
            titleText.setText("" + value);
        }
    }

}
