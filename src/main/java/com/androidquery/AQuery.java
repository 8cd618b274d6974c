// AQuery fork stand-in: chained view setters, ajax over HttpURLConnection and the app's preference store.
package com.androidquery;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.interfaces.IEncryption;
import com.androidquery.interfaces.IRequestFinish;
import com.androidquery.util.AQUtility;
import com.androidquery.util.DefautImageLoader;
import com.androidquery.util.IImageLoad;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * id() selects a view of the activity's content view and the setters after it act on that view;
 * a missing view or one of another type is skipped. ajax() runs on a background thread and
 * delivers on the main thread. getString/save use the app's default SharedPreferences, every
 * value kept as a String so "lat" can be read by getString as well as getDouble.
 */
public class AQuery {

    /**
     * Applied separately to connecting and to each read, so a slow answer that keeps sending data
     * can take longer than this in total.
     */
    private static final int TIMEOUT = 30 * 1000;

    /**
     * A cached pool starts a thread for each request running at the same time and reuses idle
     * ones; the threads are daemon threads and named for thread dumps.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "aquery-ajax");
        t.setDaemon(true);
        return t;
    });

    /**
     * Successful answers of requests with an expire, keyed by url and params; shared by all AQuery.
     */
    private static final Map<String, Cached> CACHE = Collections.synchronizedMap(new HashMap<String, Cached>());

    /**
     * One image loader shared by every AQuery instance.
     */
    private static final IImageLoad IMAGE_LOAD = new DefautImageLoader();

    private final Context context;
    private final Activity activity;
    private final IRequestFinish requestFinish;
    /**
     * Bound to the main looper, so deliver runs on the UI thread whichever thread called ajax.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Requests started by this AQuery whose callback is not yet delivered.
     */
    private final List<Request> requests = new ArrayList<>();
    /**
     * Set by the last id(); null when no view was found, which turns every setter after it into a
     * no-op.
     */
    private View view;
    /**
     * Pending dialog that the next ajax call takes over.
     */
    private Dialog progress;

    /**
     * activity may be null (a fragment building it before it is attached); views are then never
     * found and the preferences use the context of an earlier AQuery.
     */
    public AQuery(Activity activity) {
        // The cast picks the Context constructor; a null activity stays null there.
        this((Context) activity);
    }

    public AQuery(Context context) {
        this.context = context;
        // Null for a context that is not an Activity, such as the application, so id() then never
        // finds a view.
        this.activity = context instanceof Activity ? (Activity) context : null;
        // When the context implements IRequestFinish it is told about failed requests and about
        // the moment no request is left outstanding.
        this.requestFinish = context instanceof IRequestFinish ? (IRequestFinish) context : null;
        // The first non-null context wins; later AQuery instances do not replace it.
        if (context != null && AQUtility.getContext() == null) {
            AQUtility.setContext(context);
        }
    }

    public AQuery id(int id) {
        // Searches the activity's view tree; a missing id gives null.
        view = activity == null ? null : activity.findViewById(id);
        return this;
    }

