/*
 * Part of the stand-in server (see StandInServer): the endpoints of the account hosts.
 */
package standin.server;

final class AccountEndpoints {

    private AccountEndpoints() {
    }

    static void register(StandInServer server) {
    }
}
