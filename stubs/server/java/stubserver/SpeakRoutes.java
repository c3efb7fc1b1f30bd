// Part of the stand-in backend: speaking and writing practice, recordings, stars, machine scoring.
package stubserver;

public class SpeakRoutes {

    static void register(final StubServer s) {
    }
}
