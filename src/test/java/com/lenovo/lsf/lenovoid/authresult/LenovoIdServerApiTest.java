/*
 * Calls the account server client, LenovoIdServerApi, directly against the local test server, with
 * one account added before each test. The tests cover password login and tickets, how failing
 * replies map to USS error strings or numbers, game-centre links, real-name checks, and
 * registration by phone. A TGT is kept in AccountDataCache under "TgtData" for the user before any
 * ST request, because getStData reads it from there.
 */
package com.lenovo.lsf.lenovoid.authresult;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.provider.Settings;

import com.lenovo.lsf.lenovoid.cache.AccountDataCache;

import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.AccountEndpoints;
import standin.server.StandInServer;

/** The account server client against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LenovoIdServerApiTest {
    private static final String USER = "13800000001";
    private static final String REALM = "1606000000001.app.ln";

    private StandInServer server;
    private Context ctx;
    private String userId;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.start();
        server.reset();
        ctx = RuntimeEnvironment.getApplication();
        userId = AccountEndpoints.addAccount(server, USER, "secret1");
        // the device id that the login requests carry; a device has one, Robolectric none
        Settings.Secure.putString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
    }

    /** The TGT as a login screen keeps it, then an ST of it. */
    private String st(String realm) {
        // getStData takes its TGT from the cache rather than as an argument, so the helper stores
        // it as a login screen would before asking for an ST.
        String tgt = LenovoIdServerApi.getTgtData(ctx, USER, "secret1", false);
        AccountDataCache.getInstance().storeRecord(ctx, "TgtData", USER, tgt);
        return LenovoIdServerApi.getStData(ctx, realm, USER);
    }

    @Test
    public void passwordLoginGivesTicketsAndTheUser() {
        String tgt = LenovoIdServerApi.getTgtData(ctx, USER, "secret1", false);
        assertTrue(tgt, tgt.startsWith("TGT-"));
        AccountDataCache.getInstance().storeRecord(ctx, "TgtData", USER, tgt);

        String st = LenovoIdServerApi.getStData(ctx, REALM, USER);
        // The server's stUsers map ties each ST it issued to a user, which shows the ticket is
        // real.
        assertEquals(USER, server.stUsers.get(st));
        assertEquals(userId, LenovoIdServerApi.getUserInfoByToken(ctx, st, REALM).getUserId());

        String renewed = LenovoIdServerApi.getNewTgtData(ctx, USER);
        assertTrue(renewed.startsWith("TGT-"));
        String byCredential = LenovoIdServerApi.getStCredentialByServer(ctx, REALM, USER, renewed, "pkg", "sign", "app");
        assertEquals(USER, server.stUsers.get(byCredential));
        // logout returns 0 once the renewed TGT is given up.
        assertEquals(0, LenovoIdServerApi.logout(ctx, USER, renewed));
    }

    @Test
    public void errorRepliesBecomeUssCodes() {
        assertEquals("USS-0101", LenovoIdServerApi.getTgtData(ctx, USER, "wrong", false));
        assertEquals("USS-0103", LenovoIdServerApi.getTgtData(ctx, "nobody@mail.example", "x", false));
        // no TGT kept for the user, then one the server never issued
        assertEquals("USS-0x0202", LenovoIdServerApi.getStData(ctx, REALM, USER));
        AccountDataCache.getInstance().storeRecord(ctx, "TgtData", USER, "TGT-forged");
        assertEquals("USS-0105", LenovoIdServerApi.getStData(ctx, REALM, USER));
        assertEquals("USS-0105", LenovoIdServerApi.getNewTgtData(ctx, USER));
        // an ST is good only for the realm it was issued for
        String st = st("games.example");
        UserInfo info = LenovoIdServerApi.getUserInfoByToken(ctx, st, REALM);
        assertNull(info.getUserId());
        assertEquals("USS-0105", info.getErrorCode());
        assertFalse(LenovoIdServerApi.getGameCenterUrl(ctx, "games.example", "pkg", new ArrayList(), "ST-forged", REALM));
    }

    @Test
    public void noNetworkGivesTheNetworkErrors() throws Exception {
        // the proxy hangs up on every request
        String port = System.getProperty("http.proxyPort");
        // Port 0 lets the system pick a free port for the proxy that hangs up.
        ServerSocket dead = new ServerSocket(0);
        new Thread(() -> {
            while (true) {
                try (Socket s = dead.accept()) {
                    // A linger time of 0 makes the close reset the connection, so each request
                    // fails at once instead of timing out.
                    s.setSoLinger(true, 0);
                } catch (IOException e) {
                    // The accept loop ends when dead.close() in the finally makes accept throw.
                    return;
                }
            }
        }).start();
        System.setProperty("http.proxyPort", String.valueOf(dead.getLocalPort()));
        try {
            assertEquals("USS-0x0203", LenovoIdServerApi.getTgtData(ctx, USER, "secret1", false));
            assertEquals("USS-0x0203", LenovoIdServerApi.getUserInfoByToken(ctx, "ST-1", REALM).getErrorCode());
            assertEquals(-203, LenovoIdServerApi.isAccountExist(ctx, USER));
            // On a network failure the real-name query returns ["3", ""].
            assertArrayEquals(new String[] {"3", ""}, LenovoIdServerApi.checkRealAuthBySDK(ctx, "ST-1", REALM));
            assertFalse(LenovoIdServerApi.getGameCenterUrl(ctx, "games.example", "pkg", new ArrayList(), "ST-1", REALM));
        } finally {
            System.setProperty("http.proxyPort", port);
            dead.close();
        }
    }

    @Test
    public void gameCentreLinksFillTheToolbarItems() {
        // Two links are seeded, FORUM active and VIP inactive, and the items come back in that
        // order with their active flags.
        AccountEndpoints.link(server, "FORUM", true);
        AccountEndpoints.link(server, "VIP", false);
        List<ToolbarItem> items = new ArrayList<>();
        assertTrue(LenovoIdServerApi.getGameCenterUrl(ctx, "games.example", ctx.getPackageName(), items,
                st("games.example"), REALM));
        assertEquals(2, items.size());
        assertEquals(ToolbarTarget.FORUM, items.get(0).getType());
        assertTrue(items.get(0).isActive());
        assertFalse(items.get(1).isActive());
        assertEquals("http://games.example/forum", items.get(0).getUrl());
        // A successful fetch also stores a link update time greater than 0 in the cache.
        assertTrue(Long.parseLong(AccountDataCache.getInstance().getLastLinkUpdateTime(ctx)) > 0);
    }

    @Test
    public void realNameQuerySubmitAndSettings() {
        String st = st(REALM);
        assertEquals("0", LenovoIdServerApi.checkRealAuthBySDK(ctx, st, REALM)[0]);
        // The server rejects the first id number with "1" and accepts the second with ["0", "1",
        // name], after which the real-name query reports "1".
        assertEquals("1", LenovoIdServerApi.checkRealAuth(ctx, st, REALM, "12345", "Li Lei")[0]);
        assertArrayEquals(new String[] {"0", "1", "Li Lei"},
                LenovoIdServerApi.checkRealAuth(ctx, st, REALM, "11010519491231002X", "Li Lei"));
        assertEquals("1", LenovoIdServerApi.checkRealAuthBySDK(ctx, st, REALM)[0]);
        String[] settings = LenovoIdServerApi.requestRealAuthInfo(ctx, userId);
        assertEquals("1", settings[0]);
        assertTrue(settings[1], settings[1].contains("\"verified\":\"1\""));
    }

    @Test
    public void registerByPhoneThenLogIn() {
        String phone = "13900000002";
        assertTrue(LenovoIdServerApi.isAccountCanUse(ctx, phone));
        assertFalse(LenovoIdServerApi.isAccountCanUse(ctx, USER));
        assertEquals(RegistVerifyResult.FAILED, LenovoIdServerApi.requestRegisterVerifyCode(ctx, USER));
        assertEquals(RegistVerifyResult.SUCCESS, LenovoIdServerApi.requestRegisterVerifyCode(ctx, phone));
        // The server keeps the last code it sent to the phone; a wrong code gives 106, and the
        // right one gives 0 and logs in with a TGT.
        String code = AccountEndpoints.verifyCode(server, phone);
        assertEquals(106, LenovoIdServerApi.validVerifyCode(ctx, phone, 1, "x", ""));
        assertEquals(0, LenovoIdServerApi.validVerifyCode(ctx, phone, 1, code, ""));
        assertTrue(LenovoIdServerApi.regLogin(ctx, phone, code, "").startsWith("TGT-"));
        assertEquals(0, LenovoIdServerApi.isAccountExist(ctx, phone));
        // a password change with a code sent to the phone
        assertEquals("0", LenovoIdServerApi.getVerifyCode(ctx, phone, 3, "", null));
        assertEquals("0", LenovoIdServerApi.modifyPassword(ctx, phone, 3, AccountEndpoints.verifyCode(server, phone), "newpass", ""));
        assertTrue(LenovoIdServerApi.getTgtData(ctx, phone, "newpass", false).startsWith("TGT-"));
    }
}
