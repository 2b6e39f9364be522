package com.zalmedor.kitaschool;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalmedor.kitaschool.data.local.PreferencesHelper;
import com.zalmedor.kitaschool.data.model.Choose;
import com.zalmedor.kitaschool.data.model.ChooseData;

import org.junit.rules.ExternalResource;

/**
 * The stand-in server around one test (AppTestSupport), with an account of its seed signed in and
 * the entry of its home menu (get_menu) that a screen is opened for.
 */
public class ServerRule extends ExternalResource {
    public static final String PARENT = "parent@pelangi.test";
    public static final String TEACHER = "teacher@pelangi.test";

    @Override
    protected void before() throws Throwable {
        AppTestSupport.startServer();
    }

    @Override
    protected void after() {
        AppTestSupport.stopServer();
    }

    /** Signs the account in and returns its menu entry of the given source, as the home menu lists it. */
    public ChooseData signIn(String email, String password, int source) {
        AppTestSupport.storeLogin(email, password);
        Choose menu = new Gson().fromJson(call("get_menu", new JsonObject()).toString(), Choose.class);
        for (ChooseData entry : menu.getData()) {
            if (entry.getSource() == source) return entry;
        }
        throw new AssertionError("no menu entry of source " + source + " for " + email);
    }

    /** Asks the stand-in directly, as the signed-in account. */
    public JsonObject call(String path, JsonObject request) {
        PreferencesHelper prefs = new PreferencesHelper(AppTestSupport.context());
        request.addProperty("email", prefs.getApkLoginEmail());
        request.addProperty("apk_login_id", prefs.getApkLoginId());
        return AppTestSupport.server.state.handle(path, request);
    }
}