    public AQuery text(CharSequence text) {
        // instanceof is false for null, so a missing view is skipped as well.
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    public AQuery clicked(View.OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
        return this;
    }

    public AQuery visibility(int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    /**
     * A local drawable is set at once, without the loader's placeholder and fade.
     */
    public AQuery image(int resId) {
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    /**
     * 网络图片，通过AQUtility的图片加载器加载
     */
    public AQuery image(String url) {
        if (view instanceof ImageView) {
            IMAGE_LOAD.image((ImageView) view, url);
        }
        return this;
    }

    /**
     * The dialog is shown while the next ajax request runs and dismissed before its callback.
     */
    public AQuery progress(Dialog dialog) {
        // Kept only until the next ajax call, which clears it.
        progress = dialog;
        return this;
    }

    /**
     * Not cached.
     */
    public <K> AQuery ajax(String url, Map<String, ?> params, Class<K> type, AjaxCallback<K> callback) {
        // An expire of 0 means the cache is neither read nor written.
        return ajax(url, params, type, callback, 0);
    }

    /**
     * POSTs params url-encoded (null values left out), or GETs when params is null. An expire
     * above 0 (ms) answers from a successful answer of the same url and params that is younger.
     */
    public <K> AQuery ajax(final String url, Map<String, ?> params, final Class<K> type,
                           final AjaxCallback<K> callback, final long expire) {
        // Read once per call, so setting a different encryption later does not change a request
        // already started.
        final IEncryption encryption = AQUtility.getEncryption();
        final boolean encry = encryption != null && encryption.isEncry();
        // Null values are dropped, and an empty map gives "" rather than null, so the request is
        // still a POST with an empty body. Example: {a=1, b=null} gives "a=1" and key "url?a=1".
        String query = params == null ? null : encode(params);
        // The key is built from the plain query before any encryption, so cache lookups do not
        // depend on the encrypted form.
        final String key = query == null ? url : url + "?" + query;
        // Only a POST body is encrypted; a GET sends the url as given.
        final String body = query != null && encry ? encryption.encryParams(query) : query;
        final Request request = new Request(progress);
        // Clearing the field binds the dialog to this request alone, so the following request
        // shows none unless progress() is called again.
        progress = null;
        // Outstanding requests are tracked for stopAjaxs and for the onAllRequestFinish check in
        // deliver.
        requests.add(request);
        if (request.dialog != null) {
            request.dialog.show();
        }
        Cached cached = expire > 0 ? CACHE.get(key) : null;
        // Example: expire 60000 with an answer cached at time 0; at 45000 the age 45000 is within
        // expire and the cached answer is used, at 70000 it is not and the url is fetched again.
        final String cachedAnswer = cached != null && System.currentTimeMillis() - cached.time <= expire ? cached.answer : null;
        Runnable work = new Runnable() {
            @Override
            public void run() {
                final AjaxStatus status = new AjaxStatus();
                String answer = cachedAnswer;
                if (answer != null) {
                    // A hit is reported as 200 and skips decryption, because answers are cached
                    // after they were decrypted.
                    status.code(HttpURLConnection.HTTP_OK);
                } else {
                    // Null on any code other than 200 or on an IOException; status then holds that
                    // code or NETWORK_ERROR.
                    answer = fetch(url, body, status);
                    if (answer != null && encry) {
                        answer = encryption.parseEncryStr(answer);
                    }
                }
                final K object = transform(answer, type);
                // TRANSFORM_ERROR is set only when an answer arrived but did not parse; a failed
                // fetch keeps the code fetch gave.
                if (answer != null && object == null) {
                    status.code(AjaxStatus.TRANSFORM_ERROR);
                }
                // Only parsed answers are cached, and a cache hit is not stored again, so using a
                // cached answer does not reset its age.
                if (object != null && expire > 0 && cachedAnswer == null) {
                    CACHE.put(key, new Cached(answer, System.currentTimeMillis()));
                }
                // Posted even on a cache hit, so the callback never runs inside the ajax call
                // itself; ajax returns before the callback.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        deliver(request, url, object, status, callback);
                    }
                });
            }
        };
        if (cachedAnswer != null) {
            // A cache hit needs no network and no background thread, so the work runs on the
            // calling thread.
            work.run();
        } else {
            EXECUTOR.execute(work);
        }
        return this;
    }

    private <K> void deliver(Request request, String url, K object, AjaxStatus status,
                             AjaxCallback<K> callback) {
        // A stopped request was already removed and its dialog dismissed by stopAjaxs, so nothing
        // more is done for it.
        if (request.stopped) {
            return;
        }
        // Removed before the callback; a request the callback starts is added afterwards and keeps
        // the list non-empty, which postpones onAllRequestFinish.
        requests.remove(request);
        request.dismiss();
        // Called for failures too, with object null and the error in status.
        callback.callback(url, object, status);
        if (requestFinish != null) {
            // A null object covers network errors, codes other than 200 and answers that did not
            // parse.
            if (object == null) {
                requestFinish.onNetworkError();
            }
            if (requests.isEmpty()) {
                requestFinish.onAllRequestFinish();
            }
        }
    }

    /**
     * Drops the requests still running: their callbacks are not delivered. Safe to call again.
     */
    public void stopAjaxs() {
        // The background work of a stopped request still runs; only its delivery is dropped,
        // through the stopped check in deliver.
        for (Request request : requests) {
            request.stopped = true;
            request.dismiss();
        }
        requests.clear();
    }

