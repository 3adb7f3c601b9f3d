/*
 * Part of the stand-in server (see StandInServer): endpoints not written yet.
 */
package standin;

final class PushRoutes {

    private PushRoutes() {
    }

    static void register(StandInServer server) {
    }
}
