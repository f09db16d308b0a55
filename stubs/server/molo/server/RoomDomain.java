// Part of the stand-in for the app's chat server (see ChatServer): chat rooms and their messages,
// the requests of gs.molo.moloapp.model.ChatManager and of the chat room syncs in
// gs.molo.moloapp.sync.chatroom (ChatroomNotifySync, ChatroomMsgSyncMission, ChatroomReadSyncMission).
package molo.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A room is a person room ("U" and an id, two members, made by personRoom for the friends'
 * domain) or a group's room (the group id, its joined members, kept by GroupDomain). All times
 * are server file times, and a message's time is its id. A message that 11,2 stores goes to the
 * members the room has then; each of them gets the push 8,21,16 with their newest room time and
 * fetches it by 8,42 (which rooms changed) and 11,13 (the messages), or finds it at the next sync.
 * Reads (11,4) move a member's read pointer; the others learn it by 8,42 and 11,5.
 * A member's view of a room starts at the time they came in ("since"), which also counts as their
 * first read change: a new room's read sync (11,5 from 0) answers with it, and the app starts
 * fetching messages there.
 */
final class RoomDomain implements ChatServer.Domain {
    /** Entry types the message sync reads with no content: a deletion (with the id) and a clear. */
    static final int DELETED = 110;
    static final int CLEARED = 111;
    /** The sends acknowledged per member that a 11,10 push repeats after a login or a resume. */
    private static final int KEPT_ACKS = 500;

    /** One stored message, deletion or clear; only the members in visibleTo get it. */
    static final class Entry {
        final long time;
        final int type;
        final String content;
        final String senderKey;
        final long target;
        final Set<Long> visibleTo;

        Entry(long time, int type, String content, String senderKey, long target, Set<Long> visibleTo) {
            this.time = time;
            this.type = type;
            this.content = content;
            this.senderKey = senderKey;
            this.target = target;
            this.visibleTo = visibleTo;
        }
    }

    static final class Room {
        final String id;
        /** The members who get what is sent now. */
        final Set<Long> members = new LinkedHashSet<>();
        /** When each member, present or past, came in. */
        final Map<Long, Long> since = new HashMap<>();
        final Map<Long, Long> readTime = new HashMap<>();
        final Map<Long, Long> readChanged = new HashMap<>();
        /** The newest entry each member can see. */
        final Map<Long, Long> lastEntry = new HashMap<>();
        /** Each member's settings byte (bit 0: notify) and when it changed. */
        final Map<Long, Integer> settings = new HashMap<>();
        final Map<Long, Long> settingTime = new HashMap<>();
        final List<Entry> entries = new ArrayList<>();

        Room(String id) {
            this.id = id;
        }

        boolean person() {
            return id.charAt(0) == 'U';
        }

        long time(Map<Long, Long> times, long moloid) {
            Long time = times.get(moloid);
            return time == null ? 0L : time;
        }

        int settings(long moloid) {
            Integer flags = settings.get(moloid);
            return flags == null ? 1 : flags;
        }

        /** The newest entry or read change the member sees; 0 while the member has no entry here. */
        long news(long moloid) {
            long last = time(lastEntry, moloid);
            return last == 0L ? 0L : Math.max(last, readNotify(moloid));
        }

        /** The newest read change the member sees: their own coming in or anyone's read since. */
        long readNotify(long moloid) {
            long time = time(since, moloid);
            for (long changed : readChanged.values()) {
                time = Math.max(time, changed);
            }
            return time;
        }
    }

    /** A send the server stored, to answer a repeat of it and for the 11,10 push. */
    private static final class Ack {
        final String roomId;
        final long localId;
        final long serverId;
        final int type;
        final String content;

        Ack(String roomId, long localId, long serverId, int type, String content) {
            this.roomId = roomId;
            this.localId = localId;
            this.serverId = serverId;
            this.type = type;
            this.content = content;
        }
    }

    private final Map<String, Room> rooms = new HashMap<>();
    private final Map<String, String> personRooms = new HashMap<>();
    private final Map<Long, LinkedList<Ack>> acks = new HashMap<>();
    private ChatState state;

    @Override
    public void register(ChatServer server) {
        state = server.state;
        server.handle(this::setSettings, 11, 1);
        server.handle(this::send, 11, 2);
        server.handle(this::read, 11, 4);
        server.handle(this::syncReads, 11, 5);
        server.handle(this::delete, 11, 6);
        server.handle(this::checkRoom, 11, 7);
        server.handle(this::clearAll, 11, 8);
        server.handle(this::syncMessages, 11, 13);
        server.handle(this::syncRooms, 8, 42);
    }

