// Part of the stand-in backend: live courses, orders, course sharing.
package stubserver;

public class LiveRoutes {

    static void register(final StubServer s) {
    }
}
