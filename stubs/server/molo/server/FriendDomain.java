// Part of the stand-in for the app's chat server (see ChatServer): friends and friend requests,
// the shake search, categories, hidden and blocked friends, QR keys and the phone book, the
// requests of molo.friend.FriendManager, gs.molo.moloapp.model.friend, the friendsync missions,
// ContactSyncMission, the category missions and SelfManager's QR key.
package molo.server;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Each member keeps a Relation to every member it has dealt with: what the other is to it (friend,
 * invitation, blocked, none), its own name, category and favourite for the other, and when each
 * part changed. A relation's id on the wire (the app's player ID) is the other's moloid. A friend
 * request makes the other a friend of the sender at once and shows the sender to the other as an
 * invitation, which it may accept, block or ignore. Changes reach the app as change times: the
 * push 8,21,7 (friend data) or 8,21,8 (categories) starts its notify sync (9,42 or 9,43), which
 * lists what changed after its time, and it then fetches each relation (10,0) or category (10,1).
 * The two members' chat room is RoomDomain's person room.
 */
final class FriendDomain implements ChatServer.Domain {
    /** Relation types, as the app's MoloUser has them. */
    private static final int FRIEND = 1;
    private static final int INVITED = 2;
    private static final int BLOCKED = 3;
    private static final int NONE = 4;
    /** How a friend was added (the app's addBy): QR code, phone book, public ID, introduction, shake. */
    private static final int BY_QRCODE = 1;
    private static final int BY_CONTACT = 2;
    private static final int BY_PUBLIC_ID = 3;
    private static final int BY_INTRODUCTION = 4;
    private static final int BY_SHAKE = 5;
    /** Shake searches this close together find each other. */
    private static final long SHAKE_WINDOW_MS = 5000L;
    /** The category the app keeps hidden friends in. */
    private static final int HIDDEN = 1000;
    /** Entry types of the notify lists: a relation or category changed, a category deleted. */
    private static final int FRIEND_CHANGED = -55;
    private static final int CATEGORY_CHANGED = -54;
    private static final int CATEGORY_DELETED = -1;

    /** One member's view of another; each part has the time it last changed. */
    private static final class Relation {
        final long other;
        int type = NONE;
        int typeBeforeBlock = NONE;
        long friendTime;
        String intro = "";
        int addBy;
        String customName = "";
        int category;
        boolean favourite;
        int linkedCountry;
        long linkedPhone;
        long typeTime;
        long nameTime;
        long categoryTime;
        long favouriteTime;
        long phoneTime;

        Relation(long other, long time) {
            this.other = other;
            typeTime = nameTime = categoryTime = favouriteTime = phoneTime = time;
        }
    }

    private static final class Category {
        final int id;
        final long created;
        String name;
        long nameTime;
        /** The last change, the deletion included. */
        long time;
        boolean deleted;

        Category(int id, String name, long time) {
            this.id = id;
            this.name = name;
            created = nameTime = this.time = time;
        }
    }

    /** What the server keeps for one member. */
    private static final class Member {
        final Map<Long, Relation> relations = new LinkedHashMap<>();
        final Map<Integer, Category> categories = new LinkedHashMap<>();
        int nextCategory = 1;
        /** Phone book: phone key to the name the member gave it. */
        final Map<String, String> phoneBook = new HashMap<>();
        /** The app's id of the last phone-book entry uploaded. */
        int contactId;
    }

    private final Map<Long, Member> members = new HashMap<>();
    /** Members whose friend data or categories changed in the request being handled. */
    private final Set<Long> friendsChanged = new LinkedHashSet<>();
    private final Set<Long> categoriesChanged = new LinkedHashSet<>();
    /** The shake searches not answered yet, each until its window closes. */
    private final List<ChatServer.Request> shakes = new ArrayList<>();
    private final Timer shakeWindows = new Timer("ShakeWindows", true);
    private ChatServer server;
    private ChatState state;