    Room room(String id) {
        return id == null ? null : rooms.get(id);
    }

    /** The two members' person room ("U" and an id), made when first asked for. */
    String personRoom(ChatState.Account one, ChatState.Account other) {
        String pair = Math.min(one.moloid, other.moloid) + ":" + Math.max(one.moloid, other.moloid);
        String id = personRooms.get(pair);
        if (id == null) {
            id = "U" + state.token(8);
            personRooms.put(pair, id);
            Room room = new Room(id);
            rooms.put(id, room);
            join(room, one.moloid);
            join(room, other.moloid);
        }
        return id;
    }

    /** A group's room, made when first asked for. */
    Room groupRoom(String groupId) {
        Room room = rooms.get(groupId);
        if (room == null) {
            room = new Room(groupId);
            rooms.put(groupId, room);
        }
        return room;
    }

    /** The member gets what is sent from now on; their view starts now, read up to the newest message. */
    void join(Room room, long moloid) {
        if (!room.members.add(moloid)) {
            return;
        }
        long now = state.now();
        room.since.put(moloid, now);
        room.readChanged.put(moloid, now);
        room.readTime.put(moloid, room.entries.isEmpty() ? 0L : room.entries.get(room.entries.size() - 1).time);
    }

    /** The member gets nothing more; what they got stays theirs to sync. */
    void leave(Room room, long moloid) {
        room.members.remove(moloid);
    }

    /**
     * The member's newest room time, as 8,20 and 8,22 give it (lastMsgST); the time now for one
     * who has no message yet, as the app counts what comes later as new and 0 as no sync yet.
     */
    long lastTime(long moloid) {
        long last = 0L;
        for (Room room : rooms.values()) {
            last = Math.max(last, room.news(moloid));
        }
        return last == 0L ? state.now() : last;
    }

    /** Push 8,21,16: the member's room times changed; the app syncs its rooms. */
    void pushRoomTime(long moloid) {
        state.push(moloid, new ChatWire.Writer().codes(8, 21, 16).writeLong(lastTime(moloid)));
    }

    /**
     * Push 11,10 [count int] and per send [local id long][server id long]: the member's latest
     * stored sends; the app marks its unsent messages that are listed as sent and sends the
     * others again.
     */
    void pushAcks(long moloid) {
        LinkedList<Ack> sent = acks.get(moloid);
        ChatWire.Writer push = new ChatWire.Writer().codes(11, 10).writeInt(sent == null ? 0 : sent.size());
        if (sent != null) {
            for (Ack ack : sent) {
                push.writeLong(ack.localId).writeLong(ack.serverId);
            }
        }
        state.push(moloid, push);
    }

    /** [room id string][settings byte]: 11,1,1 with the room id and the settings stored, or 11,1,0. */
    private void setSettings(ChatServer.Request request) {
        ChatState.Account account = request.account();
        String id = request.in.readString();
        int flags = request.in.readByte();
        Room room = rooms.get(id);
        if (account == null || room == null || !room.since.containsKey(account.moloid)) {
            request.reply(new ChatWire.Writer().codes(11, 1, 0));
            return;
        }
        room.settings.put(account.moloid, flags);
        room.settingTime.put(account.moloid, state.now());
        request.reply(new ChatWire.Writer().codes(11, 1, 1).writeString(id).writeByte(flags));
    }

