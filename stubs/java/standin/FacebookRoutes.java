/*
 * Part of the stand-in server (see StandInServer): endpoints not written yet.
 */
package standin;

final class FacebookRoutes {

    private FacebookRoutes() {
    }

    static void register(StandInServer server) {
    }
}
