/*
 * Checks that MediationAdapter loads a plain task and an alternate task asynchronously. Nothing is
 * stored when the load calls return. Once the main looper runs its queued work, each task sits
 * under its registry key and is marked loaded.
 */
package ads.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adcore.AdHandler;
import adcore.AltTaskListener;
import adcore.TaskListener;
import calls.AltApiCallTask;
import calls.ApiCallTask;
import meta.ApiRegistry;

/** Job 14: both task formats are stored under their registry key once their load reports. */
@RunWith(RobolectricTestRunner.class)
public class MediationAdapterTest {
    @Test
    public void tasksAreStoredUnderTheirKeyOnlyAfterTheyLoad() {
        MediationAdapter adapter = new MediationAdapter(new AdHandler() {
        });
        adapter.loadTask(RuntimeEnvironment.getApplication(), new ApiRegistry("home"), new TaskListener() {
        });
        adapter.loadAltTask(RuntimeEnvironment.getApplication(), new ApiRegistry("reward"), new AltTaskListener() {
        });
        // The loads post work to the main looper, which Robolectric holds until idle() is called,
        // so the map must still be empty here.
        assertTrue(adapter.loadedAds.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        ApiCallTask home = (ApiCallTask) adapter.loadedAds.get("home");
        AltApiCallTask reward = (AltApiCallTask) adapter.loadedAds.get("reward");
        assertTrue(home.loaded && reward.loaded);
        // The home task's ad unit id must equal what the adapter's resolver returns for the same
        // key.
        assertEquals(adapter.adUnitResolver.resolve("home"), home.adUnitId);
        assertEquals(2, adapter.loadedAds.size());
    }
}
