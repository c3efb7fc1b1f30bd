// Part of the stand-in backend: past-paper bank, question types, special topics, answer status.
package stubserver;

public class BankRoutes {

    static void register(final StubServer s) {
    }
}
