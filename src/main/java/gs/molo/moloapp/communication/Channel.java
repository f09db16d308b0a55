/*
 * A logical channel carried over a shared SessionSender. Each outgoing packet is prefixed with the
 * two-byte channel id and a two-byte send sequence. A copy is kept in a time-limited list so the
 * peer can ask for a resend from a given sequence. attach and detach hand the sender in and out,
 * and send does nothing while none is attached. Subclasses override the on* hooks; the default
 * onError clears all sequencing state through reset.
 */
package gs.molo.moloapp.communication;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class Channel {
    private int sessionId;
    private byte[] idBytes;
    private SessionSender sender;
    private int timeoutMs;
    private Object lock;
    /**
     * PendingMessages in send order, oldest first; send and resend both trim from the front.
     */
    private ArrayList sent;
    public HashMap sentByKey;
    public HashMap receivedByKey;
    /**
     * Next sequence to stamp; it cycles from 1 to 60000 and is never 0.
     */
    public int sendSeq;
    public int recvSeq;
    private boolean connected;
    /** What the last onClosed call reports: 0 opened, 1 connection lost, 2 closed on request. */
    public int type;

    public Channel(int id) {
        timeoutMs = 60000;
        lock = new Object();
        // setId also fills idBytes, which send puts in front of every packet.
        setId(id);
        sent = new ArrayList();
        sentByKey = new HashMap();
        receivedByKey = new HashMap();
        sendSeq = 1;
        recvSeq = 1;
        connected = false;
    }

    public final int getId() {
        return sessionId;
    }

    public final void setId(int id) {
        sessionId = id;
        idBytes = ByteUtils.toBytes(id);
    }

    public final synchronized void attach(SessionSender sender) {
        connected = true;
        this.sender = sender;
    }

    public void onError(String error) {
        reset();
    }

    public final void send(byte[] data) {
        synchronized (this) {
            if (this.sender != null) {
                // Packet layout: the id in two bytes, the sequence in two bytes, then data.
                // toBytes keeps 16 bits of each.
                byte[] packet = ByteUtils.concat(new byte[][]{idBytes, ByteUtils.toBytes(sendSeq), data});
                long now = System.currentTimeMillis();

                // drop sent messages older than the retention time
                while (sent.size() > 0) {
                    PendingMessage oldest = (PendingMessage) sent.get(0);
                    // With the default 60000 ms, a message sent at time 0 is dropped by the first
                    // send made after time 60000.
                    if (now - oldest.timestamp <= (long) timeoutMs) {
                        break;
                    }
                    sent.remove(0);
                }

                PendingMessage message = new PendingMessage(sendSeq, packet);
                // Wraps after 60000, because 60000 % 60000 + 1 gives 1.
                sendSeq = sendSeq % 60000 + 1;
                sent.add(message);
                sender.send(sessionId, packet);
            }
        }
    }

    public void onReceive(byte[] data) {
    }

    /** The main channel's id is the port of the server's service. */
    public final int getPort() {
        return sessionId;
    }

    public final void setPort(int port) {
        setId(port);
    }

    public final byte[] getIdBytes() {
        return idBytes;
    }

    public final PendingMessage[] resend(int sequence) {
        synchronized (this) {
            // Drops every message before the requested sequence. If that sequence is no longer
            // held, the list empties and nothing is resent.
            while (sent.size() > 0 && ((PendingMessage) sent.get(0)).sequence != sequence) {
                sent.remove(0);
            }

            PendingMessage[] messages = new PendingMessage[sent.size()];
            sent.toArray(messages);
            for (int i = 0; i < messages.length; i++) {
                // Needs an attached sender whenever messages remain. Resent messages stay in the
                // list, so asking again for the same sequence sends them again.
                sender.send(sessionId, messages[i].bytes);
            }
            return messages;
        }
    }

    public final synchronized void detach() {
        connected = false;
        sender = null;
    }

    public void onData(byte[] data) {
    }

    /**
     * Puts sequencing back to its start state. The sender stays attached even though connected
     * becomes false, and send checks only the sender.
     */
    public final void reset() {
        sent.clear();
        sentByKey.clear();
        receivedByKey.clear();
        sendSeq = 1;
        recvSeq = 1;
        connected = false;
    }

    public final synchronized boolean isConnected() {
        return connected;
    }

    public void onClosed() {
    }
}
