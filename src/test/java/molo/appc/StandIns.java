package molo.appc;

import java.io.File;

import molo.server.ChatServer;
import molo.server.HttpStandIn;

/**
 * The stand-in servers, started once per test JVM on free loopback ports, with the settings that
 * point the app at them. Call start() before the app's Application is created (in @BeforeClass).
 */
public final class StandIns {
    public static ChatServer chat;
    public static HttpStandIn http;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        if (chat == null) {
            chat = new ChatServer();
            http = new HttpStandIn(new File("stubs/server/data"));
            http.setAccounts(chat.accounts());
            System.setProperty("molo.server", "127.0.0.1:" + chat.start(0));
            System.setProperty("molo.http", "http://127.0.0.1:" + http.start(0));
        }
    }
}
