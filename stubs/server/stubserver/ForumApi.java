package stubserver;

final class ForumApi {
    static void register(Server s) {}
}