    @Override
    public void register(ChatServer server) {
        this.server = server;
        state = server.state;
        server.handle(this::setCustomName, 9, 4);
        server.handle(this::listFriends, 9, 5, 1);
        server.handle(this::addKnownMembers, 9, 5, 2);
        server.handle(this::queryQrKey, 9, 5, 4);
        server.handle(this::requestByQrKey, 9, 5, 5);
        server.handle(this::accept, 9, 5, 6);
        server.handle(this::searchPublicId, 9, 5, 7);
        server.handle(this::requestByPublicId, 9, 5, 8);
        server.handle(this::shake, 9, 5, 9);
        server.handle(this::requestByKey, 9, 5, 10);
        server.handle(this::remove, 9, 6);
        server.handle(this::block, 9, 7);
        server.handle(this::unblock, 9, 8);
        server.handle(this::hide, 9, 9);
        server.handle(this::unhide, 9, 10);
        server.handle(this::setFavourite, 9, 11);
        server.handle(this::createCategory, 9, 21);
        server.handle(this::deleteCategory, 9, 22);
        server.handle(this::editCategory, 9, 23);
        server.handle(this::friendNotices, 9, 42);
        server.handle(this::categoryNotices, 9, 43);
        server.handle(this::syncRelation, 10, 0);
        server.handle(this::syncCategory, 10, 1);
        server.handle(this::newQrKey, 8, 5, 8);
        server.handle(this::uploadPhoneBook, 8, 81);
    }

    /** The latest change to the member's friend data (the app's friendDataST). */
    long friendTime(long moloid) {
        long time = 0L;
        for (Relation relation : member(moloid).relations.values()) {
            time = Math.max(time, changed(relation));
        }
        return time;
    }

    /** The latest change to the member's categories (the app's categoryST). */
    long categoryTime(long moloid) {
        long time = 0L;
        for (Category category : member(moloid).categories.values()) {
            time = Math.max(time, category.time);
        }
        return time;
    }

    /** The app's id of the last phone-book entry the member uploaded (its SERVER_CONTACT_ID). */
    int contactId(long moloid) {
        return member(moloid).contactId;
    }

    private Member member(long moloid) {
        return members.computeIfAbsent(moloid, id -> new Member());
    }

    private Relation relation(long owner, long other) {
        return member(owner).relations.computeIfAbsent(other, id -> new Relation(id, state.now()));
    }

    /** When anything the owner sees of the relation last changed, the other's profile included. */
    private long changed(Relation relation) {
        long time = Math.max(Math.max(relation.typeTime, relation.nameTime), Math.max(relation.categoryTime,
                Math.max(relation.favouriteTime, relation.phoneTime)));
        ChatState.Account other = state.byMoloid.get(relation.other);
        if (other != null) {
            time = Math.max(time, Math.max(other.time("name"), Math.max(other.time("status"), other.time("head"))));
        }
        return time;
    }

    private void setType(long owner, Relation relation, int type) {
        if (relation.type != type) {
            relation.type = type;
            relation.typeTime = state.now();
            friendsChanged.add(owner);
        }
        relink(owner, relation);
    }

    /**
     * A friend whose phone is in the owner's phone book is linked to that contact (10,0 bit 7);
     * the link goes when either stops being so.
     */
    private void relink(long owner, Relation relation) {
        ChatState.Account other = state.byMoloid.get(relation.other);
        boolean linked = other != null && relation.type == FRIEND
                && member(owner).phoneBook.containsKey(ChatState.phoneKey(other.countryCode, other.phone));
        int country = linked ? other.countryCode : 0;
        long phone = linked ? other.phone : 0L;
        if (relation.linkedCountry != country || relation.linkedPhone != phone) {
            relation.linkedCountry = country;
            relation.linkedPhone = phone;
            relation.phoneTime = state.now();
            friendsChanged.add(owner);
        }
    }

    private void setFavourite(long owner, Relation relation, boolean favourite) {
        if (relation.favourite != favourite) {
            relation.favourite = favourite;
            relation.favouriteTime = state.now();
            friendsChanged.add(owner);
        }
    }

    private void setCategory(long owner, Relation relation, int category) {
        if (relation.category != category) {
            relation.category = category;
            relation.categoryTime = state.now();
            friendsChanged.add(owner);
        }
    }

    /**
     * The owner adds the other: a friend of the owner's from now on, and to the other an invitation
     * with the owner's introduction, unless the other has the owner as a friend or blocked already.
     */
    private boolean befriend(ChatState.Account owner, ChatState.Account other, int addBy, String intro) {
        if (other == null || other.moloid == owner.moloid) {
            return false;
        }
        Relation mine = relation(owner.moloid, other.moloid);
        if (mine.type != FRIEND) {
            mine.addBy = addBy;
            mine.friendTime = state.now();
        }
        setType(owner.moloid, mine, FRIEND);
        Relation theirs = relation(other.moloid, owner.moloid);
        if (theirs.type == NONE || theirs.type == INVITED) {
            theirs.intro = intro;
            theirs.addBy = addBy;
            theirs.typeTime = state.now();
            theirs.type = INVITED;
            friendsChanged.add(other.moloid);
        }
        return true;
    }

