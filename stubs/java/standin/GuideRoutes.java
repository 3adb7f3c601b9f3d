/*
 * Part of the stand-in server (see StandInServer): endpoints not written yet.
 */
package standin;

final class GuideRoutes {

    private GuideRoutes() {
    }

    static void register(StandInServer server) {
    }
}
