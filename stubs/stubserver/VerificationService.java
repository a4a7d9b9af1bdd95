/*
 * Part of the stub server (see StubServer): stands in for the label verification service (discovery, multipart upload, XML result).
 */
package stubserver;

final class VerificationService {

    private VerificationService() {
    }

    static void register() {
    }
}