    /** Pushes the new change times of what the request changed: 8,21,7 friends, 8,21,8 categories. */
    private void pushChanges() {
        for (long moloid : friendsChanged) {
            state.push(moloid, new ChatWire.Writer().codes(8, 21, 7).writeLong(friendTime(moloid)));
        }
        for (long moloid : categoriesChanged) {
            state.push(moloid, new ChatWire.Writer().codes(8, 21, 8).writeLong(categoryTime(moloid)));
        }
        friendsChanged.clear();
        categoriesChanged.clear();
    }

    private void answer(ChatServer.Request request, ChatWire.Writer reply) {
        request.reply(reply);
        pushChanges();
    }

    /** The service channel the member is on now, 0 (the app's default) while away. */
    private int serviceId(long moloid) {
        ChatSession session = state.sessionOf(moloid);
        return session == null ? 0 : session.mainChannel;
    }

    /** [key string][name string]: 9,4,1 with the owner's own name for that member, else 9,4,0. */
    private void setCustomName(ChatServer.Request request) {
        ChatState.Account account = request.account();
        ChatState.Account other = state.byKey.get(request.in.readString());
        String name = request.in.readString().trim();
        if (account == null || other == null || other == account) {
            answer(request, new ChatWire.Writer().codes(9, 4, 0));
            return;
        }
        Relation relation = relation(account.moloid, other.moloid);
        if (!relation.customName.equals(name)) {
            relation.customName = name;
            relation.nameTime = state.now();
            friendsChanged.add(account.moloid);
        }
        answer(request, new ChatWire.Writer().codes(9, 4, 1));
    }

    /**
     * 9,5,1,2, the member's key and one record each of its friends and invitations: [public ID]
     * [service id int][order int][name][key][1 friend, 0 invitation]; 9,5,1,0 before the login.
     */
    private void listFriends(ChatServer.Request request) {
        ChatState.Account account = request.account();
        if (account == null) {
            answer(request, new ChatWire.Writer().codes(9, 5, 1, 0));
            return;
        }
        ChatWire.Writer reply = new ChatWire.Writer().codes(9, 5, 1, 2).writeString(account.key);
        int order = 0;
        for (Relation relation : member(account.moloid).relations.values()) {
            ChatState.Account other = state.byMoloid.get(relation.other);
            if (other != null && (relation.type == FRIEND || relation.type == INVITED)) {
                reply.writeBytes(new ChatWire.Writer().writeString(other.publicId).writeInt(serviceId(other.moloid))
                        .writeInt(order++).writeString(other.nickname).writeString(other.key)
                        .writeByte(relation.type == FRIEND ? 1 : 0).toByteArray());
            }
        }
        answer(request, reply);
    }

    /**
     * [count int]([key string][service id char])*: each member named becomes a friend (as from the
     * phone book); 9,5,2,1, then a push 9,5,3 with the key of each.
     */
    private void addKnownMembers(ChatServer.Request request) {
        ChatState.Account account = request.account();
        int count = request.in.readInt();
        List<String> added = new ArrayList<>();
        for (int i = 0; i < count && account != null; i++) {
            String key = request.in.readString();
            request.in.readChar();
            if (befriend(account, state.byKey.get(key), BY_CONTACT, "")) {
                added.add(key);
            }
        }
        answer(request, new ChatWire.Writer().codes(9, 5, 2, account == null ? 0 : 1));
        for (String key : added) {
            state.push(account.moloid, new ChatWire.Writer().codes(9, 5, 3).writeString(key));
        }
    }

    /** The member found by a lookup: [moloid long][service id int][key][name][token]. */
    private ChatWire.Writer found(ChatWire.Writer reply, ChatState.Account other, String token) {
        return reply.writeLong(other.moloid).writeInt(serviceId(other.moloid)).writeString(other.key)
                .writeString(other.nickname).writeString(token);
    }

    /** [QR key string]: 9,5,4,1 and the member whose QR code it is, with the key as the token; else 9,5,4,0. */
    private void queryQrKey(ChatServer.Request request) {
        String key = request.in.readString();
        ChatState.Account owner = state.byQrcode.get(key);
        if (request.account() == null || owner == null) {
            answer(request, new ChatWire.Writer().codes(9, 5, 4, 0));
            return;
        }
        answer(request, found(new ChatWire.Writer().codes(9, 5, 4, 1), owner, key));
    }

