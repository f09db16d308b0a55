/*
 * Maps BaseGroup to the BASE_GROUP table through greenDAO's AbstractDao, keyed by the String gid.
 * bindValues writes the seven columns for insert and update, and readEntity and readKey rebuild
 * entities from a cursor starting at a given column offset. getKey and updateKeyAfterInsert supply
 * the key. Property ordinals, the table's column order, the 1-based bind indices and the 0-based
 * cursor offsets must stay aligned: the column at ordinal n is bound at index n+1 and read at
 * offset+n.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BASE_GROUP".
*/
public class BaseGroupDao extends AbstractDao<BaseGroup, String> {

    public static final String TABLENAME = "BASE_GROUP";

    /**
     * Properties of entity BaseGroup.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Gid is the only property flagged as a primary key. The column names given here are the
         * ones QueryBuilder conditions refer to.
         */
        public final static Property Gid = new Property(0, String.class, "gid", true, "GID");
        public final static Property Type = new Property(1, byte.class, "type", false, "TYPE");
        public final static Property Icon = new Property(2, long.class, "icon", false, "ICON");
        public final static Property Name = new Property(3, String.class, "name", false, "NAME");
        public final static Property MemberCount = new Property(4, int.class, "memberCount", false, "MEMBER_COUNT");
        public final static Property NeedNotifyMsg = new Property(5, boolean.class, "needNotifyMsg", false, "NEED_NOTIFY_MSG");
        public final static Property AuthCode = new Property(6, String.class, "authCode", false, "AUTH_CODE");
    };


    public BaseGroupDao(DaoConfig config) {
        super(config);
    }
    
    public BaseGroupDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // An empty constraint gives a plain CREATE TABLE, which fails if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BASE_GROUP' (" + //
                "'GID' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: gid
                "'TYPE' INTEGER NOT NULL ," + // 1: type
                "'ICON' INTEGER NOT NULL ," + // 2: icon
                "'NAME' TEXT," + // 3: name
                "'MEMBER_COUNT' INTEGER NOT NULL ," + // 4: memberCount
                "'NEED_NOTIFY_MSG' INTEGER NOT NULL ," + // 5: needNotifyMsg
                "'AUTH_CODE' TEXT);"); // 6: authCode
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_GROUP'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseGroup entity) {
        // Bindings are cleared so that the columns skipped below when null, name and authCode,
        // become NULL instead of keeping an earlier entity's value.
        stmt.clearBindings();
        stmt.bindString(1, entity.getGid());
        // type is a byte widened to long, so the INTEGER column keeps a negative value such as -1
        // as -1.
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getIcon());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(4, name);
        }
        stmt.bindLong(5, entity.getMemberCount());
        // needNotifyMsg is stored as 1 for true and 0 for false.
        stmt.bindLong(6, entity.getNeedNotifyMsg() ? 1l: 0l);
 
        String authCode = entity.getAuthCode();
        if (authCode != null) {
            stmt.bindString(7, authCode);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // gid is NOT NULL in the table, so it is read without a null check.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseGroup readEntity(Cursor cursor, int offset) {
        // Offsets run from offset+0 to offset+6. type is narrowed from getShort to byte, and
        // needNotifyMsg is true for any nonzero value.
        BaseGroup entity = new BaseGroup( //
            cursor.getString(offset + 0), // gid
            (byte) cursor.getShort(offset + 1), // type
            cursor.getLong(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // name
            cursor.getInt(offset + 4), // memberCount
            cursor.getShort(offset + 5) != 0, // needNotifyMsg
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // authCode
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseGroup entity, int offset) {
        // Refills an existing group in place, with the same offsets and conversions as the
        // constructing readEntity.
        entity.setGid(cursor.getString(offset + 0));
        entity.setType((byte) cursor.getShort(offset + 1));
        entity.setIcon(cursor.getLong(offset + 2));
        entity.setName(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setMemberCount(cursor.getInt(offset + 4));
        entity.setNeedNotifyMsg(cursor.getShort(offset + 5) != 0);
        entity.setAuthCode(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BaseGroup entity, long rowId) {
        // gid is a text key independent of the rowId, so rowId is ignored and the object keeps its
        // own key.
        return entity.getGid();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BaseGroup entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getGid();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
}
