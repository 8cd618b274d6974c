package com.zalteno.yudian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalteno.yudian.activity.SplashActivity;
import com.zalteno.yudian.host.ShadowPlaceGeocoder;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import stubserver.Server;
import stubserver.Store;
import stubserver.UserApi;

/**
 * Runs the app's screens under Robolectric against the backend stand-in, as a user drives them.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    protected static Server server;

    @BeforeClass
    public static void startServer() {
        server = Server.start(URI.create(System.getProperty("app.base.url")).getPort());
    }

    protected static Store store() {
        return server.store;
    }

    /** Runs the main looper until the condition holds (answers arrive from other threads). */
    protected static void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) break;
            if (System.currentTimeMillis() > end) fail("waited in vain for " + what);
            sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the screen has been quiet for a while (its requests answered). */
    protected static void settle() {
        long start = System.currentTimeMillis();
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        } while (System.currentTimeMillis() - start < 600
                || !server.quiet(200) && System.currentTimeMillis() - start < 15000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void later(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** The app from its launcher: the splash screen, then the screen it opens. */
    protected static Activity launch() {
        // screens left from an earlier session keep no start pending
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        later(3000);
        Activity next = next(splash);
        settle();
        return next;
    }

    /** A user of the seed data file (password 123456). */
    protected static final String ALICE = "13800000001", BOB = "13800000002", CAROL = "13800000003";

    private static int users;

    /** A new account in the stand-in's store, password 123456: its mobile. */
    protected static String newUser() {
        String mobile = String.format("1390000%04d", ++users);
        try {
            synchronized (store()) {
                UserApi.newUser(server, mobile, "123456");
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return mobile;
    }

    private static int uniques;

    /** A name of its own: the prefix, then a few digits. */
    protected static String unique(String prefix) {
        return prefix + (System.currentTimeMillis() / 1000 % 100000) + (++uniques);
    }

    /** The user's row in the stand-in's store. */
    protected static JSONObject user(String mobile) {
        return store().find("user", "mobile", mobile);
    }

    protected static String uid(String mobile) {
        return user(mobile).optString("uid");
    }

    /** A form POST to the stand-in's endpoint, as the app sends it: its answer, whatever it is. */
    protected static JSONObject call(String path, String... kv) {
        try {
            StringBuilder body = new StringBuilder();
            for (int i = 0; i < kv.length; i += 2) body.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
            HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("app.base.url") + "index.php/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** A form POST to the stand-in's endpoint, as the app sends it: its answer, which must be a success. */
    protected static JSONObject api(String path, String... kv) {
        JSONObject r = call(path, kv);
        assertEquals(path + ": " + r, "0", r.optString("result"));
        return r;
    }

    /** The "data" of the stand-in's answer to the user's login (password 123456). */
    protected static JSONObject login(String mobile) {
        return api("User/UserLogin", "mobile", mobile, "password", "123456").optJSONObject("data");
    }

    /** A new session of the user at the stand-in: its login_id. */
    protected static String loginId(String mobile) {
        return login(mobile).optString("login_id");
    }

    /** A club that the user creates through the stand-in's endpoint (notice 欢迎): its id. */
    protected static String newClub(String owner) {
        String name = "球会" + owner.substring(7) + "_" + System.nanoTime() % 100000;
        return api("Club/CreateClub", "login_id", loginId(owner), "club_name", name, "address", "体育馆", "notice", "欢迎").optJSONObject("data").optString("club_id");
    }

    /** The app from its launcher, logged in through the login screen: the tab host it lands on. */
    protected static Activity loginAs(String mobile, String password) {
        Activity login = launch();
        type(login, R.id.et_login_phone, mobile);
        type(login, R.id.et_login_pwd, password);
        view(login, R.id.btn_tologin).performClick();
        until("the login answer", login::isFinishing);
        return next(login);
    }

    /** Logged in through the screens, the My tab opened: its screen. */
    protected static Activity myTab(String mobile) {
        Activity main = loginAs(mobile, "123456");
        click(main, R.id.btn_my_tab);
        return tab(main);
    }

    /** A located user logged in through the screens: the tab host. */
    protected static Activity locatedAs(String mobile) {
        locate();
        return loginAs(mobile, "123456");
    }

    protected static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    /** The platform grants location and reports a place in 广州市天河区. */
    protected static void locate() {
        grant(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        l.setLatitude(23.13);
        l.setLongitude(113.33);
        l.setTime(System.currentTimeMillis());
        shadowOf(lm).simulateLocation(l);
        Address a = new Address(Locale.CHINA);
        a.setAdminArea("广东省");
        a.setLocality("广州市");
        a.setSubLocality("天河区");
        ShadowPlaceGeocoder.setAddress(a);
    }

    /** Starts the activity that the given one asked for, as the platform would. */
    protected static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was started from " + from.getClass().getSimpleName(), intent);
        return open(intent);
    }

    /** Whether a screen of the app was started (the platform's permission request is none). */
    protected static boolean started(Activity from) {
        Intent intent = shadowOf(from).peekNextStartedActivity();
        return intent != null && intent.getComponent() != null;
    }

    protected static Activity open(Intent intent) {
        assertNotNull("not a screen of the app: " + intent, intent.getComponent());
        try {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity a = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            return a;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands the result a finished screen set back to the screen that opened it. */
    protected static void answer(Activity to, Activity finished) {
        assertTrue(finished.isFinishing());
        shadowOf(to).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        settle();
    }

    /** Answers the image selector the screen just started with one picture written to the cache: the selector's intent. */
    protected static Intent pickImage(Activity a) {
        Intent selector = shadowOf(a).getNextStartedActivity();
        assertNotNull("no picture selector", selector);
        File png = new File(RuntimeEnvironment.getApplication().getCacheDir(), "pick" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        shadowOf(a).receiveResult(selector, Activity.RESULT_OK, new Intent().putExtra("outputList", new ArrayList<>(Arrays.asList(png.getPath()))));
        return selector;
    }

    /** The activity a tab host shows now. */
    protected static Activity tab(Activity host) {
        return ((ActivityGroup) host).getLocalActivityManager().getCurrentActivity();
    }

    protected static <T extends View> T view(Activity a, int id) {
        T v = a.findViewById(id);
        assertNotNull("no view " + a.getResources().getResourceEntryName(id) + " on " + a.getClass().getSimpleName(), v);
        return v;
    }

    protected static void click(Activity a, int id) {
        view(a, id).performClick();
        settle();
    }

    /** Clicks the view of that id inside root (a row, a fragment's view) and waits. */
    protected static void click(View root, int id) {
        root.findViewById(id).performClick();
        settle();
    }

    protected static void click(Dialog d, int id) {
        d.findViewById(id).performClick();
        settle();
    }

    protected static void type(Activity a, int id, String text) {
        ((TextView) view(a, id)).setText(text);
    }

    protected static void type(Dialog d, int id, String text) {
        ((TextView) d.findViewById(id)).setText(text);
    }

    protected static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    /** The content of the popup window shown last. */
    protected static View popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    /** Taps the entry of the popup menu shown last that reads entry, and waits. */
    protected static void chooseFromMenu(String entry) {
        ListView lv = popup().findViewById(R.id.lv_pop_layout);
        ListAdapter a = lv.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (entry.equals(a.getItem(i))) {
                a.getView(i, null, lv).performClick();
                settle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + entry);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String pref(String key) {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).getString(key, null);
    }

    /** Writes a preference of the app, as the app keeps it. */
    protected static void pref(String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString(key, value).commit();
    }

    /** Logs out: the app forgets the session it keeps in its preferences. */
    protected static void logout() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit();
    }

    /** The body of a GET of the url. */
    protected static String get(String url) {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** The texts a person sees on a screen, in order. */
    protected static List<String> visibleTexts(Activity a) {
        return visibleTexts(a.getWindow().getDecorView());
    }

    /** The texts a person sees on the screen, in order. */
    protected static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<String>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String s = t.getText().length() > 0 ? t.getText().toString() : t.getHint() == null ? "" : t.getHint().toString();
            if (!s.isEmpty()) out.add(s);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) collect(g.getChildAt(i), out);
        }
    }
}
