// Part of the stand-in backend: listening and reading practice, answer papers, grading, reports.
package stubserver;

public class PracticeRoutes {

    static void register(final StubServer s) {
    }
}
