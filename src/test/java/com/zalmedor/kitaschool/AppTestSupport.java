package com.zalmedor.kitaschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.server.SchoolServer;
import com.zalmedor.kitaschool.util.Fin;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the job tests: the stand-in server in this JVM with Fin's endpoints pointed at
 * it, FinService's calls run on the main looper (Retrofit hands its callbacks to the main thread
 * only on Dalvik), a stored login as the login screen leaves it, and waiting for replies.
 */
public final class AppTestSupport {

    public static SchoolServer server;

    private AppTestSupport() {}

    public static SchoolServer startServer() throws Exception {
        server = SchoolServer.start(0, 0);
        Fin.ENDPOINT = server.endpoint();
        Fin.ENDPOINT_API = server.endpoint() + "m_api/";
        Fin.ENDPOINT_SOCKET = server.socketEndpoint();
        Fin.ENDPOINT_SOCKET_SAILS = server.socketEndpoint() + "/?__sails_io_sdk_version=0.11.0";
        final Handler main = new Handler(Looper.getMainLooper());
        FinService.Creator.okHttpClient = FinService.Creator.okHttpClient.newBuilder()
                .dispatcher(new Dispatcher(new AbstractExecutorService() {
                    @Override public void execute(Runnable command) { main.post(command); }
                    @Override public void shutdown() {}
                    @Override public List<Runnable> shutdownNow() { return new ArrayList<>(); }
                    @Override public boolean isShutdown() { return false; }
                    @Override public boolean isTerminated() { return false; }
                    @Override public boolean awaitTermination(long t, TimeUnit u) { return true; }
                })).build();
        return server;
    }

    public static void stopServer() {
        if (server != null) server.stop();
        server = null;
    }

    /** Stores what the login screen stores after a successful login reply from the server. */
    public static JsonObject storeLogin(String email, String password) {
        JsonObject q = new JsonObject();
        q.addProperty("email", email);
        q.addProperty("password", password);
        q.addProperty("imei", "test-device");
        JsonObject reply = server.state.handle("login", q);
        PreferencesHelper prefs = new PreferencesHelper(context());
        prefs.setLogin(true);
        prefs.setApkLoginEmail(reply.get("email").getAsString());
        prefs.setApkLoginId(reply.get("apk_login_id").getAsInt());
        prefs.setApkLoginImei("test-device");
        prefs.setApkLoginInfo(reply.toString());
        return reply;
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper until the condition holds (replies come from other threads). */
    public static void idleUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out waiting", System.currentTimeMillis() < end);
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    public static void idleFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent);
        return c.setup().get();
    }

    /** The activity that the given one started last, created and shown. */
    public static Activity follow(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertTrue("no activity started", next != null);
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps an action of the screen's toolbar menu as shown; fails when the menu lacks it. */
    public static void tapMenu(Activity activity, int id) {
        Menu menu = ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
        assertTrue("no menu item " + id, menu.performIdentifierAction(id, 0));
    }

    /** Every visible text below the view, for asserting what a screen shows. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
