// Part of the stand-in backend: community posts, likes, comments, publishing.
package stubserver;

public class CommunityRoutes {

    static void register(final StubServer s) {
    }
}
