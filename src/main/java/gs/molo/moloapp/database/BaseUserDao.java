/*
 * Maps BaseUser objects to the 22-column BASE_USER table through greenDAO's AbstractDao, keyed by
 * playerID. createTable and dropTable manage the schema. bindValues writes an entity's fields into
 * an insert statement, while the readEntity methods and readKey rebuild entities or keys from
 * cursor rows. The Properties ordinals, the CREATE TABLE column order, the bind positions (ordinal
 * plus one) and the cursor offsets all share one column order. Booleans are stored as 1 or 0, and
 * the seven text columns are the only nullable ones.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BASE_USER".
*/
public class BaseUserDao extends AbstractDao<BaseUser, Long> {

    /**
     * Must stay equal to the table name written literally in createTable and dropTable.
     */
    public static final String TABLENAME = "BASE_USER";

    /**
     * Properties of entity BaseUser.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Each ordinal is the column position. The true flag marks PLAYER_ID as the only primary
         * key column, while MOLOID at ordinal 1 is an ordinary NOT NULL column.
         */
        public final static Property PlayerID = new Property(0, long.class, "playerID", true, "PLAYER_ID");
        public final static Property Moloid = new Property(1, long.class, "moloid", false, "MOLOID");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property CustomName = new Property(3, String.class, "customName", false, "CUSTOM_NAME");
        public final static Property ShowName = new Property(4, String.class, "showName", false, "SHOW_NAME");
        public final static Property Status = new Property(5, String.class, "status", false, "STATUS");
        /**
         * Queries built on this Property use the column name SERIVCE_ID exactly as it is spelled
         * in createTable.
         */
        public final static Property SerivceID = new Property(6, int.class, "serivceID", false, "SERIVCE_ID");
        public final static Property MoloKey = new Property(7, String.class, "moloKey", false, "MOLO_KEY");
        public final static Property ChatroomKey = new Property(8, String.class, "chatroomKey", false, "CHATROOM_KEY");
        public final static Property RelationType = new Property(9, int.class, "relationType", false, "RELATION_TYPE");
        public final static Property ClassID = new Property(10, int.class, "classID", false, "CLASS_ID");
        public final static Property CreateTime = new Property(11, long.class, "createTime", false, "CREATE_TIME");
        public final static Property SyncTime = new Property(12, long.class, "syncTime", false, "SYNC_TIME");
        public final static Property NotifyUpdateTime = new Property(13, long.class, "notifyUpdateTime", false, "NOTIFY_UPDATE_TIME");
        public final static Property AddFriendTime = new Property(14, long.class, "addFriendTime", false, "ADD_FRIEND_TIME");
        public final static Property HeadCT = new Property(15, long.class, "headCT", false, "HEAD_CT");
        /**
         * SQLite has no boolean type, so IS_FAVORITE here and NEED_NOTIFY_MSG at ordinal 21 are
         * INTEGER columns holding 1 or 0.
         */
        public final static Property IsFavorite = new Property(16, boolean.class, "isFavorite", false, "IS_FAVORITE");
        public final static Property Intro = new Property(17, String.class, "intro", false, "INTRO");
        /**
         * ADD_BY keeps a byte in an INTEGER column and is cast back to byte on read.
         */
        public final static Property AddBy = new Property(18, byte.class, "addBy", false, "ADD_BY");
        public final static Property CountryCode = new Property(19, int.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property PhoneNumber = new Property(20, long.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property NeedNotifyMsg = new Property(21, boolean.class, "needNotifyMsg", false, "NEED_NOTIFY_MSG");
    };


    public BaseUserDao(DaoConfig config) {
        super(config);
    }
    
    public BaseUserDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creation is skipped when the table exists; false makes a repeated
        // call fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // PLAYER_ID as INTEGER PRIMARY KEY aliases SQLite's rowid. The TEXT columns without NOT
        // NULL are NAME, CUSTOM_NAME, SHOW_NAME, STATUS, MOLO_KEY, CHATROOM_KEY and INTRO,
        // matching the null checks in bindValues and the isNull checks in readEntity. Every other
        // column is NOT NULL and is bound unconditionally.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_USER' (" + //
                "'PLAYER_ID' INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: playerID
                "'MOLOID' INTEGER NOT NULL ," + // 1: moloid
                "'NAME' TEXT," + // 2: name
                "'CUSTOM_NAME' TEXT," + // 3: customName
                "'SHOW_NAME' TEXT," + // 4: showName
                "'STATUS' TEXT," + // 5: status
                "'SERIVCE_ID' INTEGER NOT NULL ," + // 6: serivceID
                "'MOLO_KEY' TEXT," + // 7: moloKey
                "'CHATROOM_KEY' TEXT," + // 8: chatroomKey
                "'RELATION_TYPE' INTEGER NOT NULL ," + // 9: relationType
                "'CLASS_ID' INTEGER NOT NULL ," + // 10: classID
                "'CREATE_TIME' INTEGER NOT NULL ," + // 11: createTime
                "'SYNC_TIME' INTEGER NOT NULL ," + // 12: syncTime
                "'NOTIFY_UPDATE_TIME' INTEGER NOT NULL ," + // 13: notifyUpdateTime
                "'ADD_FRIEND_TIME' INTEGER NOT NULL ," + // 14: addFriendTime
                "'HEAD_CT' INTEGER NOT NULL ," + // 15: headCT
                "'IS_FAVORITE' INTEGER NOT NULL ," + // 16: isFavorite
                "'INTRO' TEXT," + // 17: intro
                "'ADD_BY' INTEGER NOT NULL ," + // 18: addBy
                "'COUNTRY_CODE' INTEGER NOT NULL ," + // 19: countryCode
                "'PHONE_NUMBER' INTEGER NOT NULL ," + // 20: phoneNumber
                "'NEED_NOTIFY_MSG' INTEGER NOT NULL );"); // 21: needNotifyMsg
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // ifExists true avoids an error when the table is missing; dropping discards every stored
        // user row.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_USER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseUser entity) {
        // The statement may be reused for many entities. Clearing first makes each nullable string
        // that is skipped below bind as NULL, rather than keeping the previous entity's value.
        stmt.clearBindings();
        // Positions are the column ordinal plus one: playerID at 1, intro (column 17) at 18 and
        // needNotifyMsg (column 21) at 22. The key is always bound, so the stored row id is the
        // entity's playerID.
        stmt.bindLong(1, entity.getPlayerID());
        stmt.bindLong(2, entity.getMoloid());
 
