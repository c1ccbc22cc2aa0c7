package standin;

/** The stand-in's landing services. */
final class LandingRoutes {
    private LandingRoutes() {}

    static void register(StandInServer server) {
    }
}
