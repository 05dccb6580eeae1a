/*
 * Asks the adapter for one task of each format under two registry keys, using a handler and
 * listeners that do nothing. It prints what loadedAds holds before and after the main looper's
 * queued work runs.
 */
package examples;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import ads.mediation.MediationAdapter;
import adcore.AdHandler;
import adcore.AltTaskListener;
import adcore.TaskListener;
import meta.ApiRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** ads/mediation driven as the ad mediation SDK (a stand-in here) drives its adapter. */
@RunWith(RobolectricTestRunner.class)
public class MediationExample {
    @Test
    public void run() {
        MediationAdapter adapter = new MediationAdapter(new AdHandler() {
        });
        adapter.loadTask(RuntimeEnvironment.getApplication(), new ApiRegistry("home_banner"), new TaskListener() {
        });
        adapter.loadAltTask(RuntimeEnvironment.getApplication(), new ApiRegistry("level_end"), new AltTaskListener() {
        });
        System.out.println("loaded before the SDK's work runs: " + adapter.loadedAds.keySet());
        // Robolectric's idle runs everything posted to the main looper so far, so any work the
        // loads queued there happens only at this point.
        shadowOf(Looper.getMainLooper()).idle();
        adapter.loadedAds.forEach((key, task) -> System.out.println("loaded " + key + ": " + task.getClass().getSimpleName()));
    }
}
