/*
 * Shows one skin from fixed resource lists as an animated 3D model, and lets the user switch its
 * pose, toggle a game background, save the skin texture to the app directory, or save a preview
 * and hand off to the game. onCreate sets up the GL view, the buttons and one timestamped file
 * name, then reads the skin index from the intent. Later clicks use that index modulo the resource
 * arrays. The add-to-game path also rewrites one line of the game's options file, then launches
 * the game or its store page.
 */
package com.branorix.minecraftSkins.online.Activities;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.branorix.minecraftSkins.online.Applications.MyApplication;
import com.branorix.minecraftSkins.online.Views.SkinGLSurfaceView;
import com.mods.mcpe.skins.minecraftpe.maps.R;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import render.SkinModel;
import render.SkinRenderState;
import screen.ScreenUtils;
import skindata.SkinResources;
import storage.StoragePaths;

public class ActivitySkinsDetail extends AppCompatActivity {
    /**
     * Intent extra key for the int skin index; if the extra is missing, the index defaults to 0.
     */
    public static String EXTRA_SKIN_INDEX = "skins3d";
    public ImageView superRunUnpressed, runUnpressed, runPressed, threeDUnpressed, threeDPressed, previewPressed, previewUnpressed, gameBg, home, saveToGallery, back, addToMcpe, superRunPressed;
    public Bitmap bmp;
    /**
     * Parallel to skinResIds and assigned from SkinResources at the end of onCreate; lookups
     * reduce skinIndex modulo the array length.
     */
    public int[] skinPreviewResIds;
    public int[] skinResIds;
    public int skinIndex;
    public MyApplication application;
    public String optionsFileName = "options.txt";
    /**
     * Matched with contains, so any line holding this text is replaced whole by skinTypeValue.
     */
    public String skinTypeKey = "game_skintypefull";
    public String skinTypeValue = "game_skintypefull:Standard_Custom";
    public SkinGLSurfaceView skinView;
    public SkinModel skinModel;

