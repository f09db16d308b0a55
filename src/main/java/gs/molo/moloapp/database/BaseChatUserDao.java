/*
 * Maps BaseChatUser objects to the BASE_CHAT_USER table for greenDAO, keyed by an optional Long id
 * in the _id column. An entity without an id leaves that column unbound on insert, so SQLite
 * assigns a rowid, which is then copied back into the entity. The room id and key text columns and
 * the three long values are all required. Ordinals, bind indices and cursor offsets must stay
 * aligned.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class BaseChatUserDao extends AbstractDao<BaseChatUser, Long> {
    
    public static final String TABLENAME = "BASE_CHAT_USER";

    /**
     * Properties of entity BaseChatUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The boxed Long lets a new entity carry no id until its first insert.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChatroomID = new Property(1, String.class, "chatroomID", false, "CHATROOM_ID");
        public final static Property MoloKey = new Property(2, String.class, "moloKey", false, "MOLO_KEY");
        public final static Property LastRead = new Property(3, long.class, "lastRead", false, "LAST_READ");
        public final static Property ReadStart = new Property(4, long.class, "readStart", false, "READ_START");
        public final static Property ReadEnd = new Property(5, long.class, "readEnd", false, "READ_END");
    };

    public BaseChatUserDao(DaoConfig config) {
        super(config);
    }
    
    public BaseChatUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BASE_CHAT_USER' (" +
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'CHATROOM_ID' TEXT NOT NULL ," + // 1: chatroomID
                "'MOLO_KEY' TEXT NOT NULL ," + // 2: moloKey
                "'LAST_READ' INTEGER NOT NULL ," + // 3: lastRead
                "'READ_START' INTEGER NOT NULL ," + // 4: readStart
                "'READ_END' INTEGER NOT NULL );"); // 5: readEnd
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_CHAT_USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseChatUser entity) {
        // Clearing first matters for the id: when it is null it stays NULL instead of keeping an
        // id bound for a previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // bindString rejects null, so chatroomID and moloKey must both be set before insert.
        stmt.bindString(2, entity.getChatroomID());
        stmt.bindString(3, entity.getMoloKey());
        stmt.bindLong(4, entity.getLastRead());
        stmt.bindLong(5, entity.getReadStart());
        stmt.bindLong(6, entity.getReadEnd());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // A NULL id reads as null rather than 0, so an entity without a key is not mistaken for id
        // 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseChatUser readEntity(Cursor cursor, int offset) {
        BaseChatUser entity = new BaseChatUser(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // chatroomID
            cursor.getString(offset + 2), // moloKey
            cursor.getLong(offset + 3), // lastRead
            cursor.getLong(offset + 4), // readStart
            cursor.getLong(offset + 5) // readEnd
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseChatUser entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChatroomID(cursor.getString(offset + 1));
        entity.setMoloKey(cursor.getString(offset + 2));
        entity.setLastRead(cursor.getLong(offset + 3));
        entity.setReadStart(cursor.getLong(offset + 4));
        entity.setReadEnd(cursor.getLong(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseChatUser entity, long rowId) {
        // After an insert the generated rowId becomes the entity's id, so later updates and
        // deletes address the same row; the first insert into an empty table gets rowId 1, and
        // getKey then returns 1.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BaseChatUser entity) {
        if(entity != null) {
            // Returns null for an entity that has not been inserted and has no id set.
            return entity.getId();
        } else {
            return null;
        }
    }

}