    /** [QR key string][introduction string]: a friend request; 9,5,5,1 and the QR key, else 9,5,5,0. */
    private void requestByQrKey(ChatServer.Request request) {
        String key = request.in.readString();
        String intro = request.in.readString();
        ChatState.Account owner = state.byQrcode.get(key);
        ChatState.Account account = request.account();
        if (account == null || owner == null || !befriend(account, owner, BY_QRCODE, intro)) {
            answer(request, new ChatWire.Writer().codes(9, 5, 5, 0));
            return;
        }
        answer(request, new ChatWire.Writer().codes(9, 5, 5, 1).writeString(key));
    }

    /** [key string]: adds the member back, as when accepting its invitation; 9,5,6,1 and the key, else 9,5,6,0. */
    private void accept(ChatServer.Request request) {
        ChatState.Account account = request.account();
        String key = request.in.readString();
        ChatState.Account other = state.byKey.get(key);
        if (account == null || other == null) {
            answer(request, new ChatWire.Writer().codes(9, 5, 6, 0));
            return;
        }
        Relation mine = member(account.moloid).relations.get(other.moloid);
        if (!befriend(account, other, mine == null ? 0 : mine.addBy, "")) {
            answer(request, new ChatWire.Writer().codes(9, 5, 6, 0));
            return;
        }
        answer(request, new ChatWire.Writer().codes(9, 5, 6, 1).writeString(key));
    }

    private ChatState.Account byPublicId(String id) {
        for (ChatState.Account account : state.byMoloid.values()) {
            if (!id.isEmpty() && account.publicId.equalsIgnoreCase(id)) {
                return account;
            }
        }
        return null;
    }

    /**
     * [public ID string]: 9,5,7,1, the member (its public ID as the token) and what it is to the
     * asker (1 friend, 2 invitation, 3 blocked, 4 none); else 9,5,7,0 and 2 (no such ID) or 3 (not
     * logged in): the app reads 1 as too many searches, which the stand-in never refuses.
     */
    private void searchPublicId(ChatServer.Request request) {
        ChatState.Account account = request.account();
        ChatState.Account other = byPublicId(request.in.readString().trim());
        if (account == null || other == null) {
            answer(request, new ChatWire.Writer().codes(9, 5, 7, 0, account == null ? 3 : 2));
            return;
        }
        Relation relation = member(account.moloid).relations.get(other.moloid);
        answer(request, found(new ChatWire.Writer().codes(9, 5, 7, 1), other, other.publicId)
                .writeByte(relation == null ? NONE : relation.type));
    }

    /** [public ID string][introduction string]: a friend request; 9,5,8,1, else 9,5,8,0. */
    private void requestByPublicId(ChatServer.Request request) {
        ChatState.Account account = request.account();
        ChatState.Account other = byPublicId(request.in.readString().trim());
        String intro = request.in.readString();
        boolean sent = account != null && befriend(account, other, BY_PUBLIC_ID, intro);
        answer(request, new ChatWire.Writer().codes(9, 5, 8, sent ? 1 : 0));
    }

    /**
     * A shake search: the members whose searches come within SHAKE_WINDOW_MS of each other become
     * friends both ways, as an accepted request makes them, and each is answered 9,5,9,1 [count
     * char] and the members found (as a lookup finds them, the public ID as the token). A search
     * that no other meets is answered 9,5,9,0 when its window closes, one before the login at once.
     */
    private void shake(ChatServer.Request request) {
        ChatState.Account account = request.account();
        if (account == null) {
            answer(request, new ChatWire.Writer().codes(9, 5, 9, 0));
            return;
        }
        List<ChatState.Account> found = new ArrayList<>();
        for (ChatServer.Request waiting : new ArrayList<>(shakes)) {
            ChatState.Account other = waiting.account();
            if (other != null && other != account) {
                shakes.remove(waiting);
                befriend(account, other, BY_SHAKE, "");
                befriend(other, account, BY_SHAKE, "");
                waiting.reply(found(new ChatWire.Writer().codes(9, 5, 9, 1).writeChar(1), account, account.publicId));
                found.add(other);
            }
        }
        if (found.isEmpty()) {
            shakes.add(request);
            shakeWindows.schedule(new TimerTask() {
                @Override
                public void run() {
                    synchronized (state) {
                        if (shakes.remove(request)) {
                            request.reply(new ChatWire.Writer().codes(9, 5, 9, 0));
                        }
                    }
                }
            }, SHAKE_WINDOW_MS);
            return;
        }
        ChatWire.Writer reply = new ChatWire.Writer().codes(9, 5, 9, 1).writeChar(found.size());
        for (ChatState.Account other : found) {
            found(reply, other, other.publicId);
        }
        answer(request, reply);
    }

