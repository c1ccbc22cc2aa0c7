package standin;

/** The stand-in's report services (outstanding, bank, advance, stock). */
final class ReportRoutes {
    private ReportRoutes() {}

    static void register(StandInServer server) {
    }
}
