/*
 * Checks the real launch path under Robolectric. It confirms the Application class, finds the
 * manifest's launcher activity through the package manager, runs it, then builds whatever activity
 * it started and expects that activity to stay open.
 */
package com.zalmedor.kitaschool;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app as a launcher starts it: the manifest's Application, its launcher activity, and the screen that opens. */
@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherOpensTheFirstScreen() throws Exception {
        // Robolectric created the Application class named in the manifest.
        assertTrue(RuntimeEnvironment.getApplication() instanceof KitaSchoolApplication);

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The launcher activity comes from resolving ACTION_MAIN with CATEGORY_LAUNCHER in this
        // package, not from a hardcoded class.
        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        assertNotNull(launcher);
        Class<? extends Activity> splash = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);

        // setup() runs create, start and resume, so everything the launcher does in onCreate,
        // including starting the next screen, has happened.
        Activity first = Robolectric.buildActivity(splash, launch).setup().get();
        // The launcher's own started intent is taken, whichever screen it chose.
        Intent next = shadowOf(first).getNextStartedActivity();
        assertNotNull(next);

        Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity shown = Robolectric.buildActivity(screen, next).setup().get();
        // The screen it landed on must not finish itself during setup, as the launcher did.
        assertFalse(shown.isFinishing());
    }
}
