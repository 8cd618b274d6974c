package stubserver;

final class LoginApi {
    static void register(Server s) {}
}
