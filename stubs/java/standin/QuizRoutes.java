/*
 * Part of the stand-in server (see StandInServer): endpoints not written yet.
 */
package standin;

final class QuizRoutes {

    private QuizRoutes() {
    }

    static void register(StandInServer server) {
    }
}