    /**
     * Reads every line of the file into memory, replaces each line containing oldText with
     * newText, then rewrites the whole file with "\n" endings. An IOException is only printed.
     */
    public static void replaceOptionLine(String filePathString, String fileName, String oldText, String newText) {
        String sdState = Environment.getExternalStorageState();
        List<String> lines = new ArrayList<>();
        sdState.equals(Environment.MEDIA_MOUNTED);
        try {
            File src = Environment.getExternalStorageDirectory();
            // filePathString is appended directly to the storage root path, so it must begin with
            // a separator.
            File folder = new File(src.getAbsolutePath() + filePathString);
            File optionsFile = new File(folder, fileName);
            BufferedReader reader = new BufferedReader(new FileReader(optionsFile));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(oldText)) {
                    // Replacing the whole line with newText drops anything around oldText: a line
                    // such as "game_skintypefull:X" becomes exactly newText.
                    line = line.replace(line, newText);
                }
                lines.add(line);
            }
            reader.close();
            BufferedWriter writer = new BufferedWriter(new FileWriter(optionsFile));
            for (String s : lines) {
                writer.write(s);
                writer.write("\n");
            }
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the package's launch intent if one exists; otherwise opens a market URI, and if
     * nothing handles that, falls back to the web store page.
     */
    public static void launchPackageOrStore(Context context, String packageName) {
        try {
            // Launch app if installed
            Intent myAppIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            if (myAppIntent == null) {
                // Bring user to the market
                myAppIntent = new Intent(Intent.ACTION_VIEW);
                myAppIntent.setData(Uri.parse("market://details?id=" + packageName));
            }
            // Needed here and by the web fallback, because callers pass the application context,
            // which has no task of its own.
            myAppIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(myAppIntent);
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + packageName)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    /**
     * Writes the skin texture to the app directory and returns the file, or null if writing failed.
     */
    public final File saveSkinImage() {
        Calendar c = Calendar.getInstance();
        Resources res = getResources();
        // Wraps indexes past the end of the array, e.g. skinIndex 12 with 10 skins selects entry
        // 2.
        int index = skinIndex % skinResIds.length;
        Bitmap srcBmp = BitmapFactory.decodeResource(res, skinResIds[index]);

        // saveSkinPreview writes to the same directory under its own "preview_" name, so neither
        // save overwrites the other.
        File file = new File(getSkinImageDir(), getFileName());
        try {
            FileOutputStream fout = new FileOutputStream(file);
            // PNG is lossless, so the quality value of 100 is ignored.
            srcBmp.compress(Bitmap.CompressFormat.PNG, 100, fout);
            fout.flush();
            fout.close();
            // Registers the file with the media store so gallery apps can list it; the completion
            // callback does nothing.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(final String path, final Uri uri) {

                }
            });

        } catch (Exception e) {
            // Any failure, including a null bitmap from decodeResource, returns null, so the save
            // click shows no success toast.
            e.printStackTrace();
            return null;
        }
        return file;
    }

    public final void initBannerAd() {
        // The cast requires the manifest to declare MyApplication as the application class.
        application = (MyApplication) getApplicationContext();
        RelativeLayout rel = (RelativeLayout) findViewById(R.id.banner_adview);
        application.showBanner(rel, ActivitySkinsDetail.this);
    }

    public void bindViews() {
        runUnpressed = (ImageView) findViewById(R.id.button_run_unpressed);
        threeDUnpressed = (ImageView) findViewById(R.id.button_3d_unpressed);
        runPressed = (ImageView) findViewById(R.id.button_run_pressed);
        threeDPressed = (ImageView) findViewById(R.id.button_3d_pressed);
        previewPressed = (ImageView) findViewById(R.id.button_preview_pressed);
        previewUnpressed = (ImageView) findViewById(R.id.button_preview_unpressed);
        gameBg = (ImageView) findViewById(R.id.GameBg);
        superRunUnpressed = (ImageView) findViewById(R.id.superRun_unpressed);
        superRunPressed = (ImageView) findViewById(R.id.superRun_pressed);
        saveToGallery = (ImageView) findViewById(R.id.saveToGallery);
        addToMcpe = (ImageView) findViewById(R.id.Add_to_Mcpe);
        home = (ImageView) findViewById(R.id.home);
        back = (ImageView) findViewById(R.id.back);


    }

    /**
     * Writes the preview PNG, then continues with the game hand-off in the same try block. The
     * file is returned even when writing threw.
     */
    public final File saveSkinPreview() {
        Calendar c = Calendar.getInstance();
        Resources res = getResources();
        int index = skinIndex % skinPreviewResIds.length;
        // Stored in the bmp field rather than a local.
        bmp = BitmapFactory.decodeResource(res, skinPreviewResIds[index]);

        File file = new File(getSkinPreviewDir(), "preview_" + getFileName());
        try {
            FileOutputStream fout = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, fout);
            fout.flush();
            fout.close();
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{file.getAbsolutePath()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                @Override
                public void onScanCompleted(final String path, final Uri uri) {
                }
            });

            // The existence check uses this fixed path under external storage, while the rewrite
            // below builds its folder from R.string.PathFolderMC.
            File yourFile = new File(Environment.getExternalStorageDirectory(), "games/com.mojang/minecraftpe/options.txt");
            if (yourFile.exists()) {
                // The options line is rewritten before the launch, and the game is opened only
                // when the options file exists.
                replaceOptionLine(this.getString(R.string.PathFolderMC), this.optionsFileName, this.skinTypeKey, this.skinTypeValue);
                launchPackageOrStore(getApplicationContext(), getString(R.string.minecraft_pe));
            } else {
                Toast.makeText(getApplicationContext(), getString(R.string.minecraft_no_installed), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    /**
     * Each state method sets which pressed images are visible, so one mode shows as selected. Only
     * this method also shows superRunUnpressed.
     */
    public void showThreeDState() {
        runPressed.setVisibility(View.GONE);
        threeDPressed.setVisibility(View.VISIBLE);
        superRunUnpressed.setVisibility(View.VISIBLE);
        superRunPressed.setVisibility(View.GONE);
    }

    public void showRunState() {
        runPressed.setVisibility(View.VISIBLE);
        threeDPressed.setVisibility(View.GONE);
        superRunPressed.setVisibility(View.GONE);
    }

    public final void showAdInstance() {
        application = (MyApplication) getApplicationContext();
        application.showAd(ActivitySkinsDetail.this);
    }

    public void showSuperRunState() {
        superRunPressed.setVisibility(View.VISIBLE);
        threeDPressed.setVisibility(View.GONE);
        runPressed.setVisibility(View.GONE);
    }

    /**
     * Both directory getters return the same app directory; the "preview_" prefix keeps the two
     * files from colliding.
     */
    public String getSkinImageDir() {
        return StoragePaths.getAppDirectory(this);
    }

    public String getSkinPreviewDir() {
        return StoragePaths.getAppDirectory(this);
    }

    /**
     * Null until onCreate sets it; both saves reuse this single name, e.g. skins123.png and
     * preview_skins123.png.
     */
    public String fileName;

    public String getFileName() {
        return fileName;
    }

    //===Start Skin3dVIew
    public void initSkinView() {
        try {
            skinView = (SkinGLSurfaceView) findViewById(R.id.skins3D);
            // The model always starts from R.drawable.skin1, not from the skin index read later in
            // onCreate.
            skinModel = new SkinModel(getApplicationContext(), R.drawable.skin1, false);
            // Requests 8 bits per RGBA channel, a 16-bit depth buffer and no stencil buffer.
            skinView.setEGLConfigChooser(8, 8, 8, 8, 16, 0);
            skinView.getHolder().setFormat(PixelFormat.RGBA_8888);
            // The later setFormat call wins. Together with setZOrderOnTop, this places the surface
            // above the window and lets transparent pixels show the layout behind it.
            skinView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
            skinView.setZOrderOnTop(true);

            // Screen density, e.g. 2.0 on an xhdpi display, passed so the model is scaled to the
            // display.
            float scaleFactor = getApplicationContext().getResources().getDisplayMetrics().density;

            skinView.setSkinModel(skinModel, scaleFactor);

            skinView.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
            int h = ScreenUtils.getScreenHeight(this);
            // The 3D view takes half of the screen height
            int layoutHeight = (int) Math.round(h * 0.5);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, layoutHeight);
            ((RelativeLayout) findViewById(R.id.relativeLayout_3D)).setLayoutParams(params);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_skin_detail);
        // Lifts every StrictMode thread check before any view setup runs.
        allowNetworkOnMainThread();
        initSkinView();
        bindViews();
        initBannerAd();
        // The millisecond timestamp makes each activity instance write new files rather than
        // overwrite earlier saves.
        fileName = "skins" + Calendar.getInstance().getTimeInMillis() + ".png";
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        home.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                startActivity(new Intent(getApplicationContext(), ActivityMain.class));
                showAdInstance();
                finish();
            }
        });
        runUnpressed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showRunState();
                // Run mode turns animation on with super-run off; the super-run button sets both
                // flags to true.
                skinModel.renderer.setRunning(true);
                skinModel.setSuperRun(false);
            }
        });
        // The 3D mode is shown as selected on entry.
        threeDPressed.setVisibility(View.VISIBLE);
        threeDUnpressed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showThreeDState();
                // Resets the renderer before stopping it, so the static 3D view starts from the
                // renderer's reset state.
                skinModel.renderer.reset();
                skinModel.renderer.setRunning(false);
            }
        });
        previewUnpressed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                previewPressed.setVisibility(View.VISIBLE);
                gameBg.setVisibility(View.VISIBLE);

            }
        });
        previewPressed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                previewPressed.setVisibility(View.GONE);
                gameBg.setVisibility(View.GONE);
            }
        });


        superRunUnpressed.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                showSuperRunState();
                skinModel.renderer.setRunning(true);
                skinModel.setSuperRun(true);

            }

        });
        saveToGallery.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                File saved = saveSkinImage();

                // The ad is requested whether or not the save succeeded; only the toast depends on
                // the result.
                showAdInstance();
                if (saved != null) {
                    Toast.makeText(getApplicationContext(), getString(R.string.skin_save), Toast.LENGTH_SHORT).show();
                }
            }
        });
        addToMcpe.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                saveSkinPreview();
            }
        });

        // Read after the listeners are set, which works because the skin index is only used once a
        // button is clicked.
        skinIndex = getIntent().getIntExtra(EXTRA_SKIN_INDEX, 0);
        skinPreviewResIds = SkinResources.skinPreviewResIds;
        skinResIds = SkinResources.skinResIds;
        // E.g. skinIndex 13 with 10 previews selects entry 3. The preview resource id is published
        // through the static SkinRenderState.currentSkin.
        int index = skinIndex % skinPreviewResIds.length;
        SkinRenderState.currentSkin = skinPreviewResIds[index];
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the lifecycle to the GL view so its render thread pauses and resumes with the
        // activity.
        if (skinView != null) {
            skinView.onPause();
        }


    }

    @Override
    public void onResume() {
        super.onResume();
        if (skinView != null) {
            skinView.onResume();
        }
    }

    public final void allowNetworkOnMainThread() {
        // permitAll disables every StrictMode thread check on the main thread, including network
        // and disk access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
    }
}
