/*
 * Checks jobs the main screen does on its own: opening the update screen when the server reports a
 * newer version code, starting the help screen whose buttons open the guide and the playlist, and
 * needing two back presses to exit. startMain stores a parent login and starts the main screen.
 * started() waits and then drains every activity the given screen has started, so each test reads
 * the launches of the screen it started.
 */
package com.zalmedor.kitaschool.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.zalmedor.kitaschool.AppTestSupport;
import com.zalmedor.kitaschool.R;
import com.zalmedor.kitaschool.ServerRule;
import com.zalmedor.kitaschool.ui.help.HelpActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The main screen's own jobs: version check, help with its guide and playlist, back twice to exit. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public ServerRule api = new ServerRule();

    private static MainActivity startMain() {
        AppTestSupport.storeLogin(ServerRule.PARENT, "parent123");
        // The false flag passed to getStartIntent is used as it stands in every test here.
        return AppTestSupport.start(MainActivity.class, MainActivity.getStartIntent(AppTestSupport.context(), false));
    }

    /** The screens the activity started, oldest first, once the replies are in. */
    private static List<String> started(Activity from) {
        // A fixed wait lets the server replies arrive before the queue of started screens is read.
        AppTestSupport.idleFor(500);
        List<String> out = new ArrayList<>();
        for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null; ) {
            // Implicit intents have no component, so their action is recorded instead of a class
            // name.
            out.add(i.getComponent() == null ? i.getAction() : i.getComponent().getClassName());
        }
        return out;
    }

    @Test
    public void newerVersionOnTheServerOpensTheUpdateScreen() throws Exception {
        int installed = RuntimeEnvironment.getApplication().getPackageManager()
                .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), 0).versionCode;
        // With the server reporting the installed version code, no update screen is started.
        AppTestSupport.server.state.db.addProperty("version_code", installed);
        assertFalse(started(startMain()).contains(CheckVersionActivity.class.getName()));
        // One above the installed code is enough to start the update screen on a fresh main
        // screen.
        AppTestSupport.server.state.db.addProperty("version_code", installed + 1);
        assertTrue(started(startMain()).contains(CheckVersionActivity.class.getName()));
    }

    @Test
    public void helpOpensTheGuideAndHandsThePlaylistToTheSystem() {
        MainActivity main = startMain();
        List<String> first = started(main);
        // The help screen is the first one the main screen starts.
        assertEquals(HelpActivity.class.getName(), first.get(0));
        Activity help = AppTestSupport.start(HelpActivity.class, null);

        help.findViewById(R.id.btn_quick_guide).performClick();
        // The guide screen is taken from the main screen's queue of started activities.
        Activity guide = AppTestSupport.follow(main);
        String url = shadowOf((WebView) guide.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(url, url.endsWith("url=http://guide-host.example/upload/quick_guide/quick_guide_app.pdf"));

        help.findViewById(R.id.btn_playlist).performClick();
        // The playlist is handed to the system as an ACTION_VIEW intent, not opened in the app.
        Intent playlist = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, playlist.getAction());
        assertTrue(playlist.getDataString().startsWith("https://www.youtube.com/watch?"));
        // With checkActivities on, starting an intent no installed app can handle fails, so the
        // second click takes the no-handler path and shows the ks_apk_g_0 toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        help.findViewById(R.id.btn_playlist).performClick();
        assertEquals(main.getString(R.string.ks_apk_g_0), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = startMain();
        // The first back press only shows the app_exit toast; the screen keeps running until the
        // second one.
        main.onBackPressed();
        assertEquals(main.getString(R.string.app_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
