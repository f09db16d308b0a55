package molo.appc;

import java.io.File;

import molo.server.ChatServer;
import molo.server.HttpStandIn;

/**
 * The stand-in servers, started once per Robolectric sandbox on free loopback ports, with the
 * settings that point the app at them. Call start() before the app's Application is created (in
 * @BeforeClass): each sandbox (one per graphics mode, say) has its own copy of these fields, so the
 * settings are set again to this sandbox's servers each time.
 */
public final class StandIns {
    public static ChatServer chat;
    public static HttpStandIn http;
    private static int chatPort;
    private static int httpPort;

    private StandIns() {
    }

    public static synchronized void start() throws Exception {
        // Created only on the first call in a sandbox. Later calls only set the properties again.
        if (chat == null) {
            chat = new ChatServer();
            http = new HttpStandIn(new File("stubs/server/data"));
            http.setAccounts(chat.accounts());
            // Port 0 lets the system pick a free port; the port actually bound is kept.
            chatPort = chat.start(0);
            httpPort = http.start(0);
        }
        System.setProperty("molo.server", "127.0.0.1:" + chatPort);
        System.setProperty("molo.http", "http://127.0.0.1:" + httpPort);
    }
}
