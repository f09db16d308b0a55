/*
 * Wraps one SQLite database, opened and migrated through a greenDAO DevOpenHelper, behind methods
 * that read and write users, messages, chat rooms, chat members, contacts, groups, categories and
 * photo pastes. The constructor opens the database, which runs onCreate or the versioned onUpgrade
 * steps. It then builds a DaoMaster and a session and keeps the DAOs it uses. Most methods lock
 * the DAO of the table they touch, get a fresh QueryBuilder from checkAndGetQueryBuilder, add
 * conditions and run it, so calls on one table run one at a time while different tables proceed in
 * parallel. checkAndGetQueryBuilder first waits for the database to be open, then checks that the
 * table exists, and isTableExists tries to recreate tables that are missing. Messages in a room
 * share one ordering, status-0 rows last and the rest by SendTime ascending, and the paging and
 * position methods depend on it.
 */
package gs.molo.moloapp.database;

import molo.ser.chat.MoloUser;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import gs.molo.moloapp.data.CategoryData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;

public class BDataBase {
    public final String TAG = "BDataBase";
    public DaoSession daoSession;
    private DaoMaster daoMaster;
    private SQLiteDatabase db;

    /**
     * Each DAO is used both to reach its table and as the monitor that serializes work on that
     * table, so code touching the same table must lock the same DAO object.
     */
    private BaseUserDao baseUserDao;
    private BaseMessageDao baseMessageDao;
    private BaseChatUserDao baseChatUserDao;
    private BaseChatRoomDao baseChatRoomDao;
    private BaseNewFriendDao baseNewFriendDao;
    private BaseCategoryDao baseCategoryDao;
    private BaseContactDao baseContactDao;
    private BaseVipCardDao baseVipCardDao;
    private BaseGroupDao baseGroupDao;
    private BaseGroupMemberDao baseGroupMemberDao;
    private BaseChatUserInfoDao baseChatUserInfoDao;
    private BasePhotoPasteDao basePhotoPasteDao;
    private BaseVipCardMemberDao baseVipCardMemberDao;

    public ConcurrentLinkedQueue updateInstructions;

    /**
     * Opening is synchronous: getWritableDatabase below creates or upgrades the file before the
     * session and DAOs exist. A failing upgrade therefore makes the constructor throw.
     */
    public BDataBase(Context context) {
        // The overridden createAllTables is the table list used by onCreate and by the end of
        // every upgrade. Each table is created with IF NOT EXISTS semantics, so calling it on a
        // populated database leaves existing tables and rows alone.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context, "newmoloapp.db", null) {
            public void createAllTables(SQLiteDatabase database, boolean ifNotExists) {
                BaseUserDao.createTable(database, ifNotExists);
                BaseMessageDao.createTable(database, ifNotExists);
                BaseChatRoomDao.createTable(database, ifNotExists);
                BaseChatUserDao.createTable(database, ifNotExists);
                BaseNewFriendDao.createTable(database, ifNotExists);
                BaseCategoryDao.createTable(database, ifNotExists);
                BaseContactDao.createTable(database, ifNotExists);
                BaseGroupDao.createTable(database, ifNotExists);
                BaseGroupMemberDao.createTable(database, ifNotExists);
                BaseChatUserInfoDao.createTable(database, ifNotExists);
                BasePhotoPasteDao.createTable(database, ifNotExists);
            }

            @Override
            public void onCreate(SQLiteDatabase db) {
                // Passing true keeps creation from failing if a table is already in the file.
                createAllTables(db, true);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Any exception in an upgrade step skips all later steps and the final
                // createAllTables. It is thrown on, so SQLiteOpenHelper rolls the upgrade back
                // and keeps the old version.
                try {
                    // Holds one pending statement chosen inside a step; it runs after the switch
                    // and is then cleared, so each step may queue at most one deferred statement
                    // besides those it runs directly.
                    String sgl = null;
                    // Each pass applies the step that moves the schema from version oV to oV+1.
                    // For example, old 1005 and new 1008 run the steps for 1005, 1006 and 1007,
                    // and then createAllTables. Versions with no case do nothing, so the loop
                    // tolerates gaps.
                    for (int oV = oldVersion; oV < newVersion; oV++) {

                        switch (oV) {

                            // Adds the Background column only when the chat room table exists and
                            // lacks it, so running the step again on an already migrated file is
                            // harmless.
                            case 1005:
                                if (isTableExists(db, "BASE_CHAT_ROOM")) {
                                    if (!checkColumnExists(db, "BASE_CHAT_ROOM", BaseChatRoomDao.Properties.Background.columnName))
                                        sgl = "ALTER TABLE BASE_CHAT_ROOM ADD COLUMN "+ BaseChatRoomDao.Properties.Background.columnName +" TEXT";
                                }
                                break;
                            // Adds the read counters as nullable INTEGER columns with no default.
                            // Existing rows hold NULL in them until the 1010 step rewrites NULL to
                            // 0.
                            case 1006:
                                if (isTableExists(db, "BASE_MESSAGE")) {
                                    if (!checkColumnExists(db, "BASE_MESSAGE",  BaseMessageDao.Properties.ReadCount.columnName)) {
                                        db.execSQL("ALTER TABLE BASE_MESSAGE ADD COLUMN "+ BaseMessageDao.Properties.ReadCount.columnName +" INTEGER");
                                    }
                                }

                                if (isTableExists(db, "BASE_CHAT_USER")) {
                                    if (!checkColumnExists(db, "BASE_CHAT_USER", BaseChatUserDao.Properties.ReadStart.columnName)) {
                                        db.execSQL("ALTER TABLE BASE_CHAT_USER ADD COLUMN "+ BaseChatUserDao.Properties.ReadStart.columnName +" INTEGER");
                                    }
                                    if (!checkColumnExists(db, "BASE_CHAT_USER", BaseChatUserDao.Properties.ReadEnd.columnName)) {
                                        db.execSQL("ALTER TABLE BASE_CHAT_USER ADD COLUMN "+ BaseChatUserDao.Properties.ReadEnd.columnName +" INTEGER");
                                    }
                                }

                                if (isTableExists(db, "BASE_GROUP_MEMBER")) {
                                    if (!checkColumnExists(db, "BASE_GROUP_MEMBER", BaseGroupMemberDao.Properties.ReadStart.columnName)) {
                                        db.execSQL("ALTER TABLE BASE_GROUP_MEMBER ADD COLUMN "+ BaseGroupMemberDao.Properties.ReadStart.columnName +" INTEGER");
                                    }
                                    if (!checkColumnExists(db, "BASE_GROUP_MEMBER", BaseGroupMemberDao.Properties.ReadEnd.columnName)) {
                                        db.execSQL("ALTER TABLE BASE_GROUP_MEMBER ADD COLUMN "+ BaseGroupMemberDao.Properties.ReadEnd.columnName +" INTEGER");
                                    }
                                }

                                // The new-friend table and, through the fall-through, the group
                                // member table are dropped with their rows. createAllTables after
                                // the loop brings them back empty with the current columns.
                                BaseNewFriendDao.dropTable(db, true);
                                // fall through: the group member table is dropped as well
                            case 1007:
                                BaseGroupMemberDao.dropTable(db, true);
                                break;

                            case 1008:
                                // Here InputText is added immediately and RoomName through the
                                // pending statement, so both columns are added in the same step.
                                if (!checkColumnExists(db, "BASE_CHAT_ROOM", BaseChatRoomDao.Properties.InputText.columnName)) {
                                    db.execSQL("ALTER TABLE BASE_CHAT_ROOM ADD COLUMN " + BaseChatRoomDao.Properties.InputText.columnName + " TEXT");
                                }

                                if (!checkColumnExists(db, "BASE_CHAT_ROOM", BaseChatRoomDao.Properties.RoomName.columnName)) {
                                    sgl = "ALTER TABLE BASE_CHAT_ROOM ADD COLUMN "+ BaseChatRoomDao.Properties.RoomName.columnName+" TEXT";
                                }
                                break;
                            case 1009:
                                // AuthCode is queued through the pending statement and runs right
                                // after this switch.
                                if (!checkColumnExists(db, "BASE_GROUP", BaseGroupDao.Properties.AuthCode.columnName)) {
                                    sgl = "ALTER TABLE BASE_GROUP ADD COLUMN " + BaseGroupDao.Properties.AuthCode.columnName + " TEXT";
                                }
                                break;

                            case 1010:
                                // Rows that existed before the 1006 columns were added hold NULL.
                                // These updates turn NULL into 0 so the counters compare and add
                                // like numbers. ISNULL is SQLite's postfix form of IS NULL.
                                db.execSQL("UPDATE BASE_MESSAGE SET " + BaseMessageDao.Properties.ReadCount.columnName+ " = 0"
                                        + " WHERE " + BaseMessageDao.Properties.ReadCount.columnName + " ISNULL");
                                db.execSQL("UPDATE BASE_CHAT_USER SET " + BaseChatUserDao.Properties.ReadStart.columnName+ " = 0"
                                        + " WHERE " + BaseChatUserDao.Properties.ReadStart.columnName + " ISNULL");
                                db.execSQL("UPDATE BASE_CHAT_USER SET " + BaseChatUserDao.Properties.ReadEnd.columnName+ " = 0"
                                        + " WHERE " + BaseChatUserDao.Properties.ReadEnd.columnName + " ISNULL");
                                // From 1006 and 1007 the member table was dropped above and is
                                // recreated by createAllTables below.
                                if (!checkColumnExists(db, "BASE_GROUP_MEMBER", BaseGroupMemberDao.Properties.ReadStart.columnName))
                                    break;
                                db.execSQL("UPDATE BASE_GROUP_MEMBER SET " + BaseGroupMemberDao.Properties.ReadStart.columnName+ " = 0"
                                        + " WHERE " + BaseGroupMemberDao.Properties.ReadStart.columnName + " ISNULL");
                                sgl = "UPDATE BASE_GROUP_MEMBER SET " + BaseGroupMemberDao.Properties.ReadEnd.columnName+ " = 0"
                                        + " WHERE " + BaseGroupMemberDao.Properties.ReadEnd.columnName + " ISNULL";
                                break;
                        }
                        // Running and clearing the pending statement after every step keeps a
                        // statement from one version from running again on the next pass.
                        if(sgl != null) {
                            db.execSQL(sgl);
                            sgl = null;
                        }
                    }
                    // Recreates every table dropped above, and any other table that is missing,
                    // before SQLiteOpenHelper commits the new version.
                    createAllTables(db, true);
                }
                catch (Exception e) {
                    e.printStackTrace();
                    throw e;
                }
            }
        };
        // If onCreate or onUpgrade runs, it runs inside this call while daoMaster is still null,
        // which matters for isTableExists.
        db = helper.getWritableDatabase();
        // DaoMaster and the session wrap this same connection; the DAOs below come from the
        // session and share its identity scope.
        daoMaster = new DaoMaster(db);
        daoSession = daoMaster.newSession();

