package com.zalmedor.kitaschool;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.Choose;
import com.zalmedor.kitaschool.data.model.ChooseData;
import com.zalmedor.kitaschool.server.SchoolServer;
import com.zalmedor.kitaschool.util.Fin;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

/**
 * Runs the stand-in school server on this machine for one test, points the app's endpoints at it
 * and signs an account of its seed in, as the app's login leaves it in the preferences.
 */
public class ServerRule extends ExternalResource {
    public static final String PARENT = "parent@pelangi.test";
    public static final int PARENT_ID = 2;
    public static final String TEACHER = "teacher@pelangi.test";
    public static final int TEACHER_ID = 1;

    public SchoolServer server;

    @Override
    protected void before() throws Throwable {
        server = SchoolServer.start(0, 0);
        Fin.ENDPOINT = server.endpoint();
        Fin.ENDPOINT_API = server.endpoint() + "m_api/";
        Fin.ENDPOINT_SOCKET = server.socketEndpoint();
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Signs the account in and returns its menu entry (get_menu) of the given source. */
    public ChooseData signIn(String email, int apkLoginId, int source) {
        PreferencesHelper prefs = new PreferencesHelper(RuntimeEnvironment.getApplication());
        prefs.setApkLoginEmail(email);
        prefs.setApkLoginId(apkLoginId);
        prefs.setLogin(true);
        Choose menu = new Gson().fromJson(call("get_menu", email, apkLoginId, new JsonObject()).toString(), Choose.class);
        for (ChooseData entry : menu.getData()) {
            if (entry.getSource() == source) return entry;
        }
        throw new AssertionError("no menu entry of source " + source + " for " + email);
    }

    /** Asks the stand-in directly, as the account. */
    public JsonObject call(String path, String email, int apkLoginId, JsonObject request) {
        request.addProperty("email", email);
        request.addProperty("apk_login_id", apkLoginId);
        return server.state.handle(path, request);
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        ShadowLooper.idleMainLooper();
    }
}
