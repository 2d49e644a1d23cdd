/*
 * Part of the stand-in server (see StandInServer): the endpoints of the pay hosts.
 */
package standin.server;

final class PayEndpoints {

    private PayEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
