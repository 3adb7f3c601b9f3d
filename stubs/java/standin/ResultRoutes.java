/*
 * Part of the stand-in server (see StandInServer): endpoints not written yet.
 */
package standin;

final class ResultRoutes {

    private ResultRoutes() {
    }

    static void register(StandInServer server) {
    }
}
