package com.zalmedor.kitaschool;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.remote.FinService;
import com.zalmedor.kitaschool.server.SchoolServer;
import com.zalmedor.kitaschool.util.Fin;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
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
        // Each test has a new data folder, but FileProvider keeps the roots it read first.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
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

    /** Runs the main looper until the activity has started the screen for a result, and returns its intent. */
    public static Intent startedForResult(Activity from, Class<? extends Activity> screen) {
        Intent wanted = new Intent(from, screen);
        idleUntil(() -> shadowOf(from).peekNextStartedActivityForResult() != null
                && shadowOf(from).peekNextStartedActivityForResult().intent.filterEquals(wanted));
        return shadowOf(from).peekNextStartedActivityForResult().intent;
    }

    /** Test code only: the stand-in's child (table students or children) subscribed for a month. */
    public static void subscribe(String table, String key, int id) {
        JsonObject row = server.state.one(table, key, id);
        row.addProperty("status_berlangganan", true);
        row.addProperty("due_date", LocalDate.now().plusDays(30).toString());
    }

    /** Answers the image chooser that the activity (or one of its fragments) opened last with a picked JPEG. */
    public static void pickPhoto(Activity activity) throws IOException {
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertTrue("no chooser opened", chooser != null);
        File file = File.createTempFile("picked", ".jpg", activity.getCacheDir());
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** The shown row of the list (a RecyclerView) that holds the text, after laying the list out. */
    public static View row(View list, String text) {
        ViewGroup group = (ViewGroup) list;
        shown(list);
        for (int i = 0; i < group.getChildCount(); i++) {
            if (texts(group.getChildAt(i)).contains(text)) return group.getChildAt(i);
        }
        throw new AssertionError("no row shows " + text + " in " + texts(list));
    }

    /** The texts of a list (a RecyclerView) once laid out, as the next frame would show it. */
    public static String shown(View list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return texts(list);
    }

    /** The main screen of the stored login, as the splash screen opens it, with this bottom-bar tab tapped. */
    public static com.zalmedor.kitaschool.ui.main.MainActivity mainTab(int tabId) {
        com.zalmedor.kitaschool.ui.main.MainActivity main = start(com.zalmedor.kitaschool.ui.main.MainActivity.class,
                com.zalmedor.kitaschool.ui.main.MainActivity.getStartIntent(context(), false));
        main.findViewById(tabId).performClick();
        ShadowLooper.idleMainLooper();
        return main;
    }

    /** Taps this bottom-bar tab and swaps the fragment at once, before any reply waiting on the main looper. */
    public static void tapTabNow(android.support.v4.app.FragmentActivity activity, int tabId) {
        activity.findViewById(tabId).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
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
