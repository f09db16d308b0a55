// Part of the stand-in for the app's chat server (see ChatServer): each member's photo pastes, the
// requests of gs.molo.moloapp.model.StickerManager and SelfManager's paste sync. Sticker packs take
// no chat request: the store list and the pack images are the HTTP stand-in's data files, and which
// packs a member has, and their order, the app keeps on the device.
package molo.server;

import java.util.Map;
import java.util.TreeMap;

/**
 * A member has eight paste slots. 17,1 reserves slots and gives each a paste id (a time in ms),
 * which names the image that the app then uploads to the HTTP stand-in; 17,11 confirms a reserved
 * slot once its upload is in; 17,2 lists the confirmed slots; 17,3 empties slots. Requests carry
 * [count byte] and that many slots; replies are [17][code] and a status byte: 0 with a reason
 * string, 1 and what was done.
 */
final class StickerDomain implements ChatServer.Domain {
    private static final int SLOTS = 8;

    /** A slot's paste: reserved until the app confirms that the image is uploaded. */
    private static final class Paste {
        final long id;
        boolean confirmed;

        Paste(long id) {
            this.id = id;
        }
    }

    /** Pastes by moloid, then by slot. */
    private final Map<Long, Map<Integer, Paste>> pastes = new TreeMap<>();
    private long lastId;

    @Override
    public void register(ChatServer server) {
        server.handle(this::reserve, 17, 1);
        server.handle(this::list, 17, 2);
        server.handle(this::delete, 17, 3);
        server.handle(this::confirm, 17, 11);
    }

    private Map<Integer, Paste> slots(ChatState.Account account) {
        return pastes.computeIfAbsent(account.moloid, moloid -> new TreeMap<>());
    }

    /** [count][slot]...: 17,1,1, the count and [slot][paste id long] for each, or 17,1,0 and why. */
    private void reserve(ChatServer.Request request) {
        ChatState.Account account = request.account();
        int count = request.in.readByte();
        int[] asked = new int[count];
        String refused = account == null ? "not logged in" : count == 0 ? "no slot" : null;
        for (int i = 0; i < count && refused == null; i++) {
            asked[i] = request.in.readByte();
            Paste paste = slots(account).get(asked[i]);
            if (asked[i] < 1 || asked[i] > SLOTS) {
                refused = "no slot " + asked[i];
            } else if (paste != null && paste.confirmed) {
                refused = "slot " + asked[i] + " in use";
            }
        }
        if (refused != null) {
            request.reply(new ChatWire.Writer().codes(17, 1, 0).writeString(refused));
            return;
        }
        ChatWire.Writer reply = new ChatWire.Writer().codes(17, 1, 1).writeByte(count);
        for (int slot : asked) {
            lastId = Math.max(lastId + 1, System.currentTimeMillis());
            slots(account).put(slot, new Paste(lastId));
            reply.writeByte(slot).writeLong(lastId);
        }
        request.reply(reply);
    }

    /** [count][slot][paste id long]...: 17,11,1 when each is the slot's reserved paste, else 17,11,0 and why. */
    private void confirm(ChatServer.Request request) {
        ChatState.Account account = request.account();
        int count = request.in.readByte();
        String refused = account == null ? "not logged in" : null;
        Paste[] found = new Paste[count];
        for (int i = 0; i < count && refused == null; i++) {
            int slot = request.in.readByte();
            long id = request.in.readLong();
            found[i] = slots(account).get(slot);
            if (found[i] == null || found[i].id != id) {
                refused = "no paste " + id + " in slot " + slot;
            }
        }
        if (refused != null) {
            request.reply(new ChatWire.Writer().codes(17, 11, 0).writeString(refused));
            return;
        }
        for (Paste paste : found) {
            paste.confirmed = true;
        }
        request.reply(new ChatWire.Writer().codes(17, 11, 1));
    }

    /**
     * 17,2, the count and [slot][paste id long] for each confirmed paste. It has no failure form,
     * so before a login it goes unanswered: the app's timeout leaves its sync to be done again.
     */
    private void list(ChatServer.Request request) {
        ChatState.Account account = request.account();
        if (account == null) {
            return;
        }
        ChatWire.Writer entries = new ChatWire.Writer();
        int count = 0;
        for (Map.Entry<Integer, Paste> entry : slots(account).entrySet()) {
            if (entry.getValue().confirmed) {
                entries.writeByte(entry.getKey()).writeLong(entry.getValue().id);
                count++;
            }
        }
        request.reply(new ChatWire.Writer().codes(17, 2).writeByte(count).writeRaw(entries.toByteArray()));
    }

    /** [count][slot]...: 17,3,1 with the slots emptied, or 17,3,0 and why. */
    private void delete(ChatServer.Request request) {
        ChatState.Account account = request.account();
        if (account == null) {
            request.reply(new ChatWire.Writer().codes(17, 3, 0).writeString("not logged in"));
            return;
        }
        int count = request.in.readByte();
        for (int i = 0; i < count; i++) {
            slots(account).remove(request.in.readByte());
        }
        request.reply(new ChatWire.Writer().codes(17, 3, 1));
    }
}
