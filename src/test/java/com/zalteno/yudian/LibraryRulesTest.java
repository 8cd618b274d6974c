/*
 * Checks the behaviour of the AQuery and Form libraries that the app depends on, and the switching
 * of the tab host. The ajax helper fires one request and runs the main looper until its callback
 * has stored the object and status, so each check can read them straight after. The expiry test
 * edits the version entry in the seed data of the shared server and puts it back in a finally
 * block, so later tests see the seed as it was. The preference and form checks need no requests
 * and run against the application context.
 */
package com.zalteno.yudian;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.lorlania.library.view.et.Form;
import com.lorlania.library.view.et.FormEditText;
import com.zalteno.yudian.activity.ActivityClub;
import com.zalteno.yudian.activity.ActivityHomePage;
import com.zalteno.yudian.utills.StringUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The rules of the maker's libraries that the jobs rest on. */
public class LibraryRulesTest extends AppTest {

    /**
     * The application context builds the AQuery instances, the form and its fields.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** Runs one ajax call and waits for its callback: {object, status}. */
    private Object[] ajax(AQuery aq, String url, HashMap<String, Object> params, long expire) {
        // The anonymous callback can only write into a captured final object; a non-null status in
        // slot 1 marks that the callback ran.
        final Object[] got = new Object[2];
        aq.ajax(url, params, JSONObject.class, new AjaxCallback<JSONObject>() {
            @Override
            public void callback(String u, JSONObject object, AjaxStatus status) {
                got[0] = object;
                got[1] = status;
            }
        }, expire);
        until("the callback", () -> got[1] != null);
        return got;
    }

    @Test
    public void anAnswerAndAFailureEachReachTheCallback() {
        AQuery aq = new AQuery(app);
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("code", 99);
        // A parameter with a null value is included, and the request must still get its answer.
        params.put("ignored", null);
        JSONObject answer = (JSONObject) ajax(aq, StringUtils.APP_URL + "Index/version", params, -1)[0];
        assertEquals("1", answer.optString("result"));
        // An answer that cannot be read as a JSONObject reaches the callback with a null object
        // and a TRANSFORM_ERROR status.
        Object[] failed = ajax(aq, StringUtils.APP_URL + "Html/About", params, -1);
        assertNull(failed[0]);
        assertEquals(AjaxStatus.TRANSFORM_ERROR, ((AjaxStatus) failed[1]).getCode());
    }

    @Test
    public void anAnswerIsKeptOnlyWhileItsExpiryLasts() throws Exception {
        AQuery aq = new AQuery(app);
        HashMap<String, Object> params = new HashMap<String, Object>();
        // A code negative and different on each run gives this request its own parameters, so a
        // cached answer from an earlier run cannot match it.
        params.put("code", -1 - (int) (System.nanoTime() % 100000));
        String url = StringUtils.APP_URL + "Index/version";
        JSONObject version = store().seed.getJSONObject("version");
        String message = version.getString("message");
        try {
            version.put("message", "一");
            // The first call, with a 60000 ms expiry, keeps the answer that says "一".
            ajax(aq, url, params, 60000);
            version.put("message", "二");
            // Within the expiry, the kept answer returns even though the server now says "二".
            JSONObject kept = (JSONObject) ajax(aq, url, params, 60000)[0];
            assertEquals("一", kept.getJSONObject("data").getString("message"));
            // An expiry of -1 skips what was kept and fetches the current message.
            JSONObject fresh = (JSONObject) ajax(aq, url, params, -1)[0];
            assertEquals("二", fresh.getJSONObject("data").getString("message"));
        } finally {
            version.put("message", message);
        }
    }

    @Test
    public void preferencesKeepWhatIsSaved() {
        AQuery aq = new AQuery(app);
        assertNull(aq.getString("never_saved"));
        aq.save("lat", 22.5).save("page", 3).save("name", "球友");
        // A new AQuery reads the values back, so they must have been saved to preferences and not
        // just held by the first instance.
        AQuery again = new AQuery(app);
        assertEquals(22.5, again.getDouble("lat"), 0);
        assertEquals(3, again.getInt("page"));
        assertEquals("球友", again.getString("name"));
    }

    @Test
    public void formReportsTheFirstFaultOrTheFields() {
        Form form = new Form(app);
        FormEditText mobile = field(form, "mobile", "手机号");
        FormEditText code = field(form, "code", "验证码");
        // The number must be 1 followed by ten digits; "12345" fails, and the message is expected
        // to be built from the hint.
        mobile.setRegStr("^1\\d{10}$");
        code.setNullTips("验证码不能为空");
        final List<Object> result = new ArrayList<Object>();
        Form.Validation v = new Form.Validation() {
            @Override
            public void onError(String msg, FormEditText et) {
                result.add(msg);
                result.add(et);
            }

            @Override
            public void onSucess(HashMap<String, Object> params) {
                result.add(params);
            }
        };
        mobile.setText("12345");
        // Validation reports only the first failing field, with its message and the field itself.
        form.validation(v);
        assertEquals("手机号格式不正确", result.get(0));
        assertSame(mobile, result.get(1));
        result.clear();
        // The surrounding spaces must be gone from the value passed in params.
        mobile.setText(" 13800000009 ");
        form.validation(v);
        assertEquals("验证码不能为空", result.get(0));
        result.clear();
        // An ignored field is neither checked nor added to params.
        code.setIgnore(true);
        form.validation(v);
        HashMap<?, ?> params = (HashMap<?, ?>) result.get(0);
        assertEquals("13800000009", params.get("mobile"));
        assertTrue(!params.containsKey("code"));
    }

    private FormEditText field(Form form, String key, String hint) {
        FormEditText f = new FormEditText(app);
        // The tag becomes the field's key in params.
        f.setTag(key);
        f.setHint(hint);
        form.addView(f);
        return f;
    }

    @Test
    public void aTabButtonShowsItsActivity() {
        // A fresh account lands on the tab host with the home tab showing.
        Activity main = loginAs(newUser(), "123456");
        assertEquals(ActivityHomePage.class, tab(main).getClass());
        click(main, R.id.btn_home_club);
        assertEquals(ActivityClub.class, tab(main).getClass());
        // The tab button for the shown activity is marked selected, and the previous one is not.
        assertTrue(view(main, R.id.btn_home_club).isSelected());
        assertTrue(!view(main, R.id.btn_index_tab).isSelected());
    }
}
