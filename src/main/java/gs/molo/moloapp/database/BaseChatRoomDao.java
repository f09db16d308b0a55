/*
 * Maps BaseChatRoom objects to the BASE_CHAT_ROOM table for greenDAO, keyed by the room's text id.
 * It creates and drops the table, binds entity fields to a prepared statement, and builds or
 * refills entities from cursor rows. Four text columns are nullable and are bound only when set,
 * while all numeric and flag columns are NOT NULL, and the boolean flag is stored as 1 or 0.
 * Column order, Properties ordinals, bind indices and cursor offsets must stay aligned whenever a
 * column is added.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class BaseChatRoomDao extends AbstractDao<BaseChatRoom, String> {
    
    public static final String TABLENAME = "BASE_CHAT_ROOM";

    /**
     * Properties of entity BaseChatRoom.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The room id is the only primary-key property, and its String type makes the DAO key a
         * String.
         */
        public final static Property ChatRoomID = new Property(0, String.class, "chatRoomID", true, "CHAT_ROOM_ID");
        public final static Property LastMsgTime = new Property(1, long.class, "lastMsgTime", false, "LAST_MSG_TIME");
        public final static Property MsgNotifyTime = new Property(2, long.class, "msgNotifyTime", false, "MSG_NOTIFY_TIME");
        public final static Property LastMsg = new Property(3, String.class, "lastMsg", false, "LAST_MSG");
        public final static Property LastReadTime = new Property(4, long.class, "lastReadTime", false, "LAST_READ_TIME");
        public final static Property ReadNotifyTime = new Property(5, long.class, "readNotifyTime", false, "READ_NOTIFY_TIME");
        public final static Property MyLastReadTime = new Property(6, long.class, "myLastReadTime", false, "MY_LAST_READ_TIME");
        public final static Property MsgCount = new Property(7, int.class, "msgCount", false, "MSG_COUNT");
        public final static Property ReadCount = new Property(8, int.class, "readCount", false, "READ_COUNT");
        public final static Property SortTime = new Property(9, long.class, "sortTime", false, "SORT_TIME");
        /**
         * SQLite has no boolean type, so this property lives in an INTEGER column holding 1 or 0.
         */
        public final static Property NeedNotifyMsg = new Property(10, boolean.class, "needNotifyMsg", false, "NEED_NOTIFY_MSG");
        public final static Property Background = new Property(11, String.class, "background", false, "BACKGROUND");
        public final static Property InputText = new Property(12, String.class, "inputText", false, "INPUT_TEXT");
        public final static Property RoomName = new Property(13, String.class, "roomName", false, "ROOM_NAME");
    };

    public BaseChatRoomDao(DaoConfig config) {
        super(config);
    }
    
    public BaseChatRoomDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left untouched instead of the statement
        // failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BASE_CHAT_ROOM' (" +
                "'CHAT_ROOM_ID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: chatRoomID
                "'LAST_MSG_TIME' INTEGER NOT NULL ," + // 1: lastMsgTime
                "'MSG_NOTIFY_TIME' INTEGER NOT NULL ," + // 2: msgNotifyTime
                "'LAST_MSG' TEXT," + // 3: lastMsg
                "'LAST_READ_TIME' INTEGER NOT NULL ," + // 4: lastReadTime
                "'READ_NOTIFY_TIME' INTEGER NOT NULL ," + // 5: readNotifyTime
                "'MY_LAST_READ_TIME' INTEGER NOT NULL ," + // 6: myLastReadTime
                "'MSG_COUNT' INTEGER NOT NULL ," + // 7: msgCount
                "'READ_COUNT' INTEGER NOT NULL ," + // 8: readCount
                "'SORT_TIME' INTEGER NOT NULL ," + // 9: sortTime
                "'NEED_NOTIFY_MSG' INTEGER NOT NULL ," + // 10: needNotifyMsg
                "'BACKGROUND' TEXT," + // 11: background
                "'INPUT_TEXT' TEXT," + // 12: inputText
                "'ROOM_NAME' TEXT);"); // 13: roomName
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_CHAT_ROOM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseChatRoom entity) {
        // Null text fields are skipped below, so clearing first is what turns them into NULL
        // instead of leaving a value bound for a previous entity on this reused statement.
        stmt.clearBindings();
 
        // bindString rejects null, so every room needs a non-null id before insert or update.
        stmt.bindString(1, entity.getChatRoomID());
        stmt.bindLong(2, entity.getLastMsgTime());
        stmt.bindLong(3, entity.getMsgNotifyTime());
 
        String lastMsg = entity.getLastMsg();
        if (lastMsg != null) {
            stmt.bindString(4, lastMsg);
        }
        stmt.bindLong(5, entity.getLastReadTime());
        stmt.bindLong(6, entity.getReadNotifyTime());
        stmt.bindLong(7, entity.getMyLastReadTime());
        stmt.bindLong(8, entity.getMsgCount());
        stmt.bindLong(9, entity.getReadCount());
        stmt.bindLong(10, entity.getSortTime());
        // true binds 1 and false binds 0.
        stmt.bindLong(11, entity.getNeedNotifyMsg() ? 1l: 0l);
 
        String background = entity.getBackground();
        if (background != null) {
            stmt.bindString(12, background);
        }
 
        String inputText = entity.getInputText();
        if (inputText != null) {
            stmt.bindString(13, inputText);
        }
 
        String roomName = entity.getRoomName();
        if (roomName != null) {
            stmt.bindString(14, roomName);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the room id from the first column of this entity's slice, starting at offset.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseChatRoom readEntity(Cursor cursor, int offset) {
        BaseChatRoom entity = new BaseChatRoom(
            cursor.getString(offset + 0), // chatRoomID
            cursor.getLong(offset + 1), // lastMsgTime
            cursor.getLong(offset + 2), // msgNotifyTime
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // lastMsg
            cursor.getLong(offset + 4), // lastReadTime
            cursor.getLong(offset + 5), // readNotifyTime
            cursor.getLong(offset + 6), // myLastReadTime
            cursor.getInt(offset + 7), // msgCount
            cursor.getInt(offset + 8), // readCount
            cursor.getLong(offset + 9), // sortTime
            cursor.getShort(offset + 10) != 0, // needNotifyMsg
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // background
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // inputText
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13) // roomName
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseChatRoom entity, int offset) {
        // Refills an existing object using the same column order as the constructor form above.
        entity.setChatRoomID(cursor.getString(offset + 0));
        entity.setLastMsgTime(cursor.getLong(offset + 1));
        entity.setMsgNotifyTime(cursor.getLong(offset + 2));
        entity.setLastMsg(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setLastReadTime(cursor.getLong(offset + 4));
        entity.setReadNotifyTime(cursor.getLong(offset + 5));
        entity.setMyLastReadTime(cursor.getLong(offset + 6));
        entity.setMsgCount(cursor.getInt(offset + 7));
        entity.setReadCount(cursor.getInt(offset + 8));
        entity.setSortTime(cursor.getLong(offset + 9));
        entity.setNeedNotifyMsg(cursor.getShort(offset + 10) != 0);
        entity.setBackground(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setInputText(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setRoomName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BaseChatRoom entity, long rowId) {
        // The key is the entity's own text id, so the SQLite rowId is ignored here.
        return entity.getChatRoomID();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BaseChatRoom entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getChatRoomID();
        } else {
            return null;
        }
    }

}
