package stubserver;

final class IndexApi {
    static void register(Server s) {}
}
