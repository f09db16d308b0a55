// Part of the stand-in for the app's chat server (see ChatServer): accounts and profiles, the
// requests of gs.molo.moloapp.model.account.LoginFlow, AgreementChecker, SelfManager and
// gs.molo.moloapp.model.profile. The SMS with a PIN is printed instead of sent.
package molo.server;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * Registering: 8,1,0 (phone) sends a PIN to a new phone; 8,2,0 (PIN, nickname, password) makes
 * the account and answers 8,3,1 with its device ids, the app id and SIM id, sealed with the
 * session's key. A known phone logs in by 8,1,1 (password), which sends a PIN, then 8,2,1 (PIN),
 * which issues new device ids (8,3,1). 8,3,0 logs in with the device ids and kicks an older login
 * of the account. The password, inside a sealed field with the session key after it, comes as
 * CommonUtils.rsaEncrypt leaves it (no key ships with the app, so as it is).
 */
final class AccountDomain implements ChatServer.Domain {
    private static final int MAX_FAILED_PASSWORDS = 5;
    private static final int MAX_SMS = 5;

    /** A PIN sent and not used yet, by phone key. */
    private static final class Pending {
        final boolean login;
        final String pin;
        int sent = 1;

        Pending(boolean login, String pin) {
            this.login = login;
            this.pin = pin;
        }
    }

    private final Map<String, Pending> pending = new HashMap<>();
    private ChatState state;

    @Override
    public void register(ChatServer server) {
        state = server.state;
        server.handle(this::registerPhone, 8, 1, 0);
        server.handle(this::checkPassword, 8, 1, 1);
        server.handle(this::resendPin, 8, 1, 4);
        server.handle(this::createAccount, 8, 2, 0);
        server.handle(this::checkLoginPin, 8, 2, 1);
        server.handle(this::logIn, 8, 3, 0);
        server.handle(this::setPushId, 8, 5, 0);
        server.handle(this::setNickname, 8, 5, 1);
        server.handle(this::setPassword, 8, 5, 2);
        server.handle(this::setEmail, 8, 5, 3);
        server.handle(this::setStatus, 8, 5, 4);
        server.handle(this::setIntro, 8, 5, 5);
        server.handle(this::setHeadPhoto, 8, 5, 6);
        server.handle(this::setSettings, 8, 5, 7);
        server.handle(this::setPublicId, 8, 5, 9);
        server.handle(this::syncProfile, 8, 10);
        server.handle(this::acceptAgreement, 14, 1);
    }

    String pin(int countryCode, long phone) {
        Pending sent = pending.get(ChatState.phoneKey(countryCode, phone));
        return sent == null ? null : sent.pin;
    }

    private void sendPin(int countryCode, long phone, boolean login) {
        Pending sent = new Pending(login, String.valueOf(1000 + state.random.nextInt(9000)));
        pending.put(ChatState.phoneKey(countryCode, phone), sent);
        sms(countryCode, phone, sent);
    }

    private static void sms(int countryCode, long phone, Pending sent) {
        // the text LoginFlow.onSmsReceived takes the PIN from
        System.out.println("SMS to +" + countryCode + " " + phone + ": moLo App Verification number " + sent.pin);
    }

    /** [67][int 65585][country code char][phone long48][serial, no count][version int] */
    private void registerPhone(ChatServer.Request request) {
        request.in.readRaw(5);
        int countryCode = request.in.readChar();
        long phone = request.in.readLong48();
        if (countryCode == 0 || phone <= 0) {
            // no service for this country code
            request.reply(new ChatWire.Writer().codes(8, 1, 0, 0, 2));
        } else if (state.byPhone(countryCode, phone) != null) {
            // the phone has an account: log in with its password (bit 0: may find the password)
            request.reply(new ChatWire.Writer().codes(8, 1, 1, 1, 2));
        } else {
            Pending sent = pending.get(ChatState.phoneKey(countryCode, phone));
            if (sent != null && !sent.login) {
                sent.sent++;
                sms(countryCode, phone, sent);
            } else {
                sendPin(countryCode, phone, false);
            }
            request.reply(new ChatWire.Writer().codes(8, 1, 0, 0, sent != null && !sent.login ? 1 : 0));
        }
    }

