/*
 * Starts the splash activity the way the launcher does and follows the intent it starts to the
 * main screen. There it checks that the four buttons are visible and have click listeners. A
 * second test finishes one splash and recreates another during the delay, then expects exactly one
 * start on the application. Both tests wait in wall-clock time with Thread.sleep instead of
 * stepping the looper.
 */
package com.branorix.minecraftSkins.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.branorix.minecraftSkins.online.Activities.ActivityMain;
import com.branorix.minecraftSkins.online.Activities.ActivitySplash;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as its launcher intent does: ActivitySplash, then, after its delay, ActivityMain. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void splashOpensMainWithItsFourButtons() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName("com.mods.mcpe.skins.minecraftpe.maps", ActivitySplash.class.getName());
        ActivitySplash splash = Robolectric.buildActivity(ActivitySplash.class, launcher).setup().get();
        Intent next = null;
        // Polls every 100 ms for up to the splash delay plus 5 s of wall-clock time, stopping at
        // the first started intent.
        for (long end = System.currentTimeMillis() + splash.splashDelayMs + 5000; next == null && System.currentTimeMillis() < end; Thread.sleep(100)) {
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertNotNull("ActivityMain was not started", next);
        assertEquals(ActivityMain.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        System.out.println("ActivitySplash started " + next.getComponent().getShortClassName());

        // Main is built from the very intent the splash started.
        ActivityController<ActivityMain> main = Robolectric.buildActivity(ActivityMain.class, next).setup();
        for (View button : new View[]{main.get().skinsButton, main.get().mapsButton, main.get().guideButton, main.get().settingsButton}) {
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.hasOnClickListeners());
        }
        System.out.println("ActivityMain shows its Skins, Maps, Guide and Settings buttons");
    }

    @Test
    public void aSplashLeftOrRecreatedDuringItsDelayOpensMainOnce() throws Exception {
        ActivityController<ActivitySplash> left = Robolectric.buildActivity(ActivitySplash.class).setup();
        // This splash is finished and destroyed during its delay and must not open main; the
        // recreated one must, once.
        left.get().finish();
        left.pause().stop().destroy();
        Robolectric.buildActivity(ActivitySplash.class).setup().recreate();
        Thread.sleep(left.get().splashDelayMs + 1000);
        // The first read must find a started intent and the second none, so only one start
        // happened across both splashes.
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