        baseUserDao = daoSession.getBaseUserDao();
        baseMessageDao = daoSession.getBaseMessageDao();
        baseChatUserDao = daoSession.getBaseChatUserDao();
        baseChatRoomDao = daoSession.getBaseChatRoomDao();
        baseNewFriendDao = daoSession.getBaseNewFriendDao();
        baseCategoryDao = daoSession.getBaseCategoryDao();
        baseContactDao = daoSession.getBaseContactDao();
        baseGroupDao = daoSession.getBaseGroupDao();
        baseGroupMemberDao = daoSession.getBaseGroupMemberDao();
        baseChatUserInfoDao = daoSession.getBaseChatUserInfoDao();
        basePhotoPasteDao = daoSession.getBasePhotoPasteDao();

        // The queue is created empty here.
        updateInstructions = new ConcurrentLinkedQueue();
        initial();
    }

    /**
     * Returns a new QueryBuilder for the DAO's table, or null if the table is still missing after
     * isTableExists has tried to recreate it. Every call gives a new builder, and that matters
     * because where() adds to a builder's conditions rather than replacing them.
     */
    private QueryBuilder checkAndGetQueryBuilder(AbstractDao dao){
        synchronized (this){
            long timeout = System.currentTimeMillis()+30000L;
            // Polls every 50 ms for up to 30000 ms, about 600 checks, then throws. The wait holds
            // the monitor on this, so other callers queue behind it, and dropAllData, which locks
            // the same monitor, cannot run at the same time.
            while (!db.isOpen()){
                Log.i(TAG, "wait db open");
                if (System.currentTimeMillis() > timeout)
                    throw new RuntimeException("db is not open with timeout");
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // The table check runs under the DAO's monitor. Callers that already hold it re-enter the
        // lock, because Java monitors are reentrant.
        synchronized (dao) {
            if(!isTableExists(dao.getDatabase(), dao.getTablename()))
                return null;
            return dao.queryBuilder();
        }
    }

    final boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName){
        boolean result = false ;
        Cursor cursor = db.rawQuery( "PRAGMA table_info(" + tableName + ")", null );
        if ( null != cursor ){
            // 查询并获得columnName在列中的位置
            int nameIndex = cursor.getColumnIndex("name");
            // Stops reading at the first matching row; the cursor is closed in every case where it
            // was returned.
            while (!result && cursor.moveToNext()) {
                if (columnName.equalsIgnoreCase(cursor.getString(nameIndex))) {
                    result = true ;
                }
            }
            cursor.close() ;
        }

        return result ;
    }

    /**
     * Matches messages of MsgType 2 in one room. The builder is returned unbuilt so callers can
     * add further conditions, as getPhotoMessageIndex does.
     */
    private QueryBuilder getPhotoMessageQuery(String chatroomid){
        QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
        qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatroomid),BaseMessageDao.Properties.MsgType.eq((byte) 2));
        return qb;
    }

    /**
     * Makes up to three attempts. Each attempt counts matching sqlite_master rows, returns true on
     * a count above 0, and otherwise sleeps 100 ms and asks DaoMaster to create all tables before
     * trying again. Null arguments give false without querying.
     */
    final boolean isTableExists(SQLiteDatabase db, String tableName) {
        if (tableName == null || db == null)
            return false;
        int mRetry = 3;
        while(mRetry > 0){
            try {
                Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM sqlite_master WHERE type = ? AND name = ?", new String[]{"table", tableName});
                // A closed database or an empty cursor counts as a miss and leads to a retry, not
                // an immediate false.
                if(db.isOpen() && cursor.moveToFirst()){
                    int count = cursor.getInt(0);
                    cursor.close();
                    if(count > 0)
                        return true;
                }
                Log.i(TAG, "retry db init");
                Thread.sleep(100);
                // During onUpgrade daoMaster is still null, so this call throws and the catch uses
                // up the attempt. A missing table there costs about 300 ms of sleeps before false.
                DaoMaster.createAllTables(daoMaster.getDatabase(), true);
                mRetry--;
            } catch (Exception e) {
                e.printStackTrace();
                mRetry--;
            }
        }
        return false;
    }


    /**
     * Inserts the group only when no row has its Gid, so an existing group keeps its stored
     * values. Use upDateGroup to overwrite. A missing table makes this a no-op.
     */
    public void addGroup(BaseGroup data) {
        synchronized (baseGroupDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupDao);
            if(qb == null)
                return;
            qb.where(BaseGroupDao.Properties.Gid.eq(data.getGid()));
            if (qb.count() == 0)
                baseGroupDao.insertOrReplaceInTx(data);
        }
    }

    public void addGroup(List<BaseGroup> datas) {
        synchronized (baseGroupDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupDao);
            if(qb == null)
                return;
            // A fresh builder is fetched for each item; reusing one would AND every earlier Gid
            // condition into the next count.
            for (BaseGroup data : datas) {
                qb = checkAndGetQueryBuilder(baseGroupDao);
                qb.where(BaseGroupDao.Properties.Gid.eq(data.getGid()));
                if (qb.count() == 0)
                    baseGroupDao.insertOrReplaceInTx(data);
            }
        }
    }


    /**
     * Membership is identified by the pair Gid and MoloKey; an existing pair is left unchanged.
     */
    public void addGroupMember(BaseGroupMember data) {
        synchronized (baseGroupMemberDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupMemberDao);
            if(qb == null)
                return;
            qb.where(BaseGroupMemberDao.Properties.Gid.eq(data.getGid()),
                    BaseGroupMemberDao.Properties.MoloKey.eq(data.getMoloKey()));
            if (qb.count() == 0)
                baseGroupMemberDao.insertOrReplaceInTx(data);
        }
    }

    /**
     * True means no stored message has this MsgID, so the ID is free to use. containsMessage asks
     * the opposite question.
     */
    public boolean checkClientMsgID(long clientMsgID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.MsgID.eq(clientMsgID));
            return qb.count() == 0;
        }
    }

    /**
     * True only for exactly one room with this ID and a non-zero SortTime. Rooms with SortTime 0
     * are the ones deleteTempChatroom removes and the sorted room lists leave out.
     */
    public boolean containsChatroom(String chatroomID) {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.where(BaseChatRoomDao.Properties.ChatRoomID.eq(chatroomID),
                    BaseChatRoomDao.Properties.SortTime.notEq(0));
            return qb.count() == 1;
        }
    }

    /**
     * True only when exactly one row has the MsgID; zero rows or duplicates both give false.
     */
    public boolean containsMessage(long clientMsgID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.MsgID.eq(clientMsgID));
            return qb.count() == 1;
        }
    }

    /**
     * Messages are deleted first under the message lock, then the room under the room lock. No
     * transaction or lock spans both steps.
     */
    public void deleteChatRdeleteChatRoomoom(String chatroomID) {
        deleteMessageByChatRoom(chatroomID);
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.where(BaseChatRoomDao.Properties.ChatRoomID.eq(chatroomID));
            // Rows are deleted in SQL without detaching them from the session's identity scope, so
            // entity objects already loaded for these rows remain in the session cache.
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * A contact is identified by the pair of country code and phone number; every row matching
     * both is deleted.
     */
    public void deleteContact(int countryCode, long phoneNumber) {
        synchronized (baseContactDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseContactDao);
            qb.where(BaseContactDao.Properties.CountryCode.eq(countryCode),
                    BaseContactDao.Properties.PhoneNumber.eq(phoneNumber));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void deleteGroup(String gid) {
        synchronized (baseGroupDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupDao);
            qb.where(BaseGroupDao.Properties.Gid.eq(gid));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void deleteGroupMember(String gid, String moloKey) {
        synchronized (baseGroupMemberDao) {
            // Empty or null IDs return before any query, so a blank key never widens the delete to
            // a whole group.
            if(TextUtils.isEmpty(gid) || TextUtils.isEmpty(moloKey))
                return;
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupMemberDao);
            if(qb == null)
                return;
            qb.where(BaseGroupMemberDao.Properties.Gid.eq(gid),
                    BaseGroupMemberDao.Properties.MoloKey.eq(moloKey));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Removes every member row of the group in one delete statement.
     */
    public void deleteGroupMemberList(String gid) {
        synchronized (baseGroupMemberDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupMemberDao);
            qb.where(BaseGroupMemberDao.Properties.Gid.eq(gid));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    public void deleteMessage(long msgID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.MsgID.eq(msgID));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Deletes by primary key in one transaction; keys with no row are skipped without error.
     */
    public void deleteMessageBatch(List<Long> msgIDs) {
        synchronized (baseMessageDao) {
            baseMessageDao.deleteByKeyInTx(msgIDs);
        }
    }

    /**
     * Deletes every message row whose ChatRoomID matches, in a single statement.
     */
    public void deleteMessageByChatRoom(String chatroomID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatroomID));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Deletes every paste stored under this IconLocation value, which getPhotoPaste calls the
     * bucket.
     */
    public void deletePhotoPaste(int iconlocation){
        synchronized (basePhotoPasteDao){
            QueryBuilder qb = checkAndGetQueryBuilder(basePhotoPasteDao);
            qb.where(BasePhotoPasteDao.Properties.IconLocation.eq(iconlocation));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Removes every room whose SortTime is 0, the rooms the sorted lists and containsChatroom
     * already treat as absent.
     */
    public void deleteTempChatroom() {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.where(BaseChatRoomDao.Properties.SortTime.eq(0));
            qb.buildDelete().executeDeleteWithoutDetachingEntities();
        }
    }

    /**
     * Drops and recreates the tables through DaoMaster's own table list. It locks this, the same
     * monitor as the open-wait, not the DAO monitors that other methods hold.
     */
    public synchronized void dropAllData() {
        DaoMaster.dropAllTables(daoMaster.getDatabase(), true);
        DaoMaster.createAllTables(daoMaster.getDatabase(), true);
    }

    /**
     * Returns the highest SortTime over all rooms, or 0 when there are no rooms.
     */
    public long getAllChatroomLastMsgTime() {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.orderDesc(BaseChatRoomDao.Properties.SortTime);
            qb.limit(1);
            BaseChatRoom chatRoom = (BaseChatRoom) qb.unique();
            if (chatRoom != null) {
                return chatRoom.getSortTime();
            }
            return 0;
        }
    }

    /**
     * Newest contacts first, by descending ContactID.
     */
    public List<BaseContact> getAllContactList() {
        synchronized (baseContactDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseContactDao);
            qb.orderDesc(BaseContactDao.Properties.ContactID);
            return (List<BaseContact>) qb.list();
        }
    }

    public ConcurrentHashMap<String, byte[]> getAllContractList(int channelid) {
        ConcurrentHashMap<String, byte[]> hashMap = new ConcurrentHashMap<String, byte[]>();
        return hashMap;
    }

    /**
     * Collects only the MsgIDs of rooms' messages with the given type and status 2; the entities
     * themselves are not returned.
     */
    public List<Long> getAllMediaMessageByCRID(String chatRoomID, int msgType) {
        synchronized (baseMessageDao) {
            List<Long> list = new ArrayList<Long>();
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID),
                    BaseMessageDao.Properties.MsgType.eq(String.valueOf(msgType)),
                    BaseMessageDao.Properties.Status.eq((byte) 2));
            List<BaseMessage> result = qb.list();
            for (BaseMessage b : result) {
                list.add(b.getMsgID());
            }
            return list;
        }
    }

    /**
     * MsgIDs come back in whatever order SQLite returns them, since no ordering is set.
     */
    public List<Long> getAllMessageByCRID(String chatRoomID) {
        synchronized (baseMessageDao) {
            List<Long> list = new ArrayList<Long>();
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID));
            List<BaseMessage> result = qb.list();
            for (BaseMessage b : result) {
                list.add(b.getMsgID());
            }
            return list;
        }
    }

    /**
     * The lazy list keeps a database cursor open while it is in use; callers must close it when
     * done.
     */
    public LazyList<BaseMessage> getAllPhotoMessageByCRID(String chatRoomID){
        synchronized (baseMessageDao){
            return getPhotoMessageQuery(chatRoomID).listLazy();
        }
    }

    public List<BaseUser> getAllPlayerListByClassID(int classID) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.ClassID.eq(classID));
            Query query = qb.build();
            return query.list();
        }
    }

    /**
     * Sorted by ShowName ascending; SQLite's default collation compares the text byte by byte.
     */
    public List<BaseUser> getAllPlayerListByRelation(int relationType) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.RelationType.eq(relationType));
            qb.orderAsc(BaseUserDao.Properties.ShowName);
            Query query = qb.build();
            return query.list();
        }
    }

    /**
     * MsgIDs in display order. For example, A(status 2, SendTime 5), B(status 0, SendTime 1) and
     * C(status 2, SendTime 3) give C, A, B.
     */
    public List<Long> getAllSortMessageByCRID(String chatRoomID) {
        synchronized (baseMessageDao) {
            List<Long> list = new ArrayList<Long>();
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID));
            // The CASE gives status-0 rows the key 0 and every other row 1; sorting that key DESC
            // puts status-0 rows after all others, and SendTime then orders within each group.
            qb.orderRaw(String.format("case when %s = %d then 0 else 1 end DESC",BaseMessageDao.Properties.Status.columnName,(byte)0));
            qb.orderAsc(BaseMessageDao.Properties.SendTime);
            List<BaseMessage> result = qb.list();
            for (BaseMessage b : result) {
                list.add(b.getMsgID());
            }
            return list;
        }
    }

    /**
     * unique() returns null when nothing matches and throws if more than one row shares the
     * CategoryID.
     */
    public BaseCategory getCategory(int id) {
        synchronized (baseCategoryDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseCategoryDao);
            qb.where(BaseCategoryDao.Properties.CategoryID.eq(id));
            return (BaseCategory) qb.unique();
        }
    }

    public List<BaseCategory> getCategoryList() {
        synchronized (baseCategoryDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseCategoryDao);
            return qb.list();
        }
    }

    /**
     * Any exception, including one from a missing table, yields an empty list, so callers never
     * receive null from this method.
     */
    public List<BaseCategory> getCategoryListBySort() {
        synchronized (baseCategoryDao) {
            try {
                QueryBuilder qb = checkAndGetQueryBuilder(baseCategoryDao);
                qb.orderAsc(BaseCategoryDao.Properties.Sort);
                if(qb.list() != null) {
                    return qb.list();
                } else {
                    return new ArrayList<BaseCategory>();
                }
            } catch (Exception e) {
                return new ArrayList<BaseCategory>();
            }
        }
    }

    /**
     * Users filed under this category with RelationType 1, sorted by ShowName.
     */
    public List<BaseUser> getCategoryUser(int categoryID) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.ClassID.eq(categoryID),
                    BaseUserDao.Properties.RelationType.eq(1));
            qb.orderAsc(BaseUserDao.Properties.ShowName);
            return qb.list();
        }
    }

    public BaseChatRoom getChatRoomByCRID(String chatRoomID) {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.where(BaseChatRoomDao.Properties.ChatRoomID.eq(chatRoomID));
            return (BaseChatRoom) qb.unique();
        }
    }

    /**
     * The search text is wrapped in % for a contains match. SQLite LIKE ignores ASCII case, and a
     * % or _ inside query also acts as a wildcard. Rooms with SortTime 0 are excluded.
     */
    public List<BaseChatRoom> getChatRoomBySearch(String query) {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.where(BaseChatRoomDao.Properties.SortTime.gt(0),
                    BaseChatRoomDao.Properties.RoomName.like("%"+query+"%"));
            qb.orderDesc(BaseChatRoomDao.Properties.SortTime);
            return qb.list();
        }
    }

    public List<BaseChatRoom> getChatRoomList() {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            return qb.list();
        }
    }

    /**
     * Newest room first, by SortTime; rooms with SortTime 0 are left out.
     */
    public List<BaseChatRoom> getChatRoomListBySortTime() {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.where(BaseChatRoomDao.Properties.SortTime.gt(0));
            qb.orderDesc(BaseChatRoomDao.Properties.SortTime);
            return qb.list();
        }
    }

    /**
     * Returns null when no row has the key. limit(1) keeps unique() from throwing when several
     * rows share it, giving just one of them.
     */
    public BaseChatUserInfo getChatUserInfo(String moloKey){
        synchronized (baseChatUserInfoDao){
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatUserInfoDao);
            qb.where(BaseChatUserInfoDao.Properties.UMoloKey.eq(moloKey));
            qb.limit(1);
            if(qb.count() == 0)
                return null;
            else
                return (BaseChatUserInfo)qb.unique();
        }
    }

    public List<BaseChatUserInfo> getChatUserInfoList(String moloKey) {
        synchronized (baseChatUserInfoDao){
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatUserInfoDao);
            qb.where(BaseChatUserInfoDao.Properties.UMoloKey.eq(moloKey));
            return qb.list();
        }
    }

    /**
     * LIKE without wildcards acts as a case-insensitive equality on ASCII, but any % or _ in
     * roomID matches as a pattern.
     */
    public List<BaseChatUser> getChatroomAllUsers(String roomID) {
        synchronized (baseChatUserDao){
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatUserDao);
            qb.where(BaseChatUserDao.Properties.ChatroomID.like(roomID));
            return qb.list();
        }
    }

    /**
     * Get-or-create: when no row pairs the room and key, a new row holding only those two fields
     * is inserted and returned. The DAO lock keeps two callers in this class from both inserting
     * it.
     */
    public BaseChatUser getChatroomUser(String roomID, String key) {
        synchronized (baseChatUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatUserDao);
            qb.where(BaseChatUserDao.Properties.ChatroomID.eq(roomID),
                    BaseChatUserDao.Properties.MoloKey.eq(key));
            qb.limit(1);
            BaseChatUser result = (BaseChatUser) qb.unique();
            if(result == null){
                result = new BaseChatUser();
                result.setChatroomID(roomID);
                result.setMoloKey(key);
                baseChatUserDao.insertInTx(result);
            }
            return result;
        }
    }

    /**
     * Null means no contact with this country code and phone number; otherwise one matching row is
     * returned.
     */
    public BaseContact getContact(int countryCode, long phoneNumber) {
        synchronized (baseContactDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseContactDao);
            qb.where(BaseContactDao.Properties.CountryCode.eq(countryCode),
                    BaseContactDao.Properties.PhoneNumber.eq(phoneNumber));
            qb.limit(1);
            if (qb.count() == 0)
                return null;
            else
                return (BaseContact) qb.unique();
        }
    }

    public List<BaseContact> getContractList() {
        return new ArrayList<BaseContact>();
    }

    /**
     * Favourites restricted to RelationType 1 and to any ClassID except
     * MoloUser.CLASS_HIDDENCLASS.
     */
    public List<BaseUser> getFavoriteList() {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.IsFavorite.eq(true),
                    BaseUserDao.Properties.RelationType.eq(1),
                    BaseUserDao.Properties.ClassID.notEq(MoloUser.CLASS_HIDDENCLASS));
            Query query = qb.build();
            return query.list();
        }
    }

    /**
     * Same filter as the favourites minus IsFavorite. Also drops the row whose MoloKey is the
     * given key, so a caller's own entry is left out.
     */
    public List<BaseUser> getFriendList(String moloKey) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.RelationType.eq(1),
                    BaseUserDao.Properties.ClassID.notEq(MoloUser.CLASS_HIDDENCLASS),
                    BaseUserDao.Properties.MoloKey.notEq(moloKey));
            qb.orderAsc(BaseUserDao.Properties.ShowName);
            Query query = qb.build();
            return query.list();
        }
    }

    /**
     * Paging forward by ContactID. For example, id 0 and limit 50 return the 50 lowest IDs, and
     * passing the last returned ID fetches the next page.
     */
    public List<BaseContact> getGreaterThanContactIDList(int id,int limit){
        synchronized (baseContactDao){
            QueryBuilder qb = checkAndGetQueryBuilder(baseContactDao);
            qb.where(BaseContactDao.Properties.ContactID.gt(id));
            qb.limit(limit);
            qb.orderAsc(BaseContactDao.Properties.ContactID);
            List<BaseContact> list = qb.list();
            return list;
        }
    }

    public BaseGroup getGroup(String gid) {
        synchronized (baseGroupDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupDao);
            qb.where(BaseGroupDao.Properties.Gid.eq(gid));
            return (BaseGroup) qb.unique();
        }
    }

    public List<BaseGroup> getGroupAndMulitList() {
        synchronized (baseGroupDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupDao);
            return qb.list();
        }
    }

    /**
     * Every group membership row of one user, across all groups.
     */
    public List<BaseGroupMember> getGroupFriendList(String moloKey) {
        synchronized (baseGroupMemberDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupMemberDao);
            qb.where(BaseGroupMemberDao.Properties.MoloKey.eq(moloKey));
            return qb.list();
        }
    }

    /**
     * Types 0 and 2 only, sorted by Name; getGroupMulitList returns type 1 and
     * getGroupAndMulitList all types.
     */
    public List<BaseGroup> getGroupList() {
        synchronized (baseGroupDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupDao);
            qb.where(qb.or(BaseGroupDao.Properties.Type.eq(0), BaseGroupDao.Properties.Type.eq(2)));
            qb.orderAsc(BaseGroupDao.Properties.Name);
            return qb.list();
        }
    }

    /**
     * Empty or null arguments, a missing table or an empty member table all return null before the
     * lookup.
     */
    public BaseGroupMember getGroupMember(String gid, String moloKey) {
        synchronized (baseGroupMemberDao) {
            if(TextUtils.isEmpty(gid) || TextUtils.isEmpty(moloKey))
                return null;
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupMemberDao);
            // The count runs before the where clause is added, so it counts the whole member
            // table, not this group.
            if(qb == null || qb.count() <= 0)
                return null;
            qb.where(BaseGroupMemberDao.Properties.Gid.eq(gid),
                    BaseGroupMemberDao.Properties.MoloKey.eq(moloKey));
            qb.limit(1);
            return (BaseGroupMember) qb.unique();
        }
    }

    public List<BaseGroupMember> getGroupMemberList(String gid) {
        synchronized (baseGroupMemberDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupMemberDao);
            qb.where(BaseGroupMemberDao.Properties.Gid.eq(gid));
            return qb.list();
        }
    }

    public List<BaseGroup> getGroupMulitList() {
        synchronized (baseGroupDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseGroupDao);
            qb.where(BaseGroupDao.Properties.Type.eq(1));
            return qb.list();
        }
    }

    /**
     * Returns one member of the group whose Permission is 1, or null. It takes no DAO lock, unlike
     * the other member reads.
     */
    public BaseGroupMember getGroupPermission(String gid) {
        if(TextUtils.isEmpty(gid))
            return null;
        QueryBuilder qb = checkAndGetQueryBuilder(baseGroupMemberDao);
        if(qb == null || qb.count() <= 0)
            return null;
        qb.where(BaseGroupMemberDao.Properties.Gid.eq(gid),
                BaseGroupMemberDao.Properties.Permission.eq((byte) 1));
        qb.limit(1);
        return (BaseGroupMember)qb.unique();
    }

    /**
     * The room with the highest positive SortTime, or null when every room has SortTime 0 or there
     * are none.
     */
    public BaseChatRoom getLastChatroom() {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.where(BaseChatRoomDao.Properties.SortTime.gt(0));
            qb.orderDesc(BaseChatRoomDao.Properties.SortTime);
            qb.limit(1);
            return (BaseChatRoom) qb.unique();
        }
    }

    /**
     * Returns 0 for an empty table, otherwise the highest ContactID narrowed to int.
     */
    public int getLastContactID() {
        synchronized (baseContactDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseContactDao);
            qb.orderDesc(BaseContactDao.Properties.ContactID);
            qb.limit(1);
            if (qb.count() == 0)
                return 0;
           else
                return (int)((BaseContact) qb.unique()).getContactID();
        }
    }

    /**
     * Uses the display ordering with SendTime reversed. The status key still puts status-0 rows
     * last, so this returns the newest message whose status is not 0, and a status-0 one only when
     * the room has nothing else.
     */
    public BaseMessage getLastMessage(String chatRoomID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID));
            qb.orderRaw(String.format("case when %s = %d then 0 else 1 end DESC",BaseMessageDao.Properties.Status.columnName,(byte)0));
            qb.orderDesc(BaseMessageDao.Properties.SendTime);
            qb.limit(1);
            return (BaseMessage) qb.unique();
        }
    }

    /**
     * Returns the message at zero-based position index in the getAllSortMessageByCRID order, or
     * null when index is past the end.
     */
    public BaseMessage getMessage(String chatRoomID, int index) {
        long start = System.currentTimeMillis();
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID));
            qb.orderRaw(String.format("case when %s = %d then 0 else 1 end DESC",BaseMessageDao.Properties.Status.columnName,(byte)0));//未发送的消息排在最后
            qb.orderAsc(BaseMessageDao.Properties.SendTime);
            qb.offset(index);
            qb.limit(1);
            return (BaseMessage) qb.unique();
        }
    }

    /**
     * Looks up by MsgID across all rooms and logs the elapsed milliseconds.
     */
    public BaseMessage getMessageByMsgID(long msgID) {
        long start = System.currentTimeMillis();
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.MsgID.eq(msgID));
            BaseMessage baseMessage = (BaseMessage) qb.build().unique();
            long tt = System.currentTimeMillis();
            Log.i("getSortMsgByRange", "" + (tt - start));
            return baseMessage;
        }
    }

    /**
     * The range is half-open: startMsgID is excluded and endMsgID included, so 100 and 105 give
     * IDs 101 to 105.
     */
    public List<BaseMessage> getMessageByReange(String chatRoomID, long startMsgID, long endMsgID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID),
                    BaseMessageDao.Properties.MsgID.gt(startMsgID),
                    BaseMessageDao.Properties.MsgID.le(endMsgID));
            return qb.list();
        }
    }

    public int getMessageCount(String chatRoomID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID));
            return (int) qb.count();
        }
    }

    /**
     * Counts messages up to and including MsgID with status 4 or 2 and a MsgType other than 0; all
     * conditions are ANDed.
     */
    public int getMessageCount(String chatRoomID, long MsgID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID),
                    BaseMessageDao.Properties.MsgID.le(MsgID),
                    qb.or(BaseMessageDao.Properties.Status.eq((byte) 4), BaseMessageDao.Properties.Status.eq((byte) 2)),
                    BaseMessageDao.Properties.MsgType.notEq((byte) 0));

            return (int) qb.count();
        }
    }

    /**
     * Counts exactly the rows getMessageRange would return: status 2, with MsgID in the half-open
     * range.
     */
    public int getMessageCountByReange(String chatRoomID, long startMsgID, long endMsgID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID),
                    BaseMessageDao.Properties.Status.eq((byte) 2),
                    BaseMessageDao.Properties.MsgID.gt(startMsgID),
                    BaseMessageDao.Properties.MsgID.le(endMsgID));
            return (int) qb.count();
        }
    }

    /**
     * Estimates the message's zero-based index in the display ordering by counting rows that sort
     * at or before it. It returns 0 when the message is not found.
     */
    public int getMessagePossiblePosition(String chatRoomID, long msgID) {
        BaseMessage message = getMessageByMsgID(msgID);
        int index = 0;
        if(message != null) {
            synchronized (baseMessageDao) {
                QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
                // Example: a room with 5 messages of non-zero status and status-0 messages at
                // SendTime 10 and 20. The one at 20 gets 5 + 2 - 1 = 6. Rows sharing its SendTime
                // all count, so among ties the index is the last possible slot.
                if(message.getStatus() == 0){
                    qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID),BaseMessageDao.Properties.Status.notEq((byte) 0));
                    index += (int)qb.count();
                    QueryBuilder qb2 = checkAndGetQueryBuilder(baseMessageDao);
                    qb2.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID), BaseMessageDao.Properties.SendTime.le(message.getSendTime()),
                            BaseMessageDao.Properties.Status.eq((byte) 0));
                    index += (int)qb2.count();
                }else {
                    qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID), BaseMessageDao.Properties.SendTime.le(message.getSendTime()),
                            BaseMessageDao.Properties.Status.notEq((byte) 0));
                    index += (int)qb.count();
                }
                return index -1;
            }
        }else{
            return 0;
        }
    }

    /**
     * Like getMessageByReange but limited to status-2 rows.
     */
    public List<BaseMessage> getMessageRange(String chatRoomID, long startMsgID, long endMsgID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID),
                    BaseMessageDao.Properties.Status.eq((byte) 2),
                    BaseMessageDao.Properties.MsgID.gt(startMsgID),
                    BaseMessageDao.Properties.MsgID.le(endMsgID));
            return qb.list();
        }
    }

    /**
     * Null unless a RelationType 1 user has this country code and phone number; limit(1) keeps
     * unique() from throwing on duplicates.
     */
    public BaseUser getMyFriendContact(int countryCode, long phoneNumber) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.CountryCode.eq(countryCode),
                    BaseUserDao.Properties.PhoneNumber.eq(phoneNumber),
                    BaseUserDao.Properties.RelationType.eq(1));
            qb.limit(1);
            if (qb.count() == 0)
                return null;
            else
                return (BaseUser) qb.unique();
        }

    }

    public List<BaseNewFriend> getNewFriendList() {
        synchronized (baseNewFriendDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseNewFriendDao);
            return qb.list();
        }
    }

    /**
     * Friends created after syncTime; rows whose CreateTime equals syncTime are excluded.
     */
    public List<BaseUser> getNewPlayerList(long syncTime) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.CreateTime.gt(syncTime),
                    BaseUserDao.Properties.RelationType.eq(1));
            Query query = qb.build();
            return query.list();
        }
    }

    public List<BaseContact> getNotFriendContactList() {
        synchronized (baseContactDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseContactDao);
            qb.where(BaseContactDao.Properties.IsFriend.eq(false),
                    BaseContactDao.Properties.State.eq((byte) 1));
            qb.orderDesc(BaseContactDao.Properties.ContactID);
            return qb.list();
        }
    }

    /**
     * Like the overload above but only ContactIDs at or below lastContactID, newest first.
     */
    public List<BaseContact> getNotFriendContactList(int lastContactID) {
        synchronized (baseContactDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseContactDao);
            qb.where(BaseContactDao.Properties.IsFriend.eq(false),
                    BaseContactDao.Properties.State.eq((byte) 1),
                    BaseContactDao.Properties.ContactID.le(lastContactID));
            qb.orderDesc(BaseContactDao.Properties.ContactID);
            return qb.list();
        }
    }

    /**
     * Messages with status 1 or 0; resetSendingMessage turns status 1 into 0.
     */
    public List<BaseMessage> getNotSentMessages() {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.whereOr(BaseMessageDao.Properties.Status.eq((byte) 1),
                    BaseMessageDao.Properties.Status.eq((byte) 0));
            return qb.list();
        }
    }

    /**
     * Returns the Moloid of every user with this RelationType. If reading one fails, the error is
     * printed and the IDs gathered so far are returned.
     */
    public ArrayList<Long> getNowFriendList(int type) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.RelationType.eq(type));
            Query query = qb.build();
            List<BaseUser> user =  query.list();
            ArrayList<Long> Friend = new ArrayList<Long>();
            try{
                for(BaseUser b :user){
                    Friend.add(b.getMoloid());
                }
            }catch (Exception e){
                System.out.println(e+"找真好友");
            }
            return Friend;
        }
    }

    public List<BaseUser> getOfficialUser() {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.RelationType.eq(6));
            return qb.list();
        }
    }

    /**
     * Counts the room's MsgType 2 messages with MsgID at or below msgid and subtracts one, giving
     * -1 when none match.
     */
    public int getPhotoMessageIndex(String chatroomid, long msgid){
        synchronized (baseMessageDao){
            QueryBuilder qb = getPhotoMessageQuery(chatroomid);
            qb.where(BaseMessageDao.Properties.MsgID.le(msgid));
            return (int)qb.count()-1;
        }
    }

    /**
     * Lookup by IconST and IconLocation; null when absent, one row otherwise.
     */
    public BasePhotoPaste getPhotoPaste(long imageID, int bucket){
        synchronized (basePhotoPasteDao){
            QueryBuilder qb = checkAndGetQueryBuilder(basePhotoPasteDao);
            qb.where(BasePhotoPasteDao.Properties.IconST.eq(imageID),BasePhotoPasteDao.Properties.IconLocation.eq(bucket));
            qb.limit(1);
            if(qb.count() == 0)
                return null;
            else
                return (BasePhotoPaste)qb.unique();
        }
    }

    /**
     * Lookup by sender MoloKey and IconST; null when absent, one row otherwise.
     */
    public BasePhotoPaste getPhotoPaste(String androidSn, long imageID){
        synchronized (basePhotoPasteDao){
            QueryBuilder qb = checkAndGetQueryBuilder(basePhotoPasteDao);
            qb.where(BasePhotoPasteDao.Properties.SendMolokey.eq(androidSn),BasePhotoPasteDao.Properties.IconST.eq(imageID));
            qb.limit(1);
            if(qb.count() == 0)
                return null;
            else
                return (BasePhotoPaste)qb.unique();
        }
    }

    public List<BasePhotoPaste> getPhotoPasteList(){
        synchronized (basePhotoPasteDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(basePhotoPasteDao);
            return qb.list();
        }
    }

    /**
     * Excludes RelationType 4 and takes the row with the latest SyncTime, so duplicate Moloid rows
     * resolve to the newest. Any database error is logged and gives null.
     */
    public BaseUser getPlayer(long moloid) {
        synchronized (baseUserDao) {
            try{
                QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
                if(qb == null)
                    return null;
                qb.where(BaseUserDao.Properties.Moloid.eq(moloid),BaseUserDao.Properties.RelationType.notEq(4));
                qb.orderDesc(BaseUserDao.Properties.SyncTime);
                // The query runs once for the size check and again for the row.
                if(qb.list().size() > 0)
                    return (BaseUser) qb.list().get(0);
                else
                    return null;
            }catch (Exception e){
                Log.e("debug", "db exception");
            }
            return null;
        }
    }

    /**
     * Excludes RelationType 4. unique() throws when several rows match, and the catch turns that
     * into null, as it does for a missing table.
     */
    public BaseUser getPlayer(String moloKey) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            if(qb == null)
                return null;
            try {
                // This count runs before the where clause, so it is non-zero whenever the user
                // table has any row.
                if(qb.count() <= 0)
                    return null;
                qb.where(BaseUserDao.Properties.MoloKey.eq(moloKey),BaseUserDao.Properties.RelationType.notEq(4));

                return (BaseUser) qb.unique();
            } catch (Exception e) {
                return null;
            }
        }
    }

    /**
     * True only when exactly one RelationType 1 row has this MoloKey.
     */
    public boolean getPlayerAmIAddHerByMoloKey(String moloKey) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.RelationType.eq(1),
                    BaseUserDao.Properties.MoloKey.eq(moloKey));
            return qb.count() == 1;
        }
    }

    public List<BaseUser> getPlayerBlcakList() {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.RelationType.eq(3));
            return qb.list();
        }
    }

    /**
     * Among matching users not of RelationType 4, picks the one with the earliest
     * NotifyUpdateTime.
     */
    public BaseUser getPlayerByCRID(String chatroomKey) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.ChatroomKey.eq(chatroomKey),
                    BaseUserDao.Properties.RelationType.notEq(4));
            qb.orderAsc(BaseUserDao.Properties.NotifyUpdateTime);
            qb.limit(1);
            return (BaseUser) qb.unique();
        }
    }

    /**
     * unique() throws if several users share the PlayerID, and returns null if none does.
     */
    public BaseUser getPlayerByPlayerID(long playerID) {
        synchronized (baseUserDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
            qb.where(BaseUserDao.Properties.PlayerID.eq(playerID));
            return (BaseUser) qb.unique();
        }
    }

    public List<BaseMessage> getPushMessage(){
        synchronized (baseMessageDao){
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.Status.eq((byte) 4));
            return qb.list();
        }
    }

    /**
     * Counts the room's messages of status 4 or 2 with MsgType not 0 that either have MsgID up to
     * MsgID or were sent by key. The two or() groups are ANDed with the other conditions.
     */
    public int getReadMessageCount(String chatRoomID, String key, long MsgID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID),
                    qb.or(BaseMessageDao.Properties.Status.eq((byte) 4), BaseMessageDao.Properties.Status.eq((byte) 2)),
                    qb.or(BaseMessageDao.Properties.MsgID.le(MsgID), BaseMessageDao.Properties.SenderID.eq(key)),
                    BaseMessageDao.Properties.MsgType.notEq((byte) 0));
            return (int) qb.count();
        }

    }

    public List<BaseMessage> getRoomMessages(String chatRoomID){
        synchronized  (baseMessageDao){
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID));
            return qb.list();
        }
    }

    /**
     * Text messages of status 2 whose content contains key. Since every row has status 2, the
     * result is ordered by SendTime alone.
     */
    public List<BaseMessage> getSearchMessage(String chatRoomID, String key){
        synchronized (baseMessageDao){
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID),BaseMessageDao.Properties.MsgType.eq((byte)1),BaseMessageDao.Properties.Status.eq((byte) 2),BaseMessageDao.Properties.Content.like("%"+key+"%"));
            qb.orderRaw(String.format("case when %s = %d then 0 else 1 end DESC",BaseMessageDao.Properties.Status.columnName,(byte)0));
            qb.orderAsc(BaseMessageDao.Properties.SendTime);
            return qb.list();
        }

    }

    /**
     * Same matches as getSearchMessage, but rows load from the cursor on access and are not
     * cached. The caller must close the returned list.
     */
    public LazyList<BaseMessage> getSearchMessageTime(String chatRoomID,String message) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID),
                    BaseMessageDao.Properties.MsgType.eq((byte) 1),
                    BaseMessageDao.Properties.Status.eq((byte) 2),
                    BaseMessageDao.Properties.Content.like("%"+message+"%"));
            qb.orderRaw(String.format("case when %s = %d then 0 else 1 end DESC",BaseMessageDao.Properties.Status.columnName,(byte)0));
            qb.orderAsc(BaseMessageDao.Properties.SendTime);
            return qb.listLazyUncached();
        }
    }

    /**
     * One page in display order: start 20 with pageCount 20 gives positions 20 to 39.
     */
    public List<BaseMessage> getSortMsgByRange(String chatRoomID, int start, int pageCount) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID));
            qb.orderRaw(String.format("case when %s = %d then 0 else 1 end DESC",BaseMessageDao.Properties.Status.columnName,(byte)0));
            qb.orderAsc(BaseMessageDao.Properties.SendTime);
            qb.offset(start).limit(pageCount);
            return (List<BaseMessage>) qb.list();
        }
    }

    /**
     * The whole room in display order as an uncached lazy list; the cursor stays open until the
     * caller closes the list.
     */
    public LazyList<BaseMessage> getSortMsgLazyListByRange(String chatRoomID) {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.ChatRoomID.eq(chatRoomID));
            qb.orderRaw(String.format("case when %s = %d then 0 else 1 end DESC",BaseMessageDao.Properties.Status.columnName,(byte)0));
            qb.orderAsc(BaseMessageDao.Properties.SendTime);
            return qb.listLazyUncached();
        }
    }

    public void initial() {
    }

    /**
     * Creates a category with an empty name and inserts it.
     */
    public CategoryData insertCategory(int classID) {
        synchronized (baseCategoryDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseCategoryDao);
            CategoryData category = new CategoryData();
            category.setCategoryID(classID);
            category.setName("");
            // The count is taken before the insert, so with 3 existing categories the new Sort is
            // 2, and on an empty table it is -1.
            category.setSort((int) (qb.count() - 1));
            baseCategoryDao.insertInTx(category);
            return category;
        }
    }

    /**
     * Inserts only when no room has this ID; an existing room is left untouched.
     * insertOrReplaceChatRoom overwrites instead.
     */
    public void insertChatRoom(BaseChatRoom data) {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.where(BaseChatRoomDao.Properties.ChatRoomID.eq(data.getChatRoomID()));
            if (qb.count() == 0) {
                baseChatRoomDao.insertOrReplaceInTx(data);
            }
        }
    }

    /**
     * Each contact is inserted or replaced by key in one transaction.
     */
    public void insertContact(BaseContact... contact) {
        synchronized (baseContactDao) {
            baseContactDao.insertOrReplaceInTx(contact);
        }
    }

    /**
     * insertInTx-style replace: a message with an existing key overwrites the stored row.
     */
    public void insertMessage(BaseMessage data) {
        synchronized (baseMessageDao) {
            baseMessageDao.insertOrReplaceInTx(data);
        }
    }

    public void insertMessageBatch(List<BaseMessage> data) {
        synchronized (baseMessageDao) {
            baseMessageDao.insertOrReplaceInTx(data);
        }
    }

    /**
     * Stores an entry holding only the MoloID; other fields keep the entity's defaults.
     */
    public void insertNewFriend(long moloID) {
        synchronized (baseNewFriendDao) {
            BaseNewFriend newFriend = new BaseNewFriend();
            newFriend.setMoloID(moloID);
            baseNewFriendDao.insertOrReplaceInTx(newFriend);
        }
    }

    public void insertOrReplaceChatRoom(List<BaseChatRoom> list) {
        synchronized (baseChatRoomDao) {
            baseChatRoomDao.insertOrReplaceInTx(list);
        }
    }

    public void insertPlayer(BaseUser data) {
        synchronized (baseUserDao) {
            baseUserDao.insertInTx(data);
        }
    }

    /**
     * Deletes every message row in every room.
     */
    public void removeAllMessage() {
        synchronized (baseMessageDao) {
            baseMessageDao.deleteAll();
        }
    }

    public void removeCategory(long id) {
        synchronized (baseCategoryDao) {
            baseCategoryDao.deleteByKeyInTx(id);
        }
    }

    public void removeNewFriend(long id) {
        synchronized (baseNewFriendDao) {
            baseNewFriendDao.deleteByKeyInTx(id);
        }
    }

    /**
     * Sets every status-1 message to 0 and writes them back in one transaction; an empty match
     * gives an empty update.
     */
    public void resetSendingMessage() {
        synchronized (baseMessageDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseMessageDao);
            qb.where(BaseMessageDao.Properties.Status.eq((byte) 1));
            List<BaseMessage> list = qb.list();
            for (BaseMessage a : list) {
                // Each entity object is locked while its status changes.
                synchronized (a) {
                    a.setStatus((byte) 0);
                }
            }
            baseMessageDao.updateInTx(list);
        }
    }

    /**
     * Contains-match on ShowName within one category and RelationType 1. Unlike most reads it
     * takes no DAO lock.
     */
    public List<BaseUser> searchCategoryByPlayerShowName(int categoryID, String showName) {
        QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
        qb.where(BaseUserDao.Properties.ClassID.eq(categoryID),
                BaseUserDao.Properties.RelationType.eq(1),
                BaseUserDao.Properties.ShowName.like("%" + showName + "%"));
        return qb.list();
    }

    /**
     * Contains-match on group Name within one Type, without a DAO lock.
     */
    public List<BaseGroup> searchGroupByShowName(String Name, int type) {
        QueryBuilder qb = checkAndGetQueryBuilder(baseGroupDao);
        qb.where(BaseGroupDao.Properties.Name.like("%" + Name + "%"),
                BaseGroupDao.Properties.Type.eq(type));
        return qb.list();
    }

    /**
     * Contains-match on ShowName for one RelationType, leaving out the hidden class, without a DAO
     * lock.
     */
    public List<BaseUser> searchPlayerByShowName(String showName, int type) {
        QueryBuilder qb = checkAndGetQueryBuilder(baseUserDao);
        qb.where(BaseUserDao.Properties.ShowName.like("%" + showName + "%"),
                BaseUserDao.Properties.RelationType.eq(type),
                BaseUserDao.Properties.ClassID.notEq(MoloUser.CLASS_HIDDENCLASS));
        return qb.list();
    }

    /**
     * Inserts the info row, or replaces the row with the same key.
     */
    public void upDateChatUserInfo(BaseChatUserInfo data){
        synchronized (baseChatUserInfoDao){
            baseChatUserInfoDao.insertOrReplaceInTx(data);}
    }

    public void upDateChatUserInfo(List<BaseChatUserInfo> data){
        synchronized (baseChatUserInfoDao){
            baseChatUserInfoDao.insertOrReplaceInTx(data);
        }
    }

    public void upDateGroup(BaseGroup data) {
        synchronized (baseGroupDao) {
            baseGroupDao.insertOrReplaceInTx(data);
        }
    }

    /**
     * The single-member form inserts or replaces; the list form below only updates rows that
     * already exist.
     */
    public void upDateGroupMember(BaseGroupMember data) {
        synchronized (baseGroupMemberDao) {
            baseGroupMemberDao.insertOrReplaceInTx(data);
        }
    }

    public void upDateGroupMember(List<BaseGroupMember> list){
        synchronized (baseGroupMemberDao){
            baseGroupMemberDao.updateInTx(list);
        }
    }

    public void upDatePhotoPaste(BasePhotoPaste data){
        synchronized (basePhotoPasteDao){
            basePhotoPasteDao.insertOrReplaceInTx(data);
        }
    }

    /**
     * Updates existing categories by key in one transaction; nothing new is inserted.
     */
    public void updateCategory(List<BaseCategory> list){
        synchronized (baseCategoryDao) {
            baseCategoryDao.updateInTx(list);
        }
    }

    public void updateCategory(BaseCategory... category) {
        synchronized (baseCategoryDao) {
            baseCategoryDao.updateInTx(category);
        }
    }

    /**
     * Changes the room named by the message only when it exists; otherwise the call does nothing.
     */
    public void updateChatRoomLastMsg(BaseMessage msg) {
        synchronized (baseChatRoomDao) {
            QueryBuilder qb = checkAndGetQueryBuilder(baseChatRoomDao);
            qb.where(BaseChatRoomDao.Properties.ChatRoomID.eq(msg.getChatRoomID()));
            BaseChatRoom chatRoom = (BaseChatRoom) qb.unique();
            if (chatRoom != null) {
                Log.i(TAG, ""+msg.getMsgID());
                // The message's MsgID is what gets stored as LastMsgTime.
                chatRoom.setLastMsgTime(msg.getMsgID());
                chatRoom.setLastMsg(msg.getContent());
                baseChatRoomDao.updateInTx(chatRoom);
            }
        }
    }

    public void updateChatroom(BaseChatRoom... datas) {
        synchronized (baseChatRoomDao) {
            baseChatRoomDao.updateInTx(datas);
            // Reads datas[0], so at least one room must be passed or this throws after the update.
            Log.i(TAG,"db update MsgNotifyTime:"+datas[0].getMsgNotifyTime()+" ReadNotifyTime"+datas[0].getReadNotifyTime());
        }
    }

    public void updateChatroomUser(BaseChatUser data) {
        synchronized (baseChatUserDao) {
            baseChatUserDao.updateInTx(data);
        }
    }

    public void updateChatroomUser(List<BaseChatUser> data){
        synchronized (baseChatUserDao){
            baseChatUserDao.updateInTx(data);
        }
    }

    public void updateContact(BaseContact... datas) {
        synchronized (baseContactDao) {
            baseContactDao.updateInTx(datas);
        }
    }

    /**
     * A single update without an explicit transaction; the row must already exist.
     */
    public void updateMessage(BaseMessage data) {
        synchronized (baseMessageDao) {
            baseMessageDao.update(data);
        }
    }

    public void updateMessages(List<BaseMessage> data) {
        synchronized (baseMessageDao) {
            baseMessageDao.updateInTx(data);
        }
    }

    /**
     * Splits users by PlayerID: IDs already stored are updated and new ones inserted. For example,
     * IDs 7 (stored), 9 (new) and 0 give 7 to update, 9 to insert, and 0 skipped.
     */
    public void updatePlayer(List<BaseUser> datas) {
        // One count query is built with a placeholder PlayerID of 0, then reused with its first
        // parameter reset for each user. It is built before the lock is taken.
        CountQuery cq = checkAndGetQueryBuilder(baseUserDao).where(BaseUserDao.Properties.PlayerID.eq(0)).buildCount();
        List<BaseUser> insert = new ArrayList<>();
        List<BaseUser> update = new ArrayList<>();
        synchronized (baseUserDao) {
            for (BaseUser data : datas) {
                // Users with PlayerID 0 or Moloid 0 are skipped and never written.
                if(data.getPlayerID() == 0 || data.getMoloid() == 0)
                    continue;
                cq.setParameter(0, data.getPlayerID());
                if (cq.count() == 0) {
                    insert.add(data);
                } else {
                    update.add(data);
                }
            }
            // Inserts and updates run as two separate transactions, after every row has been
            // classified.
            baseUserDao.insertInTx(insert);
            baseUserDao.updateInTx(update);
        }
    }
}
