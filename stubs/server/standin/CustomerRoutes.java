package standin;

/** The stand-in's customer services. */
final class CustomerRoutes {
    private CustomerRoutes() {}

    static void register(StandInServer server) {
    }
}
