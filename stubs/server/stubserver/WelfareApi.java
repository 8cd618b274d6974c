package stubserver;

final class WelfareApi {
    static void register(Server s) {}
}
