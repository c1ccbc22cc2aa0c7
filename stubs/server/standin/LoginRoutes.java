package standin;

/** The stand-in's login services. */
final class LoginRoutes {
    private LoginRoutes() {}

    static void register(StandInServer server) {
    }
}