    /**
     * [room id string][type byte][content string][local id long]: the message is stored under a
     * new server time and goes to the room's members; 11,2 with the room id, the server id and the
     * local id. A repeat of a stored send gets the same answer. Only a member may send.
     */
    private void send(ChatServer.Request request) {
        ChatState.Account account = request.account();
        String id = request.in.readString();
        int type = request.in.readByte();
        String content = request.in.readString();
        long localId = request.in.readLong();
        Room room = rooms.get(id);
        if (account == null || room == null || !room.members.contains(account.moloid)) {
            // MessageSendCallback has no answer for a refusal: the app's send times out
            System.out.println("RoomDomain: send to " + id + " refused");
            return;
        }
        LinkedList<Ack> sent = acks.get(account.moloid);
        if (sent == null) {
            sent = new LinkedList<>();
            acks.put(account.moloid, sent);
        }
        for (Ack ack : sent) {
            if (ack.localId == localId && ack.roomId.equals(id) && ack.type == type && ack.content.equals(content)) {
                request.reply(new ChatWire.Writer().codes(11, 2).writeString(id).writeLong(ack.serverId).writeLong(localId));
                return;
            }
        }
        Entry entry = append(room, type, content, account.key, 0L, new HashSet<>(room.members));
        sent.add(new Ack(id, localId, entry.time, type, content));
        if (sent.size() > KEPT_ACKS) {
            sent.removeFirst();
        }
        request.reply(new ChatWire.Writer().codes(11, 2).writeString(id).writeLong(entry.time).writeLong(localId));
        for (long member : entry.visibleTo) {
            if (member != account.moloid) {
                pushRoomTime(member);
            }
        }
    }

    private Entry append(Room room, int type, String content, String senderKey, long target, Set<Long> visibleTo) {
        Entry entry = new Entry(state.now(), type, content, senderKey, target, visibleTo);
        room.entries.add(entry);
        for (long member : visibleTo) {
            room.lastEntry.put(member, entry.time);
        }
        return entry;
    }

    /** [room id string][read up to, a message time]: 11,4 and 1 stored, 0 not; the others get 8,21,16. */
    private void read(ChatServer.Request request) {
        ChatState.Account account = request.account();
        String id = request.in.readString();
        long time = request.in.readLong();
        Room room = rooms.get(id);
        if (account == null || room == null || !room.since.containsKey(account.moloid)) {
            request.reply(new ChatWire.Writer().codes(11, 4, 0));
            return;
        }
        long newest = room.time(room.lastEntry, account.moloid);
        time = Math.min(time, newest);
        boolean moved = time > room.time(room.readTime, account.moloid);
        if (moved) {
            room.readTime.put(account.moloid, time);
            room.readChanged.put(account.moloid, state.now());
        }
        request.reply(new ChatWire.Writer().codes(11, 4, moved ? 1 : 0));
        if (moved) {
            for (long member : room.members) {
                if (member != account.moloid) {
                    pushRoomTime(member);
                }
            }
        }
    }

    /**
     * [room id string][read sync time long]: 11,5,1 with the room id, the read sync time now and
     * the read pointers that changed after the one asked for ([member key string][read up to
     * long] each); from 0, every member's pointer and the time the asker came in, where the app's
     * message sync of a new room begins. 11,5,0,1 and the room id for one who never was in it.
     */
    private void syncReads(ChatServer.Request request) {
        ChatState.Account account = request.account();
        String id = request.in.readString();
        long after = request.in.readLong();
        Room room = rooms.get(id);
        if (account == null || room == null || !room.since.containsKey(account.moloid)) {
            request.reply(new ChatWire.Writer().codes(11, 5, 0, 1).writeString(id));
            return;
        }
        List<Long> changed = new ArrayList<>();
        long readTime = after == 0L ? room.time(room.since, account.moloid) : after;
        for (Map.Entry<Long, Long> read : room.readChanged.entrySet()) {
            if (read.getValue() > after) {
                changed.add(read.getKey());
                if (after != 0L) {
                    readTime = Math.max(readTime, read.getValue());
                }
            }
        }
        ChatWire.Writer reply = new ChatWire.Writer().codes(11, 5, 1).writeString(id).writeLong(readTime).writeInt(changed.size());
        for (long member : changed) {
            ChatState.Account other = state.byMoloid.get(member);
            reply.writeString(other == null ? "" : other.key).writeLong(room.time(room.readTime, member));
        }
        request.reply(reply);
    }

