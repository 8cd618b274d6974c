package stubserver;

final class CoachApi {
    static void register(Server s) {}
}
