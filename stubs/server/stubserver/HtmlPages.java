package stubserver;

final class HtmlPages {
    static void register(Server s) {}
}
