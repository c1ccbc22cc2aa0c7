package standin;

/** The stand-in's tariff services. */
final class TariffRoutes {
    private TariffRoutes() {}

    static void register(StandInServer server) {
    }
}
