/*
 * Part of the stand-in server (see StandInServer): the endpoints of the ad hosts.
 */
package standin.server;

final class AdEndpoints {

    private AdEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