        // Each nullable string is bound only when non-null, since Android's bindString rejects
        // null; skipping it leaves the NULL set by clearBindings.
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(3, name);
        }
 
        String customName = entity.getCustomName();
        if (customName != null) {
            stmt.bindString(4, customName);
        }
 
        String showName = entity.getShowName();
        if (showName != null) {
            stmt.bindString(5, showName);
        }
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(6, status);
        }
        // int and long getters cannot return null, so the numeric columns need no check and are
        // bound directly as longs.
        stmt.bindLong(7, entity.getSerivceID());
 
        String moloKey = entity.getMoloKey();
        if (moloKey != null) {
            stmt.bindString(8, moloKey);
        }
 
        String chatroomKey = entity.getChatroomKey();
        if (chatroomKey != null) {
            stmt.bindString(9, chatroomKey);
        }
        stmt.bindLong(10, entity.getRelationType());
        stmt.bindLong(11, entity.getClassID());
        stmt.bindLong(12, entity.getCreateTime());
        stmt.bindLong(13, entity.getSyncTime());
        stmt.bindLong(14, entity.getNotifyUpdateTime());
        stmt.bindLong(15, entity.getAddFriendTime());
        stmt.bindLong(16, entity.getHeadCT());
        // true becomes 1 and false becomes 0; readEntity treats any nonzero value as true.
        stmt.bindLong(17, entity.getIsFavorite() ? 1l: 0l);
 
        String intro = entity.getIntro();
        if (intro != null) {
            stmt.bindString(18, intro);
        }
        // The byte is widened to long for binding, so a negative addBy such as -1 is stored as -1
        // and reads back as -1.
        stmt.bindLong(19, entity.getAddBy());
        stmt.bindLong(20, entity.getCountryCode());
        stmt.bindLong(21, entity.getPhoneNumber());
        stmt.bindLong(22, entity.getNeedNotifyMsg() ? 1l: 0l);
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BaseUser entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getPlayerID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells AbstractDao that entities of this type may be changed after
        // creation, as the setter-based readEntity and updateKeyAfterInsert below do.
        return true;
    }
    
    /** @inheritdoc */
    @Override
    public BaseUser readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal so this layout works inside a joined
        // cursor; with offset 5, playerID comes from column 5 and needNotifyMsg from column 26.
        // Booleans come from getShort(...) != 0, so a stored 2 would read as true.
        BaseUser entity = new BaseUser( //
            cursor.getLong(offset + 0), // playerID
            cursor.getLong(offset + 1), // moloid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // name
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // customName
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // showName
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // status
            cursor.getInt(offset + 6), // serivceID
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // moloKey
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // chatroomKey
            cursor.getInt(offset + 9), // relationType
            cursor.getInt(offset + 10), // classID
            cursor.getLong(offset + 11), // createTime
            cursor.getLong(offset + 12), // syncTime
            cursor.getLong(offset + 13), // notifyUpdateTime
            cursor.getLong(offset + 14), // addFriendTime
            cursor.getLong(offset + 15), // headCT
            cursor.getShort(offset + 16) != 0, // isFavorite
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // intro
            (byte) cursor.getShort(offset + 18), // addBy
            cursor.getInt(offset + 19), // countryCode
            cursor.getLong(offset + 20), // phoneNumber
            cursor.getShort(offset + 21) != 0 // needNotifyMsg
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseUser entity, int offset) {
        // Refills an existing entity in place with the same column layout as the constructing
        // readEntity above, so a change to one must be mirrored in the other.
        entity.setPlayerID(cursor.getLong(offset + 0));
        entity.setMoloid(cursor.getLong(offset + 1));
        entity.setName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCustomName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setShowName(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setStatus(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setSerivceID(cursor.getInt(offset + 6));
        entity.setMoloKey(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setChatroomKey(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRelationType(cursor.getInt(offset + 9));
        entity.setClassID(cursor.getInt(offset + 10));
        entity.setCreateTime(cursor.getLong(offset + 11));
        entity.setSyncTime(cursor.getLong(offset + 12));
        entity.setNotifyUpdateTime(cursor.getLong(offset + 13));
        entity.setAddFriendTime(cursor.getLong(offset + 14));
        entity.setHeadCT(cursor.getLong(offset + 15));
        entity.setIsFavorite(cursor.getShort(offset + 16) != 0);
        entity.setIntro(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        // The cast keeps only the low 8 bits; values that were bound from a byte come back
        // unchanged.
        entity.setAddBy((byte) cursor.getShort(offset + 18));
        entity.setCountryCode(cursor.getInt(offset + 19));
        entity.setPhoneNumber(cursor.getLong(offset + 20));
        entity.setNeedNotifyMsg(cursor.getShort(offset + 21) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseUser entity, long rowId) {
        // Because PLAYER_ID aliases the rowid, rowId equals the playerID bound in bindValues.
        // Writing it back and returning it gives the base class the key of the inserted row.
        entity.setPlayerID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Only the key column is read, using the same offset rule as readEntity.
        return cursor.getLong(offset + 0);
    }    

}