    /**
     * [67][int 65585][country code char][phone, no count][sealed password]: 8,1,6 and a PIN by
     * SMS when right; else 8,1,5 and why (0 with the tries left, 1 no account, 4 locked, 5 other).
     */
    private void checkPassword(ChatServer.Request request) {
        request.in.readRaw(5);
        int countryCode = request.in.readChar();
        long phone = parsePhone(request.in.readDigits());
        String password = unseal(request, request.in.readBytes());
        ChatState.Account account = state.byPhone(countryCode, phone);
        ChatWire.Writer reply = new ChatWire.Writer().codes(8, 1);
        if (account == null) {
            reply.codes(5, 1);
        } else if (account.failedPasswords >= MAX_FAILED_PASSWORDS) {
            reply.codes(5, 4);
        } else if (password == null) {
            reply.codes(5, 5);
        } else if (!password.equals(account.password)) {
            account.failedPasswords++;
            if (account.failedPasswords >= MAX_FAILED_PASSWORDS) {
                reply.codes(5, 4);
            } else {
                reply.codes(5, 0).writeChar(MAX_FAILED_PASSWORDS - account.failedPasswords);
            }
        } else {
            account.failedPasswords = 0;
            sendPin(countryCode, phone, true);
            reply.codes(6);
        }
        request.reply(reply);
    }

    /** [67][int 65585][country code char][phone long48]: 8,1,4 and 2 sent, 0 too many, 1 none to send. */
    private void resendPin(ChatServer.Request request) {
        request.in.readRaw(5);
        int countryCode = request.in.readChar();
        long phone = request.in.readLong48();
        Pending sent = pending.get(ChatState.phoneKey(countryCode, phone));
        int result = 1;
        if (sent != null) {
            result = sent.sent >= MAX_SMS ? 0 : 2;
            if (result == 2) {
                sent.sent++;
                sms(countryCode, phone, sent);
            }
        }
        request.reply(new ChatWire.Writer().codes(8, 1, 4, result));
    }

    /**
     * [country code char][phone, no count][PIN string][nickname string][sealed password][serial]:
     * 8,3,1 with the new account's device ids; else 8,2,0 and why (0 wrong PIN, 4 not made) and
     * an int.
     */
    private void createAccount(ChatServer.Request request) {
        int countryCode = request.in.readChar();
        long phone = parsePhone(request.in.readDigits());
        String pin = request.in.readString();
        String nickname = request.in.readString();
        String password = unseal(request, request.in.readBytes());
        String key = ChatState.phoneKey(countryCode, phone);
        Pending sent = pending.get(key);
        int result = 0;
        if (sent != null && !sent.login && sent.pin.equals(pin)) {
            result = state.byPhone(countryCode, phone) != null || password == null || password.isEmpty() ? 4 : -1;
        }
        if (result >= 0) {
            request.reply(new ChatWire.Writer().codes(8, 2, 0, result).writeInt(0));
            return;
        }
        pending.remove(key);
        ChatState.Account account = state.create(countryCode, phone, nickname.trim(), password);
        sendDeviceIds(request, account);
    }

    /** [country code char][phone, no count][PIN string]: 8,3,1 with new device ids, or 8,2,1,0 (wrong PIN) and an int. */
    private void checkLoginPin(ChatServer.Request request) {
        int countryCode = request.in.readChar();
        long phone = parsePhone(request.in.readDigits());
        String pin = request.in.readString();
        String key = ChatState.phoneKey(countryCode, phone);
        Pending sent = pending.get(key);
        ChatState.Account account = state.byPhone(countryCode, phone);
        if (sent == null || !sent.login || !sent.pin.equals(pin) || account == null) {
            request.reply(new ChatWire.Writer().codes(8, 2, 1, 0).writeInt(0));
            return;
        }
        pending.remove(key);
        sendDeviceIds(request, account);
    }

    /**
     * 8,3,1: the service's channel, which the app then uses as its main channel, and the device ids
     * sealed with the session key. The channel named is the one the app asks on, since the app goes
     * on to log in (LoginHandler.startLoginFlow) only when the channel stays the same.
     */
    private void sendDeviceIds(ChatServer.Request request, ChatState.Account account) {
        state.issueDeviceIds(account);
        byte[] key = request.session.idBytes();
        request.reply(new ChatWire.Writer().codes(8, 3, 1).writeInt(request.channel)
                .writeBytes(seal(account.appId, key)).writeBytes(seal(account.simId, key)));
    }

