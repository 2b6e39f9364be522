/*
 * Launches the app as a user would and follows the activities it opens until one starts no other.
 * It prints that screen's class and texts and draws its window to a PNG. Before launching, it
 * starts the server in this JVM and grants every requested permission. The server is stopped even
 * when a step fails.
 */
package com.zalmedor.kitaschool;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in its host, Robolectric, against the stand-in server (README: "Start the app"):
 * launches the manifest's launcher, follows the activities the app starts, prints the texts of the
 * screen it lands on and writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartExample {

    @Test
    public void start() throws Exception {
        // Fin's endpoints point at this server only after it starts, so it must start before any
        // activity is built.
        AppTestSupport.startServer();
        try {
            // Grants every permission the manifest requests, so runtime permission checks pass
            // without a prompt.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    RuntimeEnvironment.getApplication().getPackageManager()
                            .getPackageInfo(RuntimeEnvironment.getApplication().getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS)
                            .requestedPermissions);
            // getLaunchIntentForPackage resolves the manifest's launcher activity.
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            Activity screen = AppTestSupport.start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
            // peekNextStartedActivity leaves the intent in place, and follow then consumes it.
            // After each hop, 500 ms of main-looper time lets replies arrive. If screens kept
            // starting new ones, this loop would not end.
            while (shadowOf(screen).peekNextStartedActivity() != null) {
                screen = AppTestSupport.follow(screen);
                AppTestSupport.idleFor(500);
            }
            View decor = screen.getWindow().getDecorView();
            System.out.println("Screen: " + screen.getClass().getName());
            System.out.println(AppTestSupport.texts(decor));
            // Under the w360dp-h640dp-xhdpi qualifiers at 2x density, the decor view is about 720
            // by 1280 pixels.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            // With native graphics mode, draw() renders real pixels rather than a blank bitmap.
            decor.draw(new Canvas(bitmap));
            // The relative path resolves against the test's working directory.
            File out = new File("target/screenshots/start.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("PNG: " + out.getAbsolutePath());
        } finally {
            AppTestSupport.stopServer();
        }
    }
}
