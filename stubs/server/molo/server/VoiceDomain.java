// Part of the stand-in for the app's chat server (see ChatServer): voice calls between two members,
// the requests and pushes of gs.molo.moloapp.model.call.VoiceModel, and the UDP relay that carries
// their voice frames (this host, UDP on the chat port's number, as the SESSION frame tells the app).
package molo.server;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A call is a voice group with an id. 16,1 dials a member: the caller gets the group id and the
 * callee the push 16,2; both join the group with 1,3 on the voice channel. The callee answers with
 * 16,3 (1 busy, 2 refused, 3 taken; the caller's 4 takes the call back), which reaches the caller
 * as the push 16,4 with the same code. 16,5 hangs up the member's call: the other side gets 16,4
 * with 5 and the seconds talked once the call was taken, else 4 (from the caller) or 2 (from the
 * callee). 16,7 reports the end of a call (its code: 5 ended, 6 a phone call came) and passes it
 * on the same way while the call is on; the other side reports it back, which ends nothing more.
 * A call not taken in time ends with the push 16,10 to the caller.
 * Voice datagrams come as [length 4][session id 4][channel 2][group id string][frame]; once the call
 * is taken, each frame goes on to the other side's last address as [length 4][channel 2][frame].
 */
final class VoiceDomain implements ChatServer.Domain {
    /** The callee's app stops ringing after some 36 s; the call ends here a little later. */
    private static final long RING_MS = 40000L;
    /** Both apps hang up after 20 s without a frame; a taken call silent longer is gone. */
    private static final long SILENT_MS = 60000L;
    /** An ended call is kept this long for the end reports that follow it. */
    private static final long KEEP_ENDED_MS = 600000L;
    private static final int TICK_MS = 500;

    private static final class Call {
        final String id;
        final ChatState.Account caller;
        final ChatState.Account callee;
        final long created = System.currentTimeMillis();
        long answered;
        long lastFrame;
        long ended;
        /** The sessions that joined the group (1,3), and where their datagrams come from. */
        ChatSession callerVoice;
        ChatSession calleeVoice;
        SocketAddress callerAddress;
        SocketAddress calleeAddress;

        Call(String id, ChatState.Account caller, ChatState.Account callee) {
            this.id = id;
            this.caller = caller;
            this.callee = callee;
        }

        boolean has(ChatState.Account account) {
            return account == caller || account == callee;
        }

        ChatState.Account other(ChatState.Account account) {
            return account == caller ? callee : caller;
        }

        int seconds() {
            return answered == 0 ? 0 : (int) ((System.currentTimeMillis() - answered) / 1000);
        }
    }

    private final Map<String, Call> calls = new HashMap<>();
    private ChatState state;
    /** The relay's thread runs while a call is on; it also ends the calls that ring too long. */
    private Thread relay;

    @Override
    public void register(ChatServer server) {
        state = server.state;
        server.handle(this::dial, 16, 1);
        server.handle(this::respond, 16, 3);
        server.handle(this::hangUp, 16, 5);
        server.handle(this::report, 16, 7);
        server.handle(this::join, 1, 3);
    }

    /** The call the member is in, or null. */
    private Call callOf(ChatState.Account account) {
        for (Call call : calls.values()) {
            if (call.ended == 0 && call.has(account)) {
                return call;
            }
        }
        return null;
    }

    /** Ends the call and sends the other side 16,4 [group id][member key][code][seconds int]. */
    private void end(Call call, ChatState.Account from, int code, int seconds) {
        call.ended = System.currentTimeMillis();
        state.push(call.other(from).moloid, new ChatWire.Writer().codes(16, 4).writeString(call.id)
                .writeString(from.key).writeByte(code).writeInt(seconds));
    }

    /**
     * [member key string]: 16,1,1 and the group id, or 16,1,0 when the member can't be called (no
     * such member, oneself, or in a call). The callee gets 16,2 [group id][caller key][caller key];
     * while it is away the call rings until it times out.
     */
    private void dial(ChatServer.Request request) {
        ChatState.Account caller = request.account();
        ChatState.Account callee = state.byKey.get(request.in.readString());
        if (caller == null || callee == null || callee == caller || callOf(callee) != null) {
            request.reply(new ChatWire.Writer().codes(16, 1, 0));
            return;
        }
        Call stale = callOf(caller);
        if (stale != null) {
            end(stale, caller, stale.answered != 0 ? 5 : stale.caller == caller ? 4 : 2, stale.seconds());
        }
        long now = System.currentTimeMillis();
        calls.values().removeIf(call -> call.ended != 0 && now - call.ended > KEEP_ENDED_MS);
        Call call = new Call("V" + state.token(8), caller, callee);
        calls.put(call.id, call);
        startRelay(request.session.link);
        request.reply(new ChatWire.Writer().codes(16, 1, 1).writeString(call.id));
        state.push(callee.moloid, new ChatWire.Writer().codes(16, 2).writeString(call.id)
                .writeString(caller.key).writeString(caller.key));
    }

    /** [group id][code byte]: 16,3,1 and the code passed on to the other side as 16,4, or 16,3,0. */
    private void respond(ChatServer.Request request) {
        ChatState.Account account = request.account();
        Call call = calls.get(request.in.readString());
        int code = request.in.readByte();
        boolean valid = call != null && call.ended == 0 && call.has(account) && call.answered == 0
                && (code == 4 ? account == call.caller : account == call.callee && code >= 1 && code <= 3);
        if (!valid) {
            request.reply(new ChatWire.Writer().codes(16, 3, 0));
            return;
        }
        if (code == 3) {
            call.answered = call.lastFrame = System.currentTimeMillis();
            state.push(call.caller.moloid, new ChatWire.Writer().codes(16, 4).writeString(call.id)
                    .writeString(account.key).writeByte(code).writeInt(0));
        } else {
            end(call, account, code, 0);
        }
        request.reply(new ChatWire.Writer().codes(16, 3, 1));
    }

    /** 16,5,1 and the member's call ended (the other side told by 16,4), or 16,5,0 with no call. */
    private void hangUp(ChatServer.Request request) {
        ChatState.Account account = request.account();
        Call call = account == null ? null : callOf(account);
        if (call == null) {
            request.reply(new ChatWire.Writer().codes(16, 5, 0));
            return;
        }
        end(call, account, call.answered != 0 ? 5 : account == call.caller ? 4 : 2, call.seconds());
        request.reply(new ChatWire.Writer().codes(16, 5, 1));
    }

    /**
     * [group id][seconds int][code byte]: 16,7,1 for a call of the member's, passed on as 16,4 while
     * the call is on; 16,7,0 for no such call.
     */
    private void report(ChatServer.Request request) {
        ChatState.Account account = request.account();
        Call call = calls.get(request.in.readString());
        int seconds = request.in.readInt();
        int code = request.in.readByte();
        if (call == null || !call.has(account)) {
            request.reply(new ChatWire.Writer().codes(16, 7, 0));
            return;
        }
        if (call.ended == 0) {
            end(call, account, code, seconds);
        }
        request.reply(new ChatWire.Writer().codes(16, 7, 1));
    }

    /** On the voice channel, [group id][caller key]: 1,3,1 when the member is in that call, else 1,3,0. */
    private void join(ChatServer.Request request) {
        ChatState.Account account = request.account();
        Call call = calls.get(request.in.readString());
        String callerKey = request.in.readString();
        if (call == null || call.ended != 0 || !call.has(account) || !call.caller.key.equals(callerKey)) {
            request.reply(new ChatWire.Writer().codes(1, 3, 0));
            return;
        }
        if (account == call.caller) {
            call.callerVoice = request.session;
        } else {
            call.calleeVoice = request.session;
        }
        request.reply(new ChatWire.Writer().codes(1, 3, 1));
    }

    /** Binds the relay's UDP port, the chat connection's own address, unless it is running. */
    private void startRelay(ChatServer.Link link) {
        if (relay != null) {
            return;
        }
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket(new InetSocketAddress(link.socket.getLocalAddress(), link.socket.getLocalPort()));
            socket.setSoTimeout(TICK_MS);
        } catch (IOException e) {
            System.out.println("VoiceDomain: no UDP relay on port " + link.socket.getLocalPort() + ": " + e);
        }
        DatagramSocket bound = socket;
        relay = new Thread(() -> relay(bound), "VoiceRelay");
        relay.setDaemon(true);
        relay.start();
    }

    private void relay(DatagramSocket socket) {
        byte[] buffer = new byte[65536];
        DatagramPacket datagram = new DatagramPacket(buffer, buffer.length);
        while (true) {
            boolean received = false;
            try {
                if (socket == null) {
                    Thread.sleep(TICK_MS);
                } else {
                    datagram.setLength(buffer.length);
                    socket.receive(datagram);
                    received = true;
                }
            } catch (SocketTimeoutException e) {
                // a tick with no frame
            } catch (IOException | InterruptedException e) {
                // the port is lost: the calls still time out, with no frames relayed
                System.out.println("VoiceDomain: relay stopped: " + e);
                if (socket != null) {
                    socket.close();
                }
                socket = null;
            }
            synchronized (state) {
                if (received) {
                    frame(socket, datagram);
                }
                if (!expire()) {
                    if (socket != null) {
                        socket.close();
                    }
                    relay = null;
                    return;
                }
            }
        }
    }

    /** Ends the calls that rang or kept silent too long; false when no call is on any more. */
    private boolean expire() {
        long now = System.currentTimeMillis();
        boolean on = false;
        for (Iterator<Call> iterator = calls.values().iterator(); iterator.hasNext(); ) {
            Call call = iterator.next();
            if (call.ended != 0) {
                continue;
            }
            if (call.answered == 0 && now - call.created > RING_MS) {
                call.ended = now;
                state.push(call.caller.moloid, new ChatWire.Writer().codes(16, 10).writeString(call.id));
            } else if (call.answered != 0 && now - call.lastFrame > SILENT_MS) {
                call.ended = now;
            } else {
                on = true;
            }
        }
        return on;
    }

    /** One datagram: from a session that joined a taken call, on to the other side's address. */
    private void frame(DatagramSocket socket, DatagramPacket datagram) {
        ChatWire.Reader in = new ChatWire.Reader(datagram.getData(), 0);
        byte[] data = in.readRaw(datagram.getLength());
        try {
            in = new ChatWire.Reader(data, 0);
            int length = in.readChar() << 16 | in.readChar();
            if (length != data.length - 4) {
                return;
            }
            int session = in.readChar() << 16 | in.readChar();
            int channel = in.readChar();
            Call call = calls.get(in.readString());
            byte[] frame = in.readRaw(in.left());
            if (call == null || call.ended != 0 || call.answered == 0) {
                return;
            }
            SocketAddress to;
            if (call.callerVoice != null && call.callerVoice.id == session) {
                call.callerAddress = datagram.getSocketAddress();
                to = call.calleeAddress;
            } else if (call.calleeVoice != null && call.calleeVoice.id == session) {
                call.calleeAddress = datagram.getSocketAddress();
                to = call.callerAddress;
            } else {
                return;
            }
            call.lastFrame = System.currentTimeMillis();
            if (to != null) {
                byte[] out = new ChatWire.Writer().writeChar((2 + frame.length) >> 16).writeChar(2 + frame.length)
                        .writeChar(channel).writeRaw(frame).toByteArray();
                socket.send(new DatagramPacket(out, out.length, to));
            }
        } catch (IllegalArgumentException | IOException e) {
            // a datagram of another form, or the other side's address is gone
        }
    }
}