    /**
     * 9,5,10,kind [key string][introduction string] (a chat screen sends [own key][key] instead):
     * a friend request by self-introduction; 9,5,10,1, the kind and the key, else 9,5,10,0 and 0.
     */
    private void requestByKey(ChatServer.Request request) {
        int kind = request.in.readByte();
        String key = request.in.readString();
        String intro = request.in.readString();
        ChatState.Account account = request.account();
        if (account != null && key.equals(account.key) && state.byKey.containsKey(intro)) {
            key = intro;
            intro = "";
        }
        if (account == null || !befriend(account, state.byKey.get(key), BY_INTRODUCTION, intro)) {
            answer(request, new ChatWire.Writer().codes(9, 5, 10, 0, 0));
            return;
        }
        answer(request, new ChatWire.Writer().codes(9, 5, 10, 1, kind).writeString(key));
    }

    /** [player ID int]: the member is a friend no more; 9,6,1 and the ID, else 9,6,0. */
    private void remove(ChatServer.Request request) {
        ChatState.Account account = request.account();
        int playerId = request.in.readInt();
        Relation relation = account == null ? null : member(account.moloid).relations.get((long) playerId);
        if (relation == null) {
            answer(request, new ChatWire.Writer().codes(9, 6, 0));
            return;
        }
        setType(account.moloid, relation, NONE);
        setCategory(account.moloid, relation, 0);
        setFavourite(account.moloid, relation, false);
        answer(request, new ChatWire.Writer().codes(9, 6, 1).writeInt(playerId));
    }

    /** [count int]([key string])*, or keys up to the end when fewer follow: the members named. */
    private List<ChatState.Account> readMembers(ChatServer.Request request, boolean counted) {
        int count = counted ? request.in.readInt() : Integer.MAX_VALUE;
        List<ChatState.Account> named = new ArrayList<>();
        for (int i = 0; i < count && request.in.left() > 0; i++) {
            ChatState.Account other = state.byKey.get(request.in.readString());
            if (other != null && other.moloid != request.session.moloid) {
                named.add(other);
            }
        }
        return named;
    }

    /** [count int]([key string])*: blocks the members; 9,7,1, else 9,7,0. */
    private void block(ChatServer.Request request) {
        ChatState.Account account = request.account();
        List<ChatState.Account> named = readMembers(request, true);
        if (account == null || named.isEmpty()) {
            answer(request, new ChatWire.Writer().codes(9, 7, 0));
            return;
        }
        for (ChatState.Account other : named) {
            Relation relation = relation(account.moloid, other.moloid);
            if (relation.type != BLOCKED) {
                relation.typeBeforeBlock = relation.type;
            }
            setType(account.moloid, relation, BLOCKED);
            setFavourite(account.moloid, relation, false);
        }
        answer(request, new ChatWire.Writer().codes(9, 7, 1));
    }

    /** [count int]([key string])*: 9,8,1 and [count int]([key][relation byte])* as they are now, else 9,8,0. */
    private void unblock(ChatServer.Request request) {
        ChatState.Account account = request.account();
        List<ChatState.Account> named = readMembers(request, true);
        if (account == null) {
            answer(request, new ChatWire.Writer().codes(9, 8, 0));
            return;
        }
        ChatWire.Writer reply = new ChatWire.Writer().codes(9, 8, 1).writeInt(named.size());
        for (ChatState.Account other : named) {
            Relation relation = relation(account.moloid, other.moloid);
            if (relation.type == BLOCKED) {
                setType(account.moloid, relation, relation.typeBeforeBlock);
            }
            reply.writeString(other.key).writeByte(relation.type);
        }
        answer(request, reply);
    }

    /** [count int]([key string])*: hides the friends (category 1000); 9,9,1, else 9,9,0. */
    private void hide(ChatServer.Request request) {
        ChatState.Account account = request.account();
        List<ChatState.Account> named = readMembers(request, true);
        if (account == null || named.isEmpty()) {
            answer(request, new ChatWire.Writer().codes(9, 9, 0));
            return;
        }
        for (ChatState.Account other : named) {
            Relation relation = relation(account.moloid, other.moloid);
            setCategory(account.moloid, relation, HIDDEN);
            setFavourite(account.moloid, relation, false);
        }
        answer(request, new ChatWire.Writer().codes(9, 9, 1));
    }

