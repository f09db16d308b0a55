// Part of the stand-in for the app's chat server (see ChatServer): groups, the requests of
// gs.molo.moloapp.model.GroupManager and GroupHandler, the group syncs of gs.molo.moloapp.group.sync
// (GroupSyncMission, GroupStrangeSyncMission) and the sync times of molo.sync.GroupSyncManager.
package molo.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A group ("G" and an id) is a named group (type 0: the invited accept or reject) or a chat of
 * several (type 1, 12,1: everyone is in at once); its room in RoomDomain carries the messages of
 * the members who are in. A member record keeps its state (0 invited, 1 in, 2 rejected, 3 taken
 * out or invitation withdrawn, 4 left) and when it changed; each change is pushed to the members
 * as their new group time (8,21,30) and, when the members change, their new time of the people
 * they share groups with (8,21,5), which the app syncs by 12,20 and 9,44.
 */
final class GroupDomain implements ChatServer.Domain {
    static final int INVITED = 0;
    static final int JOINED = 1;
    static final int REJECTED = 2;
    static final int REMOVED = 3;
    static final int LEFT = 4;
    private static final int PAGE = 25;

    static final class Member {
        final long moloid;
        /** When the record was made (again): the group is new to the member after that. */
        long since;
        int state;
        long stateTime;
        long invitedBy;

        Member(long moloid) {
            this.moloid = moloid;
        }
    }

    static final class Group {
        final String id;
        final int type;
        String name;
        long icon;
        long admin;
        final long authCode;
        /** When the name, picture or admin last changed. */
        long infoTime;
        final Map<Long, Member> members = new LinkedHashMap<>();

        Group(String id, int type, String name, long authCode) {
            this.id = id;
            this.type = type;
            this.name = name;
            this.authCode = authCode;
        }

