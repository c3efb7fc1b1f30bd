// Part of the stand-in backend: the My tab: profile, feedback, error book, history, recordings.
package stubserver;

public class MineRoutes {

    static void register(final StubServer s) {
    }
}