    /** ([key string])* to the end: shows the hidden friends again; 9,10,1, else 9,10,0. */
    private void unhide(ChatServer.Request request) {
        ChatState.Account account = request.account();
        List<ChatState.Account> named = readMembers(request, false);
        if (account == null) {
            answer(request, new ChatWire.Writer().codes(9, 10, 0));
            return;
        }
        for (ChatState.Account other : named) {
            Relation relation = member(account.moloid).relations.get(other.moloid);
            if (relation != null && relation.category == HIDDEN) {
                setCategory(account.moloid, relation, 0);
            }
        }
        answer(request, new ChatWire.Writer().codes(9, 10, 1));
    }

    /** [key string][flag byte]: 9,11,1 with the key and the flag stored, else 9,11,0. */
    private void setFavourite(ChatServer.Request request) {
        ChatState.Account account = request.account();
        ChatState.Account other = request.in.left() > 1 ? state.byKey.get(request.in.readString()) : null;
        if (account == null || other == null || other == account) {
            answer(request, new ChatWire.Writer().codes(9, 11, 0));
            return;
        }
        Relation relation = relation(account.moloid, other.moloid);
        setFavourite(account.moloid, relation, request.in.readByte() != 0);
        answer(request, new ChatWire.Writer().codes(9, 11, 1).writeString(other.key).writeByte(relation.favourite ? 1 : 0));
    }

    /** Why a category name is refused: 1 empty, 2 another category has it; 0 when it may be used. */
    private int refuseName(Member member, String name, int id) {
        if (name.isEmpty()) {
            return 1;
        }
        for (Category category : member.categories.values()) {
            if (!category.deleted && category.id != id && category.name.equals(name)) {
                return 2;
            }
        }
        return 0;
    }

    /** [name string][count char]([key string])*: a category with those members; 9,21,1 [id int][name], else 9,21,0 and why. */
    private void createCategory(ChatServer.Request request) {
        ChatState.Account account = request.account();
        String name = request.in.readString().trim();
        int count = request.in.readChar();
        Member member = account == null ? null : member(account.moloid);
        int refused = member == null ? 1 : refuseName(member, name, 0);
        if (refused != 0) {
            answer(request, new ChatWire.Writer().codes(9, 21, 0, refused));
            return;
        }
        if (member.nextCategory == HIDDEN) {
            member.nextCategory++;
        }
        Category category = new Category(member.nextCategory++, name, state.now());
        member.categories.put(category.id, category);
        categoriesChanged.add(account.moloid);
        for (int i = 0; i < count; i++) {
            ChatState.Account other = state.byKey.get(request.in.readString());
            if (other != null && other != account) {
                setCategory(account.moloid, relation(account.moloid, other.moloid), category.id);
            }
        }
        answer(request, new ChatWire.Writer().codes(9, 21, 1).writeInt(category.id).writeString(name));
    }

    /** [id int]: deletes the category, its members go back to none; 9,22,1, else 9,22,0,0. */
    private void deleteCategory(ChatServer.Request request) {
        ChatState.Account account = request.account();
        int id = request.in.readInt();
        Category category = account == null ? null : member(account.moloid).categories.get(id);
        if (category == null || category.deleted) {
            answer(request, new ChatWire.Writer().codes(9, 22, 0, 0));
            return;
        }
        category.deleted = true;
        category.time = state.now();
        categoriesChanged.add(account.moloid);
        for (Relation relation : member(account.moloid).relations.values()) {
            if (relation.category == id) {
                setCategory(account.moloid, relation, 0);
            }
        }
        answer(request, new ChatWire.Writer().codes(9, 22, 1));
    }

    /**
     * [id int][name string][added char][removed char]([key string])*: renames the category and
     * moves members in and out; 9,23,1 [id int][name], else 9,23,0 and 1.
     */
    private void editCategory(ChatServer.Request request) {
        ChatState.Account account = request.account();
        int id = request.in.readInt();
        String name = request.in.readString().trim();
        int added = request.in.readChar();
        int removed = request.in.readChar();
        Member member = account == null ? null : member(account.moloid);
        Category category = member == null ? null : member.categories.get(id);
        if (category == null || category.deleted || refuseName(member, name, id) != 0) {
            answer(request, new ChatWire.Writer().codes(9, 23, 0, 1));
            return;
        }
        if (!category.name.equals(name)) {
            category.name = name;
            category.nameTime = category.time = state.now();
            categoriesChanged.add(account.moloid);
        }
        for (int i = 0; i < added + removed; i++) {
            ChatState.Account other = state.byKey.get(request.in.readString());
            if (other == null || other == account) {
                continue;
            }
            Relation relation = relation(account.moloid, other.moloid);
            if (i < added) {
                setCategory(account.moloid, relation, id);
            } else if (relation.category == id) {
                setCategory(account.moloid, relation, 0);
            }
        }
        answer(request, new ChatWire.Writer().codes(9, 23, 1).writeInt(id).writeString(category.name));
    }

