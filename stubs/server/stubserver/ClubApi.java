package stubserver;

final class ClubApi {
    static void register(Server s) {}
}
