/*
 * Part of the stub server (see StubServer): stands in for the app's servers: its QR resolver domain lists and the sign-in service.
 */
package stubserver;

final class AppServices {

    private AppServices() {
    }

    static void register() {
    }
}
