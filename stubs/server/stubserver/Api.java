package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Backend stand-in: Envelope helpers: {"result": "0"|..., "msg": "...", "data": ...}. */
public final class Api {
    public static final int PAGE_SIZE = 10;

    private Api() {}

    public static JSONObject ok(Object data) {
        return ok("", data);
    }

    public static JSONObject ok(String msg, Object data) {
        return envelope("0", msg, data == null ? "" : data);
    }

    public static JSONObject fail(String msg) {
        return fail("1", msg);
    }

    public static JSONObject fail(String code, String msg) {
        return envelope(code, msg, "");
    }

    private static JSONObject envelope(String result, String msg, Object data) {
        try {
            return new JSONObject().put("result", result).put("msg", msg == null ? "" : msg).put("data", data);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public static JSONObject noLogin() {
        return fail("2", "请先登录");
    }

    /** 1-based "page" of PAGE_SIZE rows; without a "page" field, every row. */
    public static JSONArray page(List<JSONObject> all, Req q) {
        JSONArray a = new JSONArray();
        int page = q.i("page", 0);
        int from = 0, to = all.size();
        if (page > 0) {
            from = (page - 1) * PAGE_SIZE;
            to = Math.min(all.size(), from + PAGE_SIZE);
        }
        for (int k = from; k < to; k++) a.put(all.get(k));
        return a;
    }
}
