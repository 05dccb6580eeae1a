/*
 * Shows the guide screen with a banner ad supplied by the application object and a back button
 * that closes the activity.
 */
package com.branorix.minecraftSkins.online.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.branorix.minecraftSkins.online.Applications.MyApplication;
import com.mods.mcpe.skins.minecraftpe.maps.R;

import androidx.appcompat.app.AppCompatActivity;

public class ActivityGuidMCP extends AppCompatActivity {
    public ImageView backButton;
    public MyApplication app;

    public final void setupBanner() {
        // The cast requires the manifest's application class to be MyApplication.
        this.app = (MyApplication) getApplicationContext();
        this.app.showBanner((RelativeLayout) findViewById(R.id.banner_adview), this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        // Must follow setContentView, since the banner container is looked up in the inflated
        // layout.
        setupBanner();
        this.backButton = (ImageView) findViewById(R.id.back);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing returns to the previous activity on the back stack.
                ActivityGuidMCP.this.finish();
            }
        });
    }
}
