package com.branorix.minecraftSkins.online.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mods.mcpe.skins.minecraftpe.maps.R;

public class ActivitySplash extends AppCompatActivity {

	public boolean running = true;

	public int splashDelayMs = 4000;
	
	public void startMainAfterDelay() {
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					
					int waited = 0;
					// Nothing in this class sets running to false, so the loop makes one full
					// sleep and exits.
					while (ActivitySplash.this.running
							&& (waited < ActivitySplash.this.splashDelayMs)) {
						sleep(ActivitySplash.this.splashDelayMs);
						if (ActivitySplash.this.running) {
							waited += ActivitySplash.this.splashDelayMs;
						}
					}
				} catch (InterruptedException e) {

					e.toString();
				} finally {

					runOnUiThread(new Runnable() {
						@Override
						public void run() {
						}
					});

					Intent intent = new Intent(getApplicationContext(),
							ActivityMain.class);
					startActivity(intent);
					finish();
				}
			}

		};
		splashThread.start();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		startMainAfterDelay();

	}
}
