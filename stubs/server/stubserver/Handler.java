package stubserver;

/** Backend stand-in: one route's work, answering a request with a JSON envelope. */
public interface Handler {
    org.json.JSONObject handle(Req q) throws Exception;
}