    /**
     * [67][int 65585][version int][sealed app id][sealed SIM id][new app id byte][locale string]
     * [member key string]: 8,3,2 with the member's data, or 8,3,0 (no such account).
     */
    private void logIn(ChatServer.Request request) {
        request.in.readRaw(5);
        int version = request.in.readInt();
        byte[] key = request.session.idBytes();
        String appId = open(request.in.readBytes(), key);
        String simId = open(request.in.readBytes(), key);
        request.in.readByte();
        String locale = request.in.readString();
        ChatState.Account account = appId == null ? null : state.byAppId.get(appId);
        if (account == null || !account.simId.equals(simId)) {
            request.reply(new ChatWire.Writer().codes(8, 3, 0));
            return;
        }
        account.locale = locale;
        state.logIn(request.session, account);
        request.session.mainChannel = request.channel;
        // bit 0 of the flags: the member has no nickname yet; the version is the client's own
        // (no update is forced) unless ChatServer.setAppVersion named a later one
        request.reply(new ChatWire.Writer().codes(8, 3, 2).writeLong(account.moloid).writeLong(account.moloPoint)
                .writeInt(Math.max(version, state.appVersion)).writeLong(state.now()).writeByte(account.nickname.isEmpty() ? 1 : 0)
                .writeString(account.key).writeString(account.publicId));
        request.server.domain(TokenDomain.class).pushFileKeys(account);
    }

    /** [push id string]: 8,5,0,1. */
    private void setPushId(ChatServer.Request request) {
        ChatState.Account account = request.account();
        if (account != null) {
            account.pushId = request.in.readString();
        }
        request.reply(new ChatWire.Writer().codes(8, 5, 0, account == null ? 0 : 1));
    }

    private void setNickname(ChatServer.Request request) {
        setText(request, 1, "name");
    }

    private void setStatus(ChatServer.Request request) {
        setText(request, 4, "status");
    }

    private void setIntro(ChatServer.Request request) {
        setText(request, 5, "intro");
    }

    private void setEmail(ChatServer.Request request) {
        setText(request, 3, "email");
    }

    /** [text string]: 8,5,code,1 and the text stored, or 8,5,code,0 when refused. */
    private void setText(ChatServer.Request request, int code, String field) {
        ChatState.Account account = request.account();
        String text = request.in.readString().trim();
        boolean valid = field.equals("name") ? !text.isEmpty()
                : !field.equals("email") || text.isEmpty() || text.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
        if (account == null || !valid) {
            request.reply(new ChatWire.Writer().codes(8, 5, code, 0));
            return;
        }
        if (field.equals("name")) {
            account.nickname = text;
        } else if (field.equals("status")) {
            account.status = text;
        } else if (field.equals("intro")) {
            account.intro = text;
        } else {
            account.email = text;
        }
        changed(account, field);
        request.reply(new ChatWire.Writer().codes(8, 5, code, 1).writeString(text));
    }

    /** [sealed password]: 8,5,2 and 1 changed, 0 refused. */
    private void setPassword(ChatServer.Request request) {
        ChatState.Account account = request.account();
        String password = unseal(request, request.in.readBytes());
        boolean changed = account != null && password != null && !password.isEmpty();
        if (changed) {
            account.password = password;
        }
        request.reply(new ChatWire.Writer().codes(8, 5, 2, changed ? 1 : 0));
    }

    /** [mode byte: 1 set, 2 remove][head time long]: 8,5,6,1 with the old and the new head time. */
    private void setHeadPhoto(ChatServer.Request request) {
        ChatState.Account account = request.account();
        int mode = request.in.readByte();
        if (account == null || (mode != 1 && mode != 2)) {
            request.reply(new ChatWire.Writer().codes(8, 5, 6, 0));
            return;
        }
        long old = account.headTime;
        account.headTime = mode == 1 ? state.now() : 0L;
        changed(account, "head");
        request.reply(new ChatWire.Writer().codes(8, 5, 6, 1).writeLong(old).writeLong(account.headTime));
    }

    /**
     * [flag byte] or [flag byte][ring string][pause long]: 8,5,7,1 with the flags, ring and pause
     * now stored and the time they changed.
     */
    private void setSettings(ChatServer.Request request) {
        ChatState.Account account = request.account();
        if (account == null) {
            request.reply(new ChatWire.Writer().codes(8, 5, 7, 0));
            return;
        }
        account.settingFlags = request.in.readByte();
        if (request.in.left() > 0) {
            account.ring = request.in.readString();
            account.pause = request.in.readLong();
        }
        long time = changed(account, "setting");
        request.reply(new ChatWire.Writer().codes(8, 5, 7, 1).writeByte(account.settingFlags).writeString(account.ring)
                .writeLong(account.pause).writeLong(time));
    }

    /** [public ID string]: 8,5,9,1 and the ID, or 8,5,9,0 and why (1 taken, 2 not a valid ID). */
    private void setPublicId(ChatServer.Request request) {
        ChatState.Account account = request.account();
        String id = request.in.readString().trim();
        int refused = 0;
        if (account == null || !id.matches("[A-Za-z0-9._-]{1,30}")) {
            refused = 2;
        } else {
            for (ChatState.Account other : state.byMoloid.values()) {
                if (other != account && other.publicId.equalsIgnoreCase(id)) {
                    refused = 1;
                }
            }
        }
        if (refused != 0) {
            request.reply(new ChatWire.Writer().codes(8, 5, 9, 0, refused));
            return;
        }
        account.publicId = id;
        changed(account, "publicId");
        request.reply(new ChatWire.Writer().codes(8, 5, 9, 1).writeString(id));
    }

