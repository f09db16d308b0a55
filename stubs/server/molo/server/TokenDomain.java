// Part of the stand-in for the app's chat server (see ChatServer): the keys it hands out for the
// services beside it: one-time passwords for the treasure box page and the games
// (gs.molo.moloapp.model.TreasureGameHandler, 13), the game API token (GuidOtpManager, 15,1) and
// the file server's upload and download keys (the push 14,2 that OfflineService reads). The game
// servers and the treasure box page that would take these are outside services, not rebuilt, and
// the HTTP stand-in asks for no key: so nothing checks them; they are given out all the same.
package molo.server;

import java.util.HashMap;
import java.util.Map;

final class TokenDomain implements ChatServer.Domain {
    private final Map<Long, String> guids = new HashMap<>();
    private ChatState state;

    @Override
    public void register(ChatServer server) {
        state = server.state;
        server.handle(this::oneTimePassword, 13);
        server.handle(this::gameToken, 15, 1);
    }

    /**
     * [long 0][flow byte: 0 treasure box, 1 outside game, 3 inside game]: 13,1, the flow, the
     * member's GUID and a new one-time password; 13,0 before a login, 13,2 for another flow.
     */
    private void oneTimePassword(ChatServer.Request request) {
        ChatState.Account account = request.account();
        request.in.readLong();
        int flow = request.in.readByte();
        if (account == null || (flow != 0 && flow != 1 && flow != 3)) {
            request.reply(new ChatWire.Writer().codes(13, account == null ? 0 : 2));
            return;
        }
        String guid = guids.computeIfAbsent(account.moloid, moloid -> state.token(16));
        String password = String.valueOf(100000 + state.random.nextInt(900000));
        request.reply(new ChatWire.Writer().codes(13, 1, flow).writeString(guid).writeString(password));
    }

    /** 15,1 and a new game API token, empty before a login (the app reports that as an error). */
    private void gameToken(ChatServer.Request request) {
        request.reply(new ChatWire.Writer().codes(15, 1).writeString(request.account() == null ? "" : state.token(16)));
    }

    /**
     * Push 14,2 [upload key long][download key long] to a member just logged in; the app sends them
     * as the auth field of its uploads and downloads. Called by the login (AccountDomain.logIn).
     */
    void pushFileKeys(ChatState.Account account) {
        state.push(account.moloid, new ChatWire.Writer().codes(14, 2)
                .writeLong(state.random.nextLong() & Long.MAX_VALUE).writeLong(state.random.nextLong() & Long.MAX_VALUE));
    }
}