    /**
     * [since long][1][batch char]: 9,42,1, the member's friend data time and [count char] entries,
     * oldest first, of each relation changed after since: [player ID int][-55][time long].
     */
    private void friendNotices(ChatServer.Request request) {
        ChatState.Account account = request.account();
        long since = request.in.readLong();
        request.in.readByte();
        int batch = request.in.readChar();
        if (account == null) {
            answer(request, new ChatWire.Writer().codes(9, 42, 0, 0));
            return;
        }
        List<Relation> changed = new ArrayList<>();
        for (Relation relation : member(account.moloid).relations.values()) {
            if (changed(relation) > since) {
                changed.add(relation);
            }
        }
        changed.sort(Comparator.comparingLong(this::changed));
        List<Relation> page = changed.subList(0, Math.min(batch, changed.size()));
        ChatWire.Writer reply = new ChatWire.Writer().codes(9, 42, 1).writeLong(friendTime(account.moloid)).writeChar(page.size());
        for (Relation relation : page) {
            reply.writeInt((int) relation.other).writeByte(FRIEND_CHANGED).writeLong(changed(relation));
        }
        answer(request, reply);
    }

    /**
     * [since long][1][batch char]: 9,43,1, the member's category time and [count char] entries,
     * oldest first, of each category changed after since: [id int][-54, or -1 deleted][time long].
     */
    private void categoryNotices(ChatServer.Request request) {
        ChatState.Account account = request.account();
        long since = request.in.readLong();
        request.in.readByte();
        int batch = request.in.readChar();
        if (account == null) {
            answer(request, new ChatWire.Writer().codes(9, 43, 0, 0));
            return;
        }
        List<Category> changed = new ArrayList<>();
        for (Category category : member(account.moloid).categories.values()) {
            if (category.time > since) {
                changed.add(category);
            }
        }
        changed.sort(Comparator.comparingLong(category -> category.time));
        List<Category> page = changed.subList(0, Math.min(batch, changed.size()));
        ChatWire.Writer reply = new ChatWire.Writer().codes(9, 43, 1).writeLong(categoryTime(account.moloid)).writeChar(page.size());
        for (Category category : page) {
            reply.writeInt(category.id).writeByte(category.deleted ? CATEGORY_DELETED : CATEGORY_CHANGED).writeLong(category.time);
        }
        answer(request, reply);
    }

    /**
     * [player ID int][since long]: 10,0,1 [player ID int][time long][flags] and each part changed
     * after since (all for since 0), in bit order: relation (type, moloid, key, chat room key,
     * friend time, the invitation's introduction, how added), name, own name for it, status, head
     * time, category, favourite, linked phone; then a second flag byte, with bit 0 the settings
     * byte of the chat room (bit 0: notify) when set after since. 10,0,0 for a relation not known.
     */
    private void syncRelation(ChatServer.Request request) {
        ChatState.Account account = request.account();
        int playerId = request.in.readInt();
        long since = request.in.readLong();
        Relation relation = account == null ? null : member(account.moloid).relations.get((long) playerId);
        ChatState.Account other = state.byMoloid.get((long) playerId);
        if (relation == null || other == null) {
            answer(request, new ChatWire.Writer().codes(10, 0, 0));
            return;
        }
        long[] times = {relation.typeTime, other.time("name"), relation.nameTime, other.time("status"),
                other.time("head"), relation.categoryTime, relation.favouriteTime, relation.phoneTime};
        int flags = 0;
        for (int bit = 0; bit < times.length; bit++) {
            if (times[bit] > since || since == 0L) {
                flags |= 1 << bit;
            }
        }
        ChatWire.Writer reply = new ChatWire.Writer().codes(10, 0, 1).writeInt(playerId).writeLong(changed(relation))
                .writeByte(flags);
        String roomKey = server.domain(RoomDomain.class).personRoom(account, other);
        if ((flags & 1) != 0) {
            reply.writeByte(relation.type).writeLong(other.moloid).writeString(other.key)
                    .writeString(roomKey).writeLong(relation.friendTime)
                    .writeString(relation.intro).writeByte(relation.addBy);
        }
        if ((flags & 2) != 0) {
            reply.writeString(other.nickname);
        }
        if ((flags & 4) != 0) {
            reply.writeString(relation.customName);
        }
        if ((flags & 8) != 0) {
            reply.writeString(other.status);
        }
        if ((flags & 16) != 0) {
            reply.writeLong(other.headTime);
        }
        if ((flags & 32) != 0) {
            reply.writeInt(relation.category);
        }
        if ((flags & 64) != 0) {
            reply.writeByte(relation.favourite ? 1 : 0);
        }
        if ((flags & 128) != 0) {
            reply.writeChar(relation.linkedCountry).writeLong48(relation.linkedPhone);
        }
        RoomDomain.Room room = server.domain(RoomDomain.class).room(roomKey);
        Long settingTime = room.settingTime.get(account.moloid);
        if (since == 0L || settingTime != null && settingTime > since) {
            reply.writeByte(1).writeByte(room.settings(account.moloid));
        } else {
            reply.writeByte(0);
        }
        answer(request, reply);
    }

