/*
 * Shows the splash layout and starts a background thread that sleeps for splashDelayMs, then opens
 * the main screen and finishes, unless onDestroy has cleared running first.
 */
package com.branorix.minecraftSkins.online.Activities;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.mods.mcpe.skins.minecraftpe.maps.R;

public class ActivitySplash extends AppCompatActivity {

	public boolean running = true;

	/**
	 * Milliseconds; the loop sleeps this whole amount at once.
	 */
	public int splashDelayMs = 4000;
	
	public void startMainAfterDelay() {
		Thread splashThread = new Thread() {
			@Override
			public void run() {
				try {
					
					int waited = 0;
					// The loop makes one full sleep and exits; onDestroy clears running, so a
					// splash that was left or recreated meanwhile opens nothing.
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

					// Checked after the sleep on the background thread, so a destroyed splash
					// never starts the main screen.
					if (ActivitySplash.this.running) {
						Intent intent = new Intent(getApplicationContext(),
								ActivityMain.class);
						startActivity(intent);
						finish();
					}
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

	@Override
	public void onDestroy() {
		// Cleared before super.onDestroy so the waiting thread sees it when it wakes.
		running = false;
		super.onDestroy();
	}
}
