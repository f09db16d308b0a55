// Part of the stand-in for the app's chat server (see ChatServer): the state every request domain
// shares, in memory: the accounts, and which account is logged in on which session.
package molo.server;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

/**
 * Its monitor is the server's one lock: handlers run holding it, and the HTTP stand-in's password
 * reset comes in through the synchronized Accounts methods.
 */
public final class ChatState implements HttpStandIn.Accounts {
    /** Windows file time (100 ns steps since 1601) of 1970-01-01, as the app's CommonUtils has it. */
    private static final long FILE_TIME_EPOCH_MS = 11644473600000L;

    final Map<Long, Account> byMoloid = new HashMap<>();
    final Map<String, Account> byKey = new HashMap<>();
    final Map<String, Account> byPhone = new HashMap<>();
    final Map<String, Account> byAppId = new HashMap<>();
    final Map<String, Account> byQrcode = new HashMap<>();
    /** The session each logged-in account is on. */
    final Map<Long, ChatSession> online = new HashMap<>();
    final SecureRandom random = new SecureRandom();
    /** The app version that logins are answered with at least (ChatServer.setAppVersion). */
    int appVersion;
    private long nextMoloid = 100001L;
    private long lastTime;

    /**
     * One member. The times map keeps when each part of it last changed (file times by name:
     * "name", "status", "head", "qrcode", "intro", "publicId", "email", "setting", and "lastData"
     * for any of those); other domains may keep their own names there for their syncs.
     */
    static final class Account {
        final long moloid;
        final String key;
        final int countryCode;
        final long phone;
        String password;
        String nickname;
        String status = "";
        String intro = "";
        String email = "";
        String publicId = "";
        String appId;
        String simId;
        String pushId = "";
        String locale = "";
        long headTime;
        long moloPoint;
        String qrcode = "";
        long qrcodeTime;
        int settingFlags;
        String ring = "";
        long pause;
        int failedPasswords;
        final Map<String, Long> times = new HashMap<>();

        Account(long moloid, String key, int countryCode, long phone) {
            this.moloid = moloid;
            this.key = key;
            this.countryCode = countryCode;
            this.phone = phone;
        }

        long time(String name) {
            Long time = times.get(name);
            return time == null ? 0L : time;
        }
    }

    static String phoneKey(int countryCode, long phone) {
        return countryCode + ":" + phone;
    }

    Account create(int countryCode, long phone, String nickname, String password) {
        Account account = new Account(nextMoloid++, token(8), countryCode, phone);
        account.nickname = nickname;
        account.password = password;
        byMoloid.put(account.moloid, account);
        byKey.put(account.key, account);
        byPhone.put(phoneKey(countryCode, phone), account);
        account.times.put("lastData", touch(account, "name"));
        newQrcode(account);
        return account;
    }

    /**
     * A new QR code for the account (16 characters, what the app's scanner takes), sent in its
     * profile sync; the old one finds no one any more.
     */
    void newQrcode(Account account) {
        byQrcode.remove(account.qrcode);
        account.qrcode = token(8);
        account.qrcodeTime = touch(account, "qrcode");
        account.times.put("lastData", account.qrcodeTime);
        byQrcode.put(account.qrcode, account);
    }

    Account byPhone(int countryCode, long phone) {
        return byPhone.get(phoneKey(countryCode, phone));
    }

    /** New device ids for the account; the ones it had log in no more. */
    void issueDeviceIds(Account account) {
        byAppId.remove(account.appId);
        account.appId = token(16);
        account.simId = token(16);
        byAppId.put(account.appId, account);
    }

    /** The account logged in on the session, or null. */
    Account loggedIn(ChatSession session) {
        return session.moloid == 0 ? null : byMoloid.get(session.moloid);
    }

    /** Logs the account in on the session; an older login of it elsewhere is kicked (push 8,12,2). */
    void logIn(ChatSession session, Account account) {
        logOut(session);
        ChatSession older = online.put(account.moloid, session);
        if (older != null && older != session) {
            older.push(new ChatWire.Writer().codes(8, 12, 2).toByteArray());
            older.moloid = 0;
        }
        session.moloid = account.moloid;
    }

    void logOut(ChatSession session) {
        if (session.moloid != 0 && online.get(session.moloid) == session) {
            online.remove(session.moloid);
        }
        session.moloid = 0;
    }

    /** The session the member is logged in on, or null. */
    ChatSession sessionOf(long moloid) {
        return online.get(moloid);
    }

    /**
     * Pushes the body to the member's session: at once when connected, else kept for the resume.
     * False when the member is not logged in anywhere.
     */
    boolean push(long moloid, ChatWire.Writer body) {
        ChatSession session = online.get(moloid);
        if (session == null) {
            return false;
        }
        session.push(body.toByteArray());
        return true;
    }

    /** Now as a file time, the form the app reads server times in; each call gives a later one. */
    long now() {
        lastTime = Math.max(lastTime + 1, (System.currentTimeMillis() + FILE_TIME_EPOCH_MS) * 10000L);
        return lastTime;
    }

    /** Marks a part of the account changed now and returns that time. */
    long touch(Account account, String name) {
        long time = now();
        account.times.put(name, time);
        return time;
    }

    /** Random hex of the given number of bytes. */
    String token(int bytes) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < bytes; i++) {
            hex.append(String.format("%02x", random.nextInt(256)));
        }
        return hex.toString();
    }

    @Override
    public synchronized boolean hasPhone(String countryCode, String phone) {
        return find(countryCode, phone) != null;
    }

    @Override
    public synchronized boolean setPassword(String countryCode, String phone, String password) {
        Account account = find(countryCode, phone);
        if (account == null || password == null || password.isEmpty()) {
            return false;
        }
        account.password = password;
        account.failedPasswords = 0;
        return true;
    }

    private Account find(String countryCode, String phone) {
        try {
            return byPhone(Integer.parseInt(countryCode), Long.parseLong(phone));
        } catch (RuntimeException e) {
            return null;
        }
    }
}