    /**
     * [id int][since long]: 10,1 [1, or 0 for a category gone][id int][time long][flags] and, by
     * bit, the type (0, made by the member) and the name when changed after since.
     */
    private void syncCategory(ChatServer.Request request) {
        ChatState.Account account = request.account();
        int id = request.in.readInt();
        long since = request.in.readLong();
        Category category = account == null ? null : member(account.moloid).categories.get(id);
        if (category == null || category.deleted) {
            answer(request, new ChatWire.Writer().codes(10, 1, 0).writeInt(id)
                    .writeLong(category == null ? since : category.time).writeByte(0));
            return;
        }
        int flags = (category.created > since ? 1 : 0) | (category.nameTime > since ? 2 : 0);
        ChatWire.Writer reply = new ChatWire.Writer().codes(10, 1, 1).writeInt(id).writeLong(category.time).writeByte(flags);
        if ((flags & 1) != 0) {
            reply.writeByte(0);
        }
        if ((flags & 2) != 0) {
            reply.writeString(category.name);
        }
        answer(request, reply);
    }

    /** A new QR key for the member (ChatState.newQrcode): 8,5,8,1 [key][time long], else 8,5,8,0. */
    private void newQrKey(ChatServer.Request request) {
        ChatState.Account account = request.account();
        if (account == null) {
            answer(request, new ChatWire.Writer().codes(8, 5, 8, 0));
            return;
        }
        state.newQrcode(account);
        answer(request, new ChatWire.Writer().codes(8, 5, 8, 1).writeString(account.qrcode).writeLong(account.qrcodeTime));
    }

    /**
     * [last contact id int][added char][deleted char]([country char][phone long48][name string])*
     * ([country char][phone long48])*: stores the phone book; a member found in it becomes a
     * friend (as by a request, the phone linked). 8,81 [last contact id int].
     */
    private void uploadPhoneBook(ChatServer.Request request) {
        ChatState.Account account = request.account();
        int contactId = request.in.readInt();
        int added = request.in.readChar();
        int deleted = request.in.readChar();
        if (account == null) {
            answer(request, new ChatWire.Writer().codes(8, 81).writeInt(0));
            return;
        }
        Member member = member(account.moloid);
        List<ChatState.Account> found = new ArrayList<>();
        for (int i = 0; i < added + deleted; i++) {
            int country = request.in.readChar();
            long phone = request.in.readLong48();
            String key = ChatState.phoneKey(country, phone);
            if (i < added) {
                member.phoneBook.put(key, request.in.readString());
            } else {
                member.phoneBook.remove(key);
            }
            ChatState.Account other = state.byPhone(country, phone);
            if (other != null && other != account) {
                found.add(other);
            }
        }
        for (ChatState.Account other : found) {
            Relation relation = relation(account.moloid, other.moloid);
            if (relation.type == NONE && member.phoneBook.containsKey(ChatState.phoneKey(other.countryCode, other.phone))) {
                befriend(account, other, BY_CONTACT, "");
            }
            relink(account.moloid, relation);
        }
        member.contactId = Math.max(member.contactId, contactId);
        answer(request, new ChatWire.Writer().codes(8, 81).writeInt(member.contactId));
    }
}
