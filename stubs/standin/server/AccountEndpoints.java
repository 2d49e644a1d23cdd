/*
 * Part of the stand-in server (see StandInServer): the account side. Stands in for the account ("uss")
 * server, the game-centre toolbar links (games host), the cloud st-for-TGT exchange (auth host) and the
 * real-name calls of the pay host. Accounts exist only when a test adds them (addAccount) or the
 * register endpoints create them. Replies are JSON; errors are status 400 with {"error":"USS-xxxx"}:
 * USS-0101 wrong password, USS-0103 no such account, USS-0105 unknown ticket, USS-0106 wrong verify
 * code, USS-0111 account exists, USS-0107 one-key SMS not yet received.
 */
package standin.server;

import standin.server.StandInServer.Reply;
import standin.server.StandInServer.Request;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public final class AccountEndpoints {
    private static final String USS = "uss.example";
    private static final Map<String, String> passwords = new ConcurrentHashMap<>();
    private static final Map<String, String> tgts = new ConcurrentHashMap<>();     // TGT -> user
    private static final Map<String, String> stRealms = new ConcurrentHashMap<>(); // ST -> realm
    private static final Map<String, String> codes = new ConcurrentHashMap<>();    // phone -> verify code
    private static final Map<String, String> oneKeys = new ConcurrentHashMap<>();  // key -> password, then "=user"
    private static final Map<String, String> realNames = new ConcurrentHashMap<>(); // user -> real name
    private static final Map<String, String> links = new LinkedHashMap<>();          // toolbar type -> active
    private static StandInServer server;

    private AccountEndpoints() {
    }

    /** An account the server knows; returns its user id. */
    public static String addAccount(StandInServer server, String name, String password) {
        passwords.put(name, password);
        return server.userIds.computeIfAbsent(name, n -> String.valueOf(10001 + server.userIds.size()));
    }

    /** An ST of the account for realm, as another host (the cloud host) would have got it. */
    public static String newSt(StandInServer server, String name, String realm) {
        return st(name, realm);
    }

    /** The verify code last sent by "SMS" to phone. */
    public static String verifyCode(StandInServer server, String phone) {
        return codes.get(phone);
    }

    /** The SMS that a one-key registration sends arrives from phone; its text carries the key. */
    public static void receiveSms(StandInServer server, String phone, String text) {
        oneKeys.replaceAll((key, password) -> text.contains(key) && !password.startsWith("=")
                ? "=" + phone + "=" + addAccount(server, phone, password) : password);
    }

    /** A game-centre page that the toolbar links reply lists (type FORUM, GIFTPACKAGE, ...); active: it has news. */
    public static synchronized void link(StandInServer server, String type, boolean active) {
        links.put(type, String.valueOf(active));
    }

    static void register(StandInServer s) {
        server = s;
        for (Map<String, String> m : new Map[] {passwords, tgts, stRealms, codes, oneKeys, realNames, links}) {
            m.clear();
        }
        s.on(USS, "/authen/1.2/tgt/user/get", r -> login(r, r.param("password")));
        s.on(USS, "/authen/1.2/tgt/user/get2", r -> login(r, r.param("onekpass")));
        s.on(USS, "/authennoup/1.0/tgt/getbypass", r -> {
            String user = stUser(r.param("passvalue"), r.param("realm"));
            return user == null ? error("USS-0105") : tgtReply(user);
        });
        s.on(USS, "/authen/1.2/st/get", AccountEndpoints::stReply);
        s.on(USS, "/authen/1.2/st/getbycredential", AccountEndpoints::stReply);
        s.on(USS, "/authen/1.2/tgt/renew", r -> {
            String user = tgts.remove(String.valueOf(r.param("lpsutgt")));
            return user == null ? error("USS-0105") : tgtReply(user);
        });
        s.on(USS, "/authen/1.2/clientlogout",
                r -> tgts.remove(String.valueOf(r.param("lpsutgt"))) == null ? error("USS-0105") : json());
        s.on(USS, "/verifyst/1.2/getuserinfo", r -> {
            String user = stUser(r.param("lpsust"), r.param("realm"));
            return user == null ? error("USS-0105") : json("userid", server.userIds.get(user), "username", user);
        });
        s.on(USS, "/accounts/1.4/getUid", r -> {
            String user = account(r);
            return passwords.containsKey(user) ? json("userid", server.userIds.get(user)) : error("USS-0103");
        });
        s.on(USS, "/accounts/1.4/sendVerifyCode", r -> passwords.containsKey(account(r)) ? error("USS-0111")
                : sendCode(account(r)));
        s.on(USS, "/accounts/1.5/sendSmsCode", r -> sendCode(r.param("phone") != null ? r.param("phone") : account(r)));
        s.on(USS, "/accounts/1.4/verifySendCode",
                r -> codeMatches(account(r), r.param("code")) ? json() : error("USS-0106"));
        s.on(USS, "/accounts/1.4/regLogin", r -> {
            String phone = account(r);
            if (!codeMatches(phone, r.param("code"))) {
                return error("USS-0106");
            }
            codes.remove(phone);
            passwords.putIfAbsent(phone, UUID.randomUUID().toString());
            addAccount(server, phone, passwords.get(phone));
            return tgtReply(phone);
        });
        s.on(USS, "/accounts/1.5/mpwd", r -> {
            String user = r.param("username");
            if (!passwords.containsKey(user)) {
                return error("USS-0103");
            }
            if (!codeMatches(user, r.param("verifycode"))) {
                return error("USS-0106");
            }
            codes.remove(user);
            passwords.put(user, r.param("newpassword"));
            return json();
        });
        s.on(USS, "/accounts/1.4/user/new/sms", r -> {
            String key = UUID.randomUUID().toString().substring(0, 8);
            oneKeys.put(key, r.param("password"));
            return json("k", key, "smsport", "10690000", "smscontent", "REG " + key);
        });
        s.on(USS, "/accounts/1.4/user/q/sms", r -> {
            String state = oneKeys.get(String.valueOf(r.param("k")));
            if (state == null) {
                return error("USS-0105");
            }
            return state.startsWith("=") ? tgtReply(state.split("=")[1]) : error("USS-0107");
        });
        s.on("games.example", "/business/game_sdk!getAppLink.action", r -> {
            if (stUser(r.param("token"), r.param("realm")) == null) {
                return error("USS-0105");
            }
            StringBuilder reply = new StringBuilder("{\"links\":[");
            synchronized (AccountEndpoints.class) {
                for (Map.Entry<String, String> link : links.entrySet()) {
                    reply.append(reply.length() > 10 ? "," : "").append("{\"type\":\"").append(link.getKey())
                            .append("\",\"url\":\"http://games.example/").append(link.getKey().toLowerCase())
                            .append("\",\"active\":").append(link.getValue()).append('}');
                }
            }
            return Reply.json(reply.append("]}").toString());
        });
        s.on("auth.example", "/lid/getTgtBySt", r -> {
            String user = server.stUsers.get(String.valueOf(r.param("st")));
            return user == null ? error("USS-0105") : tgtReply(user);
        });
        s.on("pay.example", "/mobile_charge_for_game_center.xhtml", r -> {
            String user = userOfId(r.param("userID"));
            return user == null ? error("USS-0103")
                    : json("userID", r.param("userID"), "realNameRequired", "1", "verified", realNames.containsKey(user) ? "1" : "0");
        });
        s.on("pay.example", "/mobile_query_real_identify.xhtml", r -> {
            String user = stUser(r.param("st"), r.param("realm"));
            return user == null ? error("USS-0105") : json("status", realNames.containsKey(user) ? "1" : "0");
        });
        s.on("pay.example", "/mobile_verify_real_identity.xhtml", r -> {
            String user = stUser(r.param("st"), r.param("realm"));
            String id = String.valueOf(r.param("idnumber"));
            if (user == null || !id.matches("\\d{17}[\\dX]") || r.param("realname") == null) {
                return json("code", "1", "status", "0", "realname", "");
            }
            realNames.put(user, r.param("realname"));
            return json("code", "0", "status", "1", "realname", r.param("realname"));
        });
    }

    /** The account in the query: msisdn=... or email=... */
    private static String account(Request r) {
        return r.param("msisdn") != null ? r.param("msisdn") : r.param("email");
    }

    private static Reply login(Request r, String password) {
        String user = account(r);
        if (!passwords.containsKey(user)) {
            return error("USS-0103");
        }
        return passwords.get(user).equals(password) ? tgtReply(user) : error("USS-0101");
    }

    private static Reply stReply(Request r) {
        String st = stOfTgt(r.param("lpsutgt"), r.param("realm"));
        return st == null ? error("USS-0105") : json("st", st);
    }

    /** A new ST for realm of the account whose TGT is tgt; null for an unknown TGT or no realm. */
    static String stOfTgt(String tgt, String realm) {
        String user = tgts.get(String.valueOf(tgt));
        return user == null || realm == null ? null : st(user, realm);
    }

    private static String st(String user, String realm) {
        String st = "ST-" + UUID.randomUUID();
        server.stUsers.put(st, user);
        stRealms.put(st, realm);
        return st;
    }

    /** The user of st when it was issued for realm, else null. */
    private static String stUser(String st, String realm) {
        return st != null && realm != null && realm.equals(stRealms.get(st)) ? server.stUsers.get(st) : null;
    }

    private static String userOfId(String id) {
        for (Map.Entry<String, String> e : server.userIds.entrySet()) {
            if (e.getValue().equals(id)) {
                return e.getKey();
            }
        }
        return null;
    }

    private static Reply tgtReply(String user) {
        String tgt = "TGT-" + UUID.randomUUID();
        tgts.put(tgt, user);
        return json("tgt", tgt, "userid", server.userIds.get(user), "username", user);
    }

    private static Reply sendCode(String phone) {
        if (phone == null) {
            return error("USS-0103");
        }
        codes.put(phone, String.format("%06d", new java.util.Random().nextInt(1000000)));
        return new Reply(200, "application/json", new byte[0]);
    }

    private static boolean codeMatches(String phone, String code) {
        return phone != null && code != null && code.equals(codes.get(phone));
    }

    private static Reply error(String code) {
        return Reply.text(400, "application/json", "{\"error\":\"" + code + "\"}");
    }

    private static Reply json(String... kv) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i + 1 < kv.length; i += 2) {
            json.append(i > 0 ? "," : "").append('"').append(kv[i]).append("\":\"")
                    .append(String.valueOf(kv[i + 1]).replace("\\", "\\\\").replace("\"", "\\\"")).append('"');
        }
        return Reply.json(json.append('}').toString());
    }
}