        boolean in(long moloid, int... states) {
            Member member = members.get(moloid);
            if (member != null) {
                for (int state : states) {
                    if (member.state == state) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    private final Map<String, Group> groups = new HashMap<>();
    private ChatServer server;
    private ChatState state;
    private RoomDomain rooms;

    @Override
    public void register(ChatServer server) {
        this.server = server;
        state = server.state;
        server.handle(this::createChat, 12, 1);
        server.handle(this::createGroup, 12, 2);
        server.handle(this::editGroup, 12, 3);
        server.handle(this::setAdmin, 12, 5, 1);
        server.handle(this::setPicture, 12, 5, 2);
        server.handle(this::invite, 12, 11);
        server.handle(this::answerInvitation, 12, 16);
        server.handle(this::leaveGroup, 12, 17);
        server.handle(this::withdrawInvitations, 12, 18);
        server.handle(this::syncGroups, 12, 20);
        server.handle(this::syncPeople, 9, 44);
        server.handle(this::syncAfterLogin, 8, 20);
        server.handle(this::syncAfterResume, 8, 22);
    }

    /** [count int][member key string each]: a chat of several; 12,1,1 and its record, or 12,1,0 and why. */
    private void createChat(ChatServer.Request request) {
        create(request, 1, "", 1);
    }

    /** [name string][picture long][count int][member key string each]: 12,2,1 and the record, or 12,2,0 and why. */
    private void createGroup(ChatServer.Request request) {
        String name = request.in.readString().trim();
        request.in.readLong();
        create(request, 0, name, 2);
    }

    private void create(ChatServer.Request request, int type, String name, int code) {
        ChatState.Account account = request.account();
        List<ChatState.Account> invited = accounts(request.in, account);
        String refused = account == null ? "not logged in" : invited.isEmpty() ? "no members" : type == 0 && name.isEmpty() ? "no name" : null;
        if (refused != null) {
            request.reply(new ChatWire.Writer().codes(12, code, 0).writeString(refused));
            return;
        }
        String id;
        do {
            id = "G" + state.token(8);
        } while (groups.containsKey(id));
        Group group = new Group(id, type, name, state.random.nextLong() & Long.MAX_VALUE);
        groups.put(id, group);
        group.admin = account.moloid;
        setState(group, account.moloid, JOINED, 0L);
        for (ChatState.Account other : invited) {
            setState(group, other.moloid, type == 1 ? JOINED : INVITED, account.moloid);
        }
        group.infoTime = state.now();
        ChatWire.Writer reply = new ChatWire.Writer().codes(12, code, 1);
        writeGroup(reply, group);
        request.reply(reply);
        pushChanges(group, true);
    }

    /**
     * [group id][name string][picture long][count int][key string each, taken out][count int]
     * [key string each, invited]: 12,3,1, or 12,3,0 and why. Members rename and invite; only the
     * admin takes out.
     */
    private void editGroup(ChatServer.Request request) {
        ChatState.Account account = request.account();
        Group group = groups.get(request.in.readString());
        String name = request.in.readString().trim();
        long picture = request.in.readLong();
        List<ChatState.Account> removed = accounts(request.in, account);
        List<ChatState.Account> invited = accounts(request.in, account);
        String refused = refusal(group, account);
        if (refused == null && !removed.isEmpty() && group.admin != account.moloid) {
            refused = "not the admin";
        }
        if (refused != null) {
            request.reply(new ChatWire.Writer().codes(12, 3, 0).writeString(refused));
            return;
        }
        if ((!name.isEmpty() && !name.equals(group.name)) || (picture != 0L && picture != group.icon)) {
            group.name = name.isEmpty() ? group.name : name;
            group.icon = picture != 0L ? picture : group.icon;
            group.infoTime = state.now();
        }
        boolean membersChanged = false;
        for (ChatState.Account other : removed) {
            if (group.in(other.moloid, INVITED, JOINED)) {
                setState(group, other.moloid, REMOVED, account.moloid);
                membersChanged = true;
            }
        }
        membersChanged |= invite(group, invited, account);
        request.reply(new ChatWire.Writer().codes(12, 3, 1));
        pushChanges(group, membersChanged);
    }

    /** [group id][member key]: the admin hands the group to a member who is in; 12,5,1,1, or 12,5,1,0 and why. */
    private void setAdmin(ChatServer.Request request) {
        ChatState.Account account = request.account();
        Group group = groups.get(request.in.readString());
        ChatState.Account other = state.byKey.get(request.in.readString());
        String refused = refusal(group, account);
        if (refused == null && group.admin != account.moloid) {
            refused = "not the admin";
        } else if (refused == null && (other == null || !group.in(other.moloid, JOINED))) {
            refused = "not a member";
        }
        if (refused != null) {
            request.reply(new ChatWire.Writer().codes(12, 5, 1, 0).writeString(refused));
            return;
        }
        group.admin = other.moloid;
        group.infoTime = state.now();
        request.reply(new ChatWire.Writer().codes(12, 5, 1, 1));
        pushChanges(group, false);
    }

    /** [group id][upload time long]: the group's picture was uploaded; 12,5,2,1, or 12,5,2,0 and why. */
    private void setPicture(ChatServer.Request request) {
        ChatState.Account account = request.account();
        Group group = groups.get(request.in.readString());
        request.in.readLong();
        String refused = refusal(group, account);
        if (refused != null) {
            request.reply(new ChatWire.Writer().codes(12, 5, 2, 0).writeString(refused));
            return;
        }
        group.icon = state.now();
        group.infoTime = group.icon;
        request.reply(new ChatWire.Writer().codes(12, 5, 2, 1));
        pushChanges(group, false);
    }

    /** [group id][count int][key string each]: 12,11,1, or 12,11,0 and why. */
    private void invite(ChatServer.Request request) {
        ChatState.Account account = request.account();
        Group group = groups.get(request.in.readString());
        List<ChatState.Account> invited = accounts(request.in, account);
        String refused = refusal(group, account);
        if (refused == null && invited.isEmpty()) {
            refused = "no one to invite";
        }
        if (refused != null) {
            request.reply(new ChatWire.Writer().codes(12, 11, 0).writeString(refused));
            return;
        }
        boolean changed = invite(group, invited, account);
        request.reply(new ChatWire.Writer().codes(12, 11, 1));
        pushChanges(group, changed);
    }

    private boolean invite(Group group, List<ChatState.Account> invited, ChatState.Account by) {
        boolean changed = false;
        for (ChatState.Account other : invited) {
            if (!group.in(other.moloid, INVITED, JOINED)) {
                setState(group, other.moloid, group.type == 1 ? JOINED : INVITED, by.moloid);
                changed = true;
            }
        }
        return changed;
    }

    /** [group id][1 accept or 2 reject]: 12,16,1, or 12,16,0 and why (no invitation). */
    private void answerInvitation(ChatServer.Request request) {
        ChatState.Account account = request.account();
        Group group = groups.get(request.in.readString());
        int answer = request.in.readByte();
        if (account == null || group == null || !group.in(account.moloid, INVITED) || (answer != 1 && answer != 2)) {
            request.reply(new ChatWire.Writer().codes(12, 16, 0).writeString("no invitation"));
            return;
        }
        setState(group, account.moloid, answer == 1 ? JOINED : REJECTED, 0L);
        request.reply(new ChatWire.Writer().codes(12, 16, 1));
        pushChanges(group, true);
    }

    /** [group id]: the asker leaves (an admin hands the group on); 12,17,1, or 12,17,0. */
    private void leaveGroup(ChatServer.Request request) {
        ChatState.Account account = request.account();
        Group group = groups.get(request.in.readString());
        if (account == null || group == null || !group.in(account.moloid, INVITED, JOINED)) {
            request.reply(new ChatWire.Writer().codes(12, 17, 0));
            return;
        }
        setState(group, account.moloid, LEFT, 0L);
        if (group.admin == account.moloid) {
            for (Member member : group.members.values()) {
                if (member.state == JOINED) {
                    group.admin = member.moloid;
                    group.infoTime = state.now();
                    break;
                }
            }
        }
        request.reply(new ChatWire.Writer().codes(12, 17, 1));
        pushChanges(group, true);
    }

    /** [group id][count int][key string each]: the admin or the inviter withdraws invitations; 12,18,1, or 12,18,0 and why. */
    private void withdrawInvitations(ChatServer.Request request) {
        ChatState.Account account = request.account();
        Group group = groups.get(request.in.readString());
        List<ChatState.Account> keys = accounts(request.in, account);
        String refused = refusal(group, account);
        List<Member> withdrawn = new ArrayList<>();
        if (refused == null) {
            for (ChatState.Account other : keys) {
                Member member = group.members.get(other.moloid);
                if (member != null && member.state == INVITED && (group.admin == account.moloid || member.invitedBy == account.moloid)) {
                    withdrawn.add(member);
                }
            }
            refused = withdrawn.isEmpty() ? "no invitation to withdraw" : null;
        }
        if (refused != null) {
            request.reply(new ChatWire.Writer().codes(12, 18, 0).writeString(refused));
            return;
        }
        for (Member member : withdrawn) {
            setState(group, member.moloid, REMOVED, account.moloid);
        }
        request.reply(new ChatWire.Writer().codes(12, 18, 1));
        pushChanges(group, true);
    }

    private RoomDomain rooms() {
        if (rooms == null) {
            rooms = server.domain(RoomDomain.class);
        }
        return rooms;
    }

    /** Why the asker may not change the group (only members who are in may), or null. */
    private static String refusal(Group group, ChatState.Account account) {
        return account == null ? "not logged in" : group == null ? "no such group" : !group.in(account.moloid, JOINED) ? "not a member" : null;
    }

    /** [count int][member key string each]: the accounts named, without the asker, unknown keys and repeats. */
    private List<ChatState.Account> accounts(ChatWire.Reader in, ChatState.Account asker) {
        Set<ChatState.Account> found = new LinkedHashSet<>();
        for (int count = in.readInt(); count > 0; count--) {
            ChatState.Account account = state.byKey.get(in.readString());
            if (account != null && account != asker) {
                found.add(account);
            }
        }
        return new ArrayList<>(found);
    }

    /** A member's new state, now; they get the group's messages while they are in. */
    private void setState(Group group, long moloid, int newState, long by) {
        Member member = group.members.get(moloid);
        long now = state.now();
        if (member == null || (newState == INVITED || newState == JOINED) && member.state != INVITED && member.state != JOINED) {
            member = member == null ? new Member(moloid) : member;
            member.since = now;
            group.members.put(moloid, member);
        }
        member.state = newState;
        member.stateTime = now;
        if (newState == INVITED) {
            member.invitedBy = by;
        }
        RoomDomain.Room room = rooms().groupRoom(group.id);
        if (newState == JOINED) {
            rooms().join(room, moloid);
        } else {
            rooms().leave(room, moloid);
        }
    }

    /** Pushes every member's new group time, and to those in it their people time when the members changed. */
    private void pushChanges(Group group, boolean membersChanged) {
        for (Member member : group.members.values()) {
            state.push(member.moloid, new ChatWire.Writer().codes(8, 21, 30).writeLong(groupTime(member.moloid)));
            if (membersChanged && group.in(member.moloid, INVITED, JOINED)) {
                state.push(member.moloid, new ChatWire.Writer().codes(8, 21, 5).writeLong(peopleTime(member.moloid)));
            }
        }
    }

    /** The newest change of the group that the member sees. */
    private long changeTime(Group group, long moloid) {
        long time = Math.max(group.members.get(moloid).since, group.infoTime);
        for (Member member : group.members.values()) {
            time = Math.max(time, member.stateTime);
        }
        RoomDomain.Room room = rooms().room(group.id);
        return room == null ? time : Math.max(time, room.time(room.settingTime, moloid));
    }

    /**
     * The member's group time (groupST): the newest change of any group they have a record in;
     * the time now for one who has none, as the app counts what comes later as new and 0 as no
     * sync yet.
     */
    long groupTime(long moloid) {
        long time = 0L;
        for (Group group : groups.values()) {
            if (group.members.containsKey(moloid)) {
                time = Math.max(time, changeTime(group, moloid));
            }
        }
        return time == 0L ? state.now() : time;
    }

    /** The people the member shares a group with, and when each last changed for them. */
    private Map<Long, Long> people(long moloid) {
        Map<Long, Long> people = new HashMap<>();
        for (Group group : groups.values()) {
            if (!group.in(moloid, INVITED, JOINED)) {
                continue;
            }
            for (Member member : group.members.values()) {
                ChatState.Account other = state.byMoloid.get(member.moloid);
                if (other == null || member.moloid == moloid || !group.in(member.moloid, INVITED, JOINED)) {
                    continue;
                }
                long time = Math.max(Math.max(member.stateTime, group.members.get(moloid).stateTime),
                        Math.max(other.time("name"), other.time("head")));
                Long known = people.get(member.moloid);
                people.put(member.moloid, known == null ? time : Math.max(known, time));
            }
        }
        return people;
    }

    /** The member's people time (strangeNotifyST). */
    long peopleTime(long moloid) {
        long time = 0L;
        for (long changed : people(moloid).values()) {
            time = Math.max(time, changed);
        }
        return time;
    }

    /**
     * A group record: [2 bytes the app skips][id][type byte][name][picture long][count int] and per
     * member [2 bytes the app skips][key][nickname][head photo time long][state byte][state time long].
     */
    private void writeGroup(ChatWire.Writer out, Group group) {
        out.writeChar(0).writeString(group.id).writeByte(group.type).writeString(group.name).writeLong(group.icon)
                .writeInt(group.members.size());
        for (Member member : group.members.values()) {
            writeMember(out, member);
        }
    }

    private void writeMember(ChatWire.Writer out, Member member) {
        ChatState.Account account = state.byMoloid.get(member.moloid);
        out.writeChar(0).writeString(account.key).writeString(account.nickname).writeLong(account.headTime)
                .writeByte(member.state).writeLong(member.stateTime);
    }

    private String key(long moloid) {
        ChatState.Account account = state.byMoloid.get(moloid);
        return account == null ? "" : account.key;
    }

    /**
     * [cursor long][count int, below 0 backwards from the cursor (0: the newest)]: 12,20, the number
     * of the asker's changed groups still left after this page, the cursor to go on from, a flag
     * byte and its sections: bit 0 whole records (the groups new to the asker since the cursor, or
     * every group of a backward page) each with the admin's key and the join code; bit 1 the name,
     * picture, admin and code of the others; bit 2 their members who changed, each with the group
     * id; bit 3 the asker's settings of those groups.
     */
    private void syncGroups(ChatServer.Request request) {
        ChatState.Account account = request.account();
        long cursor = request.in.readLong();
        int count = request.in.readInt();
        if (account == null) {
            return;
        }
        long moloid = account.moloid;
        boolean backward = count < 0;
        List<Group> changed = new ArrayList<>();
        for (Group group : groups.values()) {
            if (group.members.containsKey(moloid)) {
                long time = changeTime(group, moloid);
                if (backward ? cursor == 0L || time < cursor : time > cursor) {
                    changed.add(group);
                }
            }
        }
        Comparator<Group> byTime = Comparator.comparingLong(group -> changeTime(group, moloid));
        changed.sort(backward ? byTime.reversed() : byTime);
        List<Group> page = new ArrayList<>(changed.subList(0, Math.min(Math.min(Math.abs(count), PAGE), changed.size())));
        long next = page.isEmpty() ? 0L : changeTime(page.get(page.size() - 1), moloid);
        List<Group> whole = new ArrayList<>();
        List<Group> info = new ArrayList<>();
        List<Object[]> members = new ArrayList<>();
        List<Group> settings = new ArrayList<>();
        RoomDomain.Room room;
        for (Group group : page) {
            boolean isNew = backward || group.members.get(moloid).since > cursor;
            if (isNew) {
                whole.add(group);
            } else if (group.infoTime > cursor) {
                info.add(group);
            }
            if (!isNew) {
                for (Member member : group.members.values()) {
                    if (member.stateTime > cursor) {
                        members.add(new Object[] {group, member});
                    }
                }
            }
            room = rooms().room(group.id);
            if (room != null && room.time(room.settingTime, moloid) > (backward ? 0L : cursor)) {
                settings.add(group);
            }
        }
        int flags = (whole.isEmpty() ? 0 : 1) | (info.isEmpty() ? 0 : 2) | (members.isEmpty() ? 0 : 4) | (settings.isEmpty() ? 0 : 8);
        ChatWire.Writer reply = new ChatWire.Writer().codes(12, 20).writeInt(changed.size() - page.size()).writeLong(next)
                .writeByte(flags);
        if (!whole.isEmpty()) {
            reply.writeInt(whole.size());
            for (Group group : whole) {
                writeGroup(reply, group);
                reply.writeString(key(group.admin)).writeLong(group.authCode);
            }
        }
        if (!info.isEmpty()) {
            reply.writeInt(info.size());
            for (Group group : info) {
                reply.writeString(group.id).writeString(group.name).writeLong(group.icon).writeString(key(group.admin))
                        .writeLong(group.authCode);
            }
        }
        if (!members.isEmpty()) {
            reply.writeInt(members.size());
            for (Object[] changedMember : members) {
                reply.writeString(((Group) changedMember[0]).id);
                writeMember(reply, (Member) changedMember[1]);
            }
        }
        if (!settings.isEmpty()) {
            reply.writeInt(settings.size());
            for (Group group : settings) {
                reply.writeString(group.id).writeByte(rooms().room(group.id).settings(moloid));
            }
        }
        request.reply(reply);
    }

    /**
     * [cursor long][count int]: 9,44, the cursor to go on from (0 when none are left) and the
     * count, then the people the asker shares groups with who changed after the cursor, oldest
     * first: [2 bytes the app skips][key][nickname][head photo time long].
     */
    private void syncPeople(ChatServer.Request request) {
        ChatState.Account account = request.account();
        long cursor = request.in.readLong();
        int count = Math.max(0, request.in.readInt());
        if (account == null) {
            return;
        }
        List<Map.Entry<Long, Long>> changed = new ArrayList<>();
        for (Map.Entry<Long, Long> person : people(account.moloid).entrySet()) {
            if (person.getValue() > cursor) {
                changed.add(person);
            }
        }
        changed.sort(Map.Entry.comparingByValue());
        List<Map.Entry<Long, Long>> page = changed.subList(0, Math.min(count, changed.size()));
        ChatWire.Writer reply = new ChatWire.Writer().codes(9, 44).writeLong(page.isEmpty() ? 0L : page.get(page.size() - 1).getValue())
                .writeInt(page.size());
        for (Map.Entry<Long, Long> person : page) {
            ChatState.Account other = state.byMoloid.get(person.getKey());
            reply.writeChar(0).writeString(other.key).writeString(other.nickname).writeLong(other.headTime);
        }
        request.reply(reply);
    }

    /**
     * No fields; after the login: 8,20 and the member's sync times: groups, nickname, status,
     * public ID, settings, people, friends' data, categories, head photo, QR code, data, rooms,
     * then the last contact the server has (int), intro, email, now and the login state (char,
     * 20 logged in). The member's sends the server stored follow as 11,10.
     */
    private void syncAfterLogin(ChatServer.Request request) {
        ChatState.Account account = request.account();
        if (account == null) {
            return;
        }
        long moloid = account.moloid;
        FriendDomain friends = server.domain(FriendDomain.class);
        request.reply(new ChatWire.Writer().codes(8, 20).writeLong(groupTime(moloid)).writeLong(account.time("name"))
                .writeLong(account.time("status")).writeLong(account.time("publicId")).writeLong(account.time("setting"))
                .writeLong(peopleTime(moloid)).writeLong(friends.friendTime(moloid)).writeLong(friends.categoryTime(moloid))
                .writeLong(account.time("head")).writeLong(account.time("qrcode")).writeLong(account.time("lastData"))
                .writeLong(rooms().lastTime(moloid)).writeInt(friends.contactId(moloid)).writeLong(account.time("intro"))
                .writeLong(account.time("email")).writeLong(state.now()).writeChar(20));
        rooms().pushAcks(moloid);
    }

    /**
     * No fields; after a resume: 8,22 and the times that change without the member: people,
     * friends' data, categories, data, rooms, head photo, QR code, now, then groups; 11,10
     * follows.
     */
    private void syncAfterResume(ChatServer.Request request) {
        ChatState.Account account = request.account();
        if (account == null) {
            return;
        }
        long moloid = account.moloid;
        FriendDomain friends = server.domain(FriendDomain.class);
        request.reply(new ChatWire.Writer().codes(8, 22).writeLong(peopleTime(moloid)).writeLong(friends.friendTime(moloid))
                .writeLong(friends.categoryTime(moloid)).writeLong(account.time("lastData")).writeLong(rooms().lastTime(moloid))
                .writeLong(account.time("head")).writeLong(account.time("qrcode")).writeLong(state.now())
                .writeLong(groupTime(moloid)));
        rooms().pushAcks(moloid);
    }
}
