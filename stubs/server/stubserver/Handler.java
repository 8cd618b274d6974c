package stubserver;

public interface Handler {
    org.json.JSONObject handle(Req q) throws Exception;
}
