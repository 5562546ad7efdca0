/* Part of the backend stand-in (see BackendServer): the methods of one area of the app. */
package backend;

final class SendArea {
    private SendArea() {
    }

    static void register(BackendServer s) {
    }
}
