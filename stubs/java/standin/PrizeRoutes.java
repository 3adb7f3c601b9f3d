/*
 * Part of the stand-in server (see StandInServer): endpoints not written yet.
 */
package standin;

final class PrizeRoutes {

    private PrizeRoutes() {
    }

    static void register(StandInServer server) {
    }
}