    /**
     * [room id string][count short][message time long each]: the messages are deleted for the
     * asker (a deletion entry tells their other syncs); 11,6 and 1 done, 0 not.
     */
    private void delete(ChatServer.Request request) {
        ChatState.Account account = request.account();
        String id = request.in.readString();
        int count = request.in.readChar();
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < count; i++) {
            ids.add(request.in.readLong());
        }
        Room room = rooms.get(id);
        if (account == null || room == null || !room.since.containsKey(account.moloid)) {
            request.reply(new ChatWire.Writer().codes(11, 6, 0));
            return;
        }
        for (Entry entry : new ArrayList<>(room.entries)) {
            if (ids.contains(entry.time) && entry.visibleTo.remove(account.moloid)) {
                Set<Long> asker = new HashSet<>();
                asker.add(account.moloid);
                append(room, DELETED, "", "", entry.time, asker);
            }
        }
        request.reply(new ChatWire.Writer().codes(11, 6, 1));
    }

    /** [room id string]: 11,7 and 1 when the asker is in the room, else 0. */
    private void checkRoom(ChatServer.Request request) {
        ChatState.Account account = request.account();
        Room room = rooms.get(request.in.readString());
        boolean in = account != null && room != null && room.members.contains(account.moloid);
        request.reply(new ChatWire.Writer().codes(11, 7, in ? 1 : 0));
    }

    /** No fields: every room's history is cleared for the asker; 11,8 and 1 done, 0 not. */
    private void clearAll(ChatServer.Request request) {
        ChatState.Account account = request.account();
        if (account == null) {
            request.reply(new ChatWire.Writer().codes(11, 8, 0));
            return;
        }
        for (Room room : rooms.values()) {
            if (!room.since.containsKey(account.moloid)) {
                continue;
            }
            boolean had = false;
            for (Entry entry : room.entries) {
                had |= entry.visibleTo.remove(account.moloid);
            }
            if (had) {
                Set<Long> asker = new HashSet<>();
                asker.add(account.moloid);
                append(room, CLEARED, "", "", 0L, asker);
            }
        }
        request.reply(new ChatWire.Writer().codes(11, 8, 1));
    }

    /**
     * [room id string][after long][1 byte][count short]: 11,13,1 with the room id and up to count
     * entries after the time that the asker can see, oldest first: [time long][type byte] and
     * [deleted id long] (110), nothing (111), or [content string][sender key string]. 11,13,0,1
     * and the room id for one who never was in the room.
     */
    private void syncMessages(ChatServer.Request request) {
        ChatState.Account account = request.account();
        String id = request.in.readString();
        long after = request.in.readLong();
        request.in.readByte();
        int count = request.in.readChar();
        Room room = rooms.get(id);
        if (account == null || room == null || !room.since.containsKey(account.moloid)) {
            request.reply(new ChatWire.Writer().codes(11, 13, 0, 1).writeString(id));
            return;
        }
        List<Entry> found = new ArrayList<>();
        for (Entry entry : room.entries) {
            if (found.size() < count && entry.time > after && entry.visibleTo.contains(account.moloid)) {
                found.add(entry);
            }
        }
        ChatWire.Writer reply = new ChatWire.Writer().codes(11, 13, 1).writeString(id).writeChar(found.size());
        for (Entry entry : found) {
            reply.writeLong(entry.time).writeByte(entry.type);
            if (entry.type == DELETED) {
                reply.writeLong(entry.target);
            } else if (entry.type != CLEARED) {
                reply.writeString(entry.content).writeString(entry.senderKey);
            }
        }
        request.reply(reply);
    }

    /**
     * [after long][1 byte][count short]: 8,42,1, the server time and the rooms with news after
     * the time, oldest first, each as [time long][room id string][100 messages or 101 reads]; only
     * rooms with an entry for the asker. A room comes with both its times, its reads last, so that
     * the app, which clears a listed room's read times at each record, reads them again before its
     * messages.
     */
    private void syncRooms(ChatServer.Request request) {
        ChatState.Account account = request.account();
        long after = request.in.readLong();
        request.in.readByte();
        int count = request.in.readChar();
        if (account == null) {
            request.reply(new ChatWire.Writer().codes(8, 42, 0, 1));
            return;
        }
        long moloid = account.moloid;
        List<Room> changed = new ArrayList<>();
        for (Room room : rooms.values()) {
            if (room.news(moloid) > after) {
                changed.add(room);
            }
        }
        changed.sort(Comparator.comparingLong(room -> room.news(moloid)));
        ChatWire.Writer records = new ChatWire.Writer();
        int written = 0;
        for (Iterator<Room> iterator = changed.iterator(); iterator.hasNext() && written < count; ) {
            Room room = iterator.next();
            records.writeLong(room.time(room.lastEntry, moloid)).writeString(room.id).writeByte(100)
                    .writeLong(room.readNotify(moloid)).writeString(room.id).writeByte(101);
            written += 2;
        }
        request.reply(new ChatWire.Writer().codes(8, 42, 1).writeLong(state.now()).writeChar(written)
                .writeRaw(records.toByteArray()));
    }
}
