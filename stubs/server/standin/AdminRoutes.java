package standin;

/** The stand-in's admin services. */
final class AdminRoutes {
    private AdminRoutes() {}

    static void register(StandInServer server) {
    }
}
