package stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Backend stand-in: In-memory tables of JSON rows. Requests are handled one at a time under the store's lock. */
public final class Store {
    public JSONObject seed;
    private final Map<String, List<JSONObject>> tables = new HashMap<>();
    private final Map<String, Integer> ids = new HashMap<>();

    /** Every top-level array of objects in the seed also starts as the table of that name (e.g. "advert", "welfare"). */
    Store(JSONObject seed) throws JSONException {
        this.seed = seed;
        for (String k : seed.keySet()) {
            JSONArray a = seed.optJSONArray(k);
            if (a == null) continue;
            List<JSONObject> t = table(k);
            for (int i = 0; i < a.length(); i++) {
                JSONObject r = a.optJSONObject(i);
                if (r != null) t.add(new JSONObject(r.toString()));
            }
        }
    }

    /** Name of a region id in the seed's "region" tree (province, city or district), or "". */
    public synchronized String regionName(String id) {
        JSONObject r = region(seed.optJSONArray("region"), id);
        return r == null ? "" : r.optString("name");
    }

    /** Id of a region by name (first match in the tree), or "". */
    public synchronized String regionId(String name) {
        return regionIdIn(seed.optJSONArray("region"), name);
    }

    private static JSONObject region(JSONArray a, String id) {
        if (a == null || id == null || id.isEmpty()) return null;
        for (int i = 0; i < a.length(); i++) {
            JSONObject r = a.optJSONObject(i);
            if (id.equals(r.optString("id"))) return r;
            JSONObject c = region(r.optJSONArray("child"), id);
            if (c != null) return c;
        }
        return null;
    }

    private static String regionIdIn(JSONArray a, String name) {
        if (a == null || name == null || name.isEmpty()) return "";
        for (int i = 0; i < a.length(); i++) {
            JSONObject r = a.optJSONObject(i);
            if (name.equals(r.optString("name"))) return r.optString("id");
            String c = regionIdIn(r.optJSONArray("child"), name);
            if (!c.isEmpty()) return c;
        }
        return "";
    }

    public synchronized List<JSONObject> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public synchronized JSONObject find(String table, String field, String value) {
        if (value == null) return null;
        for (JSONObject r : table(table)) if (value.equals(r.optString(field, null))) return r;
        return null;
    }

    /** First row of where(table, field, value) whose field2 is value2 (a missing field2 reads as ""), or null. */
    public synchronized JSONObject find(String table, String field, String value, String field2, String value2) {
        for (JSONObject r : where(table, field, value)) if (value2.equals(r.optString(field2))) return r;
        return null;
    }

    public synchronized List<JSONObject> where(String table, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        if (value == null) return out;
        for (JSONObject r : table(table)) if (value.equals(r.optString(field, null))) out.add(r);
        return out;
    }

    public synchronized String nextId(String table) {
        int n = ids.getOrDefault(table, 0);
        for (JSONObject r : table(table)) {
            try { n = Math.max(n, Integer.parseInt(r.optString("id", "0"))); } catch (NumberFormatException ignored) { }
        }
        ids.put(table, n + 1);
        return String.valueOf(n + 1);
    }

    public synchronized JSONObject insert(String table, JSONObject row) throws JSONException {
        if (!row.has("id") || row.optString("id").isEmpty()) row.put("id", nextId(table));
        table(table).add(row);
        return row;
    }

    public synchronized boolean delete(String table, JSONObject row) {
        return table(table).remove(row);
    }

    public String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    public String today() {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }
}