    /**
     * [data time long]: 8,10,1, the time of the member's latest change, a flag byte and each part
     * changed after the time asked for, in bit order: nickname, status, head time, QR code and
     * its time, intro, public ID, email, settings.
     */
    private void syncProfile(ChatServer.Request request) {
        ChatState.Account account = request.account();
        if (account == null) {
            request.reply(new ChatWire.Writer().codes(8, 10, 0));
            return;
        }
        long since = request.in.readLong();
        String[] parts = {"name", "status", "head", "qrcode", "intro", "publicId", "email", "setting"};
        int flags = 0;
        for (int bit = 0; bit < parts.length; bit++) {
            if (account.time(parts[bit]) > since) {
                flags |= 1 << bit;
            }
        }
        ChatWire.Writer reply = new ChatWire.Writer().codes(8, 10, 1).writeLong(account.time("lastData")).writeByte(flags);
        if ((flags & 1) != 0) {
            reply.writeString(account.nickname);
        }
        if ((flags & 2) != 0) {
            reply.writeString(account.status);
        }
        if ((flags & 4) != 0) {
            reply.writeLong(account.headTime);
        }
        if ((flags & 8) != 0) {
            reply.writeString(account.qrcode).writeLong(account.qrcodeTime);
        }
        if ((flags & 16) != 0) {
            reply.writeString(account.intro);
        }
        if ((flags & 32) != 0) {
            reply.writeString(account.publicId);
        }
        if ((flags & 64) != 0) {
            reply.writeString(account.email);
        }
        if ((flags & 128) != 0) {
            reply.writeByte(account.settingFlags).writeString(account.ring).writeLong(account.pause);
        }
        request.reply(reply);
    }

    /** [terms version char]: 14,1,0 and 1 accepted, 0 not a version. */
    private void acceptAgreement(ChatServer.Request request) {
        request.reply(new ChatWire.Writer().codes(14, 1, 0, request.in.readChar() > 0 ? 1 : 0));
    }

    private long changed(ChatState.Account account, String part) {
        long time = state.touch(account, part);
        account.times.put("lastData", time);
        return time;
    }

    private static long parsePhone(String digits) {
        return digits.isEmpty() || digits.length() > 18 ? 0L : Long.parseLong(digits);
    }

    /** A sealed field: [password string][session key 4]; null when the key is not this session's. */
    private static String unseal(ChatServer.Request request, byte[] sealed) {
        ChatWire.Reader in = new ChatWire.Reader(sealed, 0);
        String password = in.readString();
        return Arrays.equals(in.readRaw(in.left()), request.session.idBytes()) ? password : null;
    }

    /**
     * The device ids' form (AppUtils.encodePayload): 25 random bytes with the key at 1, 7, 12 and
     * 20, then each byte of the UTF-16LE text, shifted by the key byte at 7, 12 or 20 (mod 100) in
     * turn, and two random bytes.
     */
    static byte[] seal(String text, byte[] key) {
        byte[] data = text.getBytes(StandardCharsets.UTF_16LE);
        byte[] sealed = new byte[25 + data.length * 3];
        for (int i = 0; i < sealed.length; i++) {
            sealed[i] = (byte) randomByte();
        }
        sealed[1] = key[0];
        sealed[7] = key[1];
        sealed[12] = key[2];
        sealed[20] = key[3];
        for (int i = 0; i < data.length; i++) {
            sealed[25 + i * 3] = (byte) (data[i] + shift(key, i));
        }
        return sealed;
    }

    /** Undoes seal; null when the key bytes are not there (AppUtils.decodePayload). */
    static String open(byte[] sealed, byte[] key) {
        if (sealed.length < 28 || sealed[1] != key[0] || sealed[7] != key[1] || sealed[12] != key[2] || sealed[20] != key[3]) {
            return null;
        }
        byte[] data = new byte[(sealed.length - 25) / 3];
        for (int i = 0; i < data.length; i++) {
            data[i] = (byte) (sealed[25 + i * 3] - shift(key, i));
        }
        return new String(data, StandardCharsets.UTF_16LE);
    }

    private static int shift(byte[] key, int index) {
        return (key[1 + index % 3] & 255) % 100;
    }

    private static int randomByte() {
        return (int) (Math.random() * 256);
    }
}