    /**
     * Pairs follow the map's iteration order, and that order also shapes the cache key.
     */
    private static String encode(Map<String, ?> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, ?> e : params.entrySet()) {
                if (e.getValue() == null) {
                    continue;
                }
                // The separator is written only before a second or later pair, so skipped null
                // values leave no stray '&'.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // URLEncoder uses form encoding, so a space becomes '+'.
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported on Java, so this does not happen in practice.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    /**
     * The answer body on HTTP 200, else null; status gets the code.
     */
    private static String fetch(String url, String body, AjaxStatus status) {
        HttpURLConnection conn = null;
        try {
            // With no body the connection keeps its default method, GET.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (body != null) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                OutputStream out = conn.getOutputStream();
                // Written as UTF-8 to match the charset declared in the header above.
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // getResponseCode sends the request and waits for the status line.
            int code = conn.getResponseCode();
            status.code(code);
            // Any code other than 200, including other 2xx codes, counts as a failure with a null
            // answer.
            if (code != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4 KB chunks until read returns -1 at the end of the stream.
            for (int n; (n = in.read(buf)) != -1; ) {
                bytes.write(buf, 0, n);
            }
            in.close();
            // Decoded as UTF-8 whatever charset the server declares.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            // Covers a malformed url, a timeout and a dropped connection, since all of these are
            // IOExceptions.
            status.code(AjaxStatus.NETWORK_ERROR);
            return null;
        } finally {
            if (conn != null) {
                // Runs on every path, including the early return for a code other than 200.
                conn.disconnect();
            }
        }
    }

    /**
     * Only String and JSONObject are produced; any other type gives null, which ajax reports as
     * TRANSFORM_ERROR.
     */
    private static <K> K transform(String answer, Class<K> type) {
        if (answer == null) {
            return null;
        }
        if (type == String.class) {
            return type.cast(answer);
        }
        if (type == JSONObject.class) {
            try {
                return type.cast(new JSONObject(answer));
            } catch (JSONException e) {
                return null;
            }
        }
        return null;
    }

    private SharedPreferences prefs() {
        // Without its own context this AQuery uses the one AQUtility kept from an earlier
        // instance.
        return PreferenceManager.getDefaultSharedPreferences(context != null ? context : AQUtility.getContext());
    }

    /**
     * @return 保存的值，没有时为null
     */
    public String getString(String key) {
        return prefs().getString(key, null);
    }

    /**
     * @return 保存的整数，没有或不是数字时为0
     */
    public int getInt(String key) {
        try {
            // Integer.parseInt(null) also throws NumberFormatException, so a missing key gives 0,
            // and so does a stored "1.5".
            return Integer.parseInt(getString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * @return 保存的小数，没有或不是数字时为0
     */
    public double getDouble(String key) {
        String value = getString(key);
        try {
            // Null is checked here because Double.parseDouble(null) throws NullPointerException,
            // not NumberFormatException.
            return value == null ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public AQuery save(String key, String value) {
        // commit writes synchronously on the calling thread and returns once the value is stored.
        prefs().edit().putString(key, value).commit();
        return this;
    }

    public AQuery save(String key, int value) {
        // Stored as text: 5 becomes "5", readable by getInt and getString.
        return save(key, String.valueOf(value));
    }

    public AQuery save(String key, double value) {
        // 3.0 is stored as "3.0"; getInt on that key returns 0 because parseInt does not accept
        // the dot.
        return save(key, String.valueOf(value));
    }

    public AQuery save(String key, boolean value) {
        // Stored as "true" or "false"; it is read back with getString.
        return save(key, String.valueOf(value));
    }

    /**
     * Per-request state, touched only on the main thread by ajax, deliver and stopAjaxs.
     */
    private static class Request {
        final Dialog dialog;
        boolean stopped;

        Request(Dialog dialog) {
            this.dialog = dialog;
        }

        void dismiss() {
            // The isShowing check makes a second dismiss, or dismissing a dialog already closed by
            // the user, do nothing.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The answer after decryption and the time it was stored, in milliseconds, which ajax compares
     * with expire.
     */
    private static class Cached {
        final String answer;
        final long time;

        Cached(String answer, long time) {
            this.answer = answer;
            this.time = time;
        }
    }
}
