package jobs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.BackendServer;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import helper.LocalDatabaseHelper;
import helper.NotificationHelper;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import structure.UserStructure;

import webservice.RetrofitController;

import application.App;

/**
 * Drives the app as a user does, under Robolectric, against the backend stand-in: one server
 * for the test run, pointed at through the app's server setting before the app starts.
 */
public abstract class AppDriver {
    protected static BackendServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        host.Phone.retrofitOnMainThread();
        host.Phone.urlContentAsStream();
        if (server == null) server = BackendServer.start();
        System.setProperty("caf.server", server.baseUrl());
    }

    /**
     * Each test gets a new app with new files. The app's database handle, reminder helper and event
     * bus are process singletons: they would keep the first app's context and earlier tests' screens.
     */
    @Before
    public void forgetProcessSingletons() throws Exception {
        forget(LocalDatabaseHelper.class, "localInstance");
        forget(NotificationHelper.class, "instance");
        forget(EventBus.class, "defaultInstance");
    }

    private static void forget(Class<?> type, String singleton) throws Exception {
        Field instance = type.getDeclaredField(singleton);
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Lets this test's server requests finish and their answers run here: answered after the test,
     * they would reach the next test's main looper with this test's screens.
     */
    @After
    public void finishRequests() throws Exception {
        Object api = RetrofitController.getInstance().getApi();
        Field retrofit = Proxy.getInvocationHandler(api).getClass().getDeclaredField("this$0");
        retrofit.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) ((Retrofit) retrofit.get(Proxy.getInvocationHandler(api))).callFactory()).dispatcher();
        waitUntil(() -> calls.runningCallsCount() == 0);
    }

    /** Starts the launcher activity through the launch intent, as the phone's launcher does. */
    protected Activity launch() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return start(launch);
    }

    protected Activity start(Intent intent) throws Exception {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper, as the phone would, until the condition holds (at most 20 s). */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("the screen did not get there in time");
            Thread.sleep(20);
        }
    }

    /** Waits until the activity starts another one, and starts that one. */
    protected Activity next(Activity from) throws Exception {
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        return start(started[0]);
    }

    /** True when some visible view under root shows this text. */
    protected static boolean shows(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return false;
        if (root instanceof TextView && ((TextView) root).getText().toString().contains(text)) return true;
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) if (shows(group.getChildAt(i), text)) return true;
        }
        return false;
    }

    /**
     * A user who registered before: the phone's code is asked for and used at the server, and the
     * app keeps the token as its own login does (local database and registration preferences).
     * The expiry given replaces the server's, to make a token that the app sees as expired.
     */
    protected String loggedIn(String phone, String expireTime) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("phone_number", phone);
        post("user/create", body, null);
        post("user/send-activation-code", body, null);
        body.addProperty("activation_code", server.lastActivationCode(phone));
        JsonObject answer = post("user/activate", body, null);
        UserStructure user = new UserStructure();
        user.userId = answer.get("id").getAsString();
        user.userNickName = answer.get("nickname").getAsString();
        user.token = answer.getAsJsonObject("token").get("token").getAsString();
        user.tokenExpireTime = expireTime != null ? expireTime : answer.getAsJsonObject("token").get("expire_time").getAsString();
        LocalDatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).updateUserInfo(user);
        App.preference.edit().putBoolean("is-registered", true).putBoolean("is-user-enter-ac-code", true)
                .putBoolean("has_referral_number", true).putBoolean("is-user-login", true).apply();
        return user.token;
    }

    /** Posts to the server as the app does, for the user of the token when one is given. */
    protected static JsonObject post(String route, JsonObject body, String token) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(server.baseUrl() + route).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/json");
        if (token != null) connection.setRequestProperty("Authorization", "bearer " + token);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = connection.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
