/*
 * Maps BaseMessage objects to rows of the BASE_MESSAGE SQLite table through greenDAO's
 * AbstractDao, keyed by the message id. createTable and dropTable manage the schema. bindValues
 * turns an entity into the parameters of an insert statement, and the two readEntity methods and
 * readKey turn cursor rows back into entities or keys. One column order is shared by the
 * Properties ordinals, the CREATE TABLE column list, the bind positions (ordinal plus one) and the
 * cursor offsets, so a change to one must be made in all four.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BASE_MESSAGE".
*/
public class BaseMessageDao extends AbstractDao<BaseMessage, Long> {

    /**
     * Must stay equal to the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "BASE_MESSAGE";

    /**
     * Properties of entity BaseMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first argument is the column position used with the readEntity offsets. The true
         * flag marks MSG_ID as the primary key, and it is the only property flagged so.
         */
        public final static Property MsgID = new Property(0, long.class, "msgID", true, "MSG_ID");
        public final static Property ChatRoomID = new Property(1, String.class, "chatRoomID", false, "CHAT_ROOM_ID");
        public final static Property MsgType = new Property(2, byte.class, "msgType", false, "MSG_TYPE");
        public final static Property SenderID = new Property(3, String.class, "senderID", false, "SENDER_ID");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Status = new Property(5, byte.class, "status", false, "STATUS");
        public final static Property SendTime = new Property(6, long.class, "sendTime", false, "SEND_TIME");
        public final static Property ReadCount = new Property(7, int.class, "readCount", false, "READ_COUNT");
    };


    public BaseMessageDao(DaoConfig config) {
        super(config);
    }
    
    public BaseMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement does nothing when the table already exists; with
        // false, a second call fails because SQLite rejects creating an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MSG_ID declared as INTEGER PRIMARY KEY is an alias for SQLite's rowid, which is why
        // updateKeyAfterInsert can use the row id as the key. Only CHAT_ROOM_ID and CONTENT accept
        // NULL, matching the null checks in bindValues and the isNull checks in readEntity.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_MESSAGE' (" + //
                "'MSG_ID' INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: msgID
                "'CHAT_ROOM_ID' TEXT," + // 1: chatRoomID
                "'MSG_TYPE' INTEGER NOT NULL ," + // 2: msgType
                "'SENDER_ID' TEXT NOT NULL ," + // 3: senderID
                "'CONTENT' TEXT," + // 4: content
                "'STATUS' INTEGER NOT NULL ," + // 5: status
                "'SEND_TIME' INTEGER NOT NULL ," + // 6: sendTime
                "'READ_COUNT' INTEGER NOT NULL );"); // 7: readCount
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true avoids an error when the table is missing; dropping discards every stored
        // message.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseMessage entity) {
        // The statement may be reused for many entities. Clearing first makes each nullable column
        // that is skipped below bind as NULL instead of keeping the previous entity's value.
        stmt.clearBindings();
        // Bind positions are 1-based, one above the column ordinals: msgID (column 0) goes to
        // position 1 and readCount (column 7) to position 8. The key is always bound, so the
        // stored row id is the entity's own msgID.
        stmt.bindLong(1, entity.getMsgID());
 
        String chatRoomID = entity.getChatRoomID();
        if (chatRoomID != null) {
            stmt.bindString(2, chatRoomID);
        }
        stmt.bindLong(3, entity.getMsgType());
        // SENDER_ID is NOT NULL and has no null check here. Android's bindString rejects null with
        // an IllegalArgumentException, so senderID must be set before insert.
        stmt.bindString(4, entity.getSenderID());
 
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        stmt.bindLong(6, entity.getStatus());
        stmt.bindLong(7, entity.getSendTime());
        stmt.bindLong(8, entity.getReadCount());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BaseMessage entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getMsgID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public BaseMessage readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, so the same mapping works when this
        // entity's columns start later in a joined cursor; with offset 3, msgID comes from column
        // 3 and readCount from column 10. Byte fields are read as short and cast, which keeps only
        // the low 8 bits; a stored 200 would come back as -56.
        BaseMessage entity = new BaseMessage( //
            cursor.getLong(offset + 0), // msgID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // chatRoomID
            (byte) cursor.getShort(offset + 2), // msgType
            cursor.getString(offset + 3), // senderID
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            (byte) cursor.getShort(offset + 5), // status
            cursor.getLong(offset + 6), // sendTime
            cursor.getInt(offset + 7) // readCount
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseMessage entity, int offset) {
        // Refills an existing entity in place using the same column layout as the constructing
        // readEntity above, so a change to one must be mirrored in the other.
        entity.setMsgID(cursor.getLong(offset + 0));
        entity.setChatRoomID(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setMsgType((byte) cursor.getShort(offset + 2));
        entity.setSenderID(cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus((byte) cursor.getShort(offset + 5));
        entity.setSendTime(cursor.getLong(offset + 6));
        entity.setReadCount(cursor.getInt(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseMessage entity, long rowId) {
        // Because MSG_ID aliases the rowid, rowId equals the msgID bound in bindValues. Writing it
        // back and returning it hands the base class the key of the inserted row.
        entity.setMsgID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, using the same offset rule as readEntity.
        return cursor.getLong(offset + 0);
    }    

}
