/*
 * Part of the stand-in server (see StandInServer): endpoints not written yet.
 */
package standin;

final class PubNubRoutes {

    private PubNubRoutes() {
    }

    static void register(StandInServer server) {
    }
}
