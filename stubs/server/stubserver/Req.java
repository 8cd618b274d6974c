package stubserver;

import com.sun.net.httpserver.HttpExchange;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Backend stand-in: One request: query, url-encoded and multipart fields; uploaded parts are saved in the server's upload folder. */
public final class Req {
    public final Server server;
    private final Map<String, String> fields = new LinkedHashMap<>();
    private final Map<String, File> fileMap = new LinkedHashMap<>();
    private final List<File> fileList = new ArrayList<>();

    Req(Server server, HttpExchange ex) throws IOException {
        this.server = server;
        parseForm(ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            parseMultipart(body, type);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        }
    }

    public String p(String name) {
        return fields.get(name);
    }

    public String p(String name, String def) {
        String v = fields.get(name);
        return v == null ? def : v;
    }

    public int i(String name, int def) {
        String v = fields.get(name);
        if (v == null) return def;
        try { return Integer.parseInt(v.trim()); } catch (NumberFormatException e) { return def; }
    }

    public File file(String name) {
        return fileMap.get(name);
    }

    public List<File> files() {
        return fileList;
    }

    /** The user of the login_id field, or null. */
    public JSONObject user() {
        String t = p("login_id");
        if (t == null || t.isEmpty()) return null;
        JSONObject l = server.store.find("login", "login_id", t);
        return l == null ? null : server.store.find("user", "uid", l.optString("uid"));
    }

    /** URL of an uploaded file part (the named one, else the first), or "". */
    public String upload(String name) {
        File f = file(name);
        if (f == null && !fileList.isEmpty()) f = fileList.get(0);
        return f == null ? "" : server.url("upload/" + f.getName());
    }

    public Map<String, String> fields() {
        return fields;
    }

    private void parseForm(String s) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            String k = dec(e < 0 ? kv : kv.substring(0, e));
            String v = e < 0 ? "" : dec(kv.substring(e + 1));
            fields.put(k, v);
        }
    }

    private static String dec(String s) {
        try { return URLDecoder.decode(s, StandardCharsets.UTF_8); } catch (IllegalArgumentException e) { return s; }
    }

    private void parseMultipart(byte[] body, String type) throws IOException {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) boundary = part.substring(9).replace("\"", "");
        }
        if (boundary == null) return;
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2; // CRLF
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int next = indexOf(body, delim, headEnd + 4);
            if (next < 0) break;
            int end = next - 2; // CRLF before the delimiter
            byte[] data = new byte[Math.max(0, end - (headEnd + 4))];
            System.arraycopy(body, headEnd + 4, data, 0, data.length);
            String name = attr(head, "name");
            String filename = attr(head, "filename");
            if (name != null) {
                if (filename != null) {
                    String ext = "";
                    int dot = filename.lastIndexOf('.');
                    if (dot >= 0 && filename.length() - dot <= 6) ext = filename.substring(dot).toLowerCase().replaceAll("[^.a-z0-9]", "");
                    if (ext.isEmpty()) ext = ".jpg";
                    File f = File.createTempFile("upload", ext, server.uploadDir);
                    Files.write(f.toPath(), data);
                    f.deleteOnExit();
                    fileMap.put(name, f);
                    fileList.add(f);
                } else {
                    fields.put(name, new String(data, StandardCharsets.UTF_8));
                }
            }
            pos = next;
        }
    }

    private static String attr(String head, String key) {
        for (String line : head.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition")) continue;
            for (String part : line.split(";")) {
                part = part.trim();
                if (part.startsWith(key + "=")) return part.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }
}
