/*
 * Maps BaseGroupMember to the BASE_GROUP_MEMBER table through greenDAO's AbstractDao, keyed by a
 * nullable Long _id that SQLite assigns on insert. Unlike BaseChatUserInfoDao, BaseContactDao and
 * BaseGroupDao, it keeps the DaoSession it was built with and hands it to each entity in
 * attachEntity. That session is what lets BaseGroupMember.getChatUserInfo find the matching
 * BaseChatUserInfo by moloKey. bindValues writes nine columns, readEntity and readKey read them
 * back at a cursor offset, and updateKeyAfterInsert stores the new rowId in the entity.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BASE_GROUP_MEMBER".
*/
public class BaseGroupMemberDao extends AbstractDao<BaseGroupMember, Long> {

    public static final String TABLENAME = "BASE_GROUP_MEMBER";

    /**
     * Properties of entity BaseGroupMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The key column is named _id, the column name Android's cursor adapters expect.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Gid = new Property(1, String.class, "gid", false, "GID");
        public final static Property MoloKey = new Property(2, String.class, "moloKey", false, "MOLO_KEY");
        public final static Property State = new Property(3, byte.class, "state", false, "STATE");
        public final static Property LastRead = new Property(4, long.class, "lastRead", false, "LAST_READ");
        public final static Property ChangeStateTime = new Property(5, long.class, "changeStateTime", false, "CHANGE_STATE_TIME");
        public final static Property ReadStart = new Property(6, long.class, "readStart", false, "READ_START");
        public final static Property ReadEnd = new Property(7, long.class, "readEnd", false, "READ_END");
        public final static Property Permission = new Property(8, byte.class, "permission", false, "PERMISSION");
    };

    /**
     * Stays null when the DAO is built with the config-only constructor. In that case attachEntity
     * gives entities a null session, and their getChatUserInfo throws.
     */
    private DaoSession daoSession;


    public BaseGroupMemberDao(DaoConfig config) {
        super(config);
    }
    
    public BaseGroupMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // _id is an INTEGER PRIMARY KEY without NOT NULL, so inserting with it unbound lets SQLite
        // choose the next rowId.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_GROUP_MEMBER' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'GID' TEXT NOT NULL ," + // 1: gid
                "'MOLO_KEY' TEXT NOT NULL ," + // 2: moloKey
                "'STATE' INTEGER NOT NULL ," + // 3: state
                "'LAST_READ' INTEGER NOT NULL ," + // 4: lastRead
                "'CHANGE_STATE_TIME' INTEGER NOT NULL ," + // 5: changeStateTime
                "'READ_START' INTEGER NOT NULL ," + // 6: readStart
                "'READ_END' INTEGER NOT NULL ," + // 7: readEnd
                "'PERMISSION' INTEGER NOT NULL );"); // 8: permission
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_GROUP_MEMBER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseGroupMember entity) {
        // Clearing first matters for the id: a new member's null id leaves index 1 unbound, so it
        // is stored as NULL and SQLite assigns the key.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // gid and moloKey are bound with no null check. Android's bindString throws
        // IllegalArgumentException on null, so both must be set before an insert or update.
        stmt.bindString(2, entity.getGid());
        stmt.bindString(3, entity.getMoloKey());
        // state and permission are bytes widened to long.
        stmt.bindLong(4, entity.getState());
        stmt.bindLong(5, entity.getLastRead());
        stmt.bindLong(6, entity.getChangeStateTime());
        stmt.bindLong(7, entity.getReadStart());
        stmt.bindLong(8, entity.getReadEnd());
        stmt.bindLong(9, entity.getPermission());
    }

    @Override
    protected void attachEntity(BaseGroupMember entity) {
        super.attachEntity(entity);
        // Runs after the base class's attach, so each entity attached through this DAO gets this
        // DAO's session for resolving its chatUserInfo relation.
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // _id can read as NULL here, so it maps to a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseGroupMember readEntity(Cursor cursor, int offset) {
        // Arguments follow the nine columns in order. state and permission come back through
        // getShort narrowed to byte.
        BaseGroupMember entity = new BaseGroupMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // gid
            cursor.getString(offset + 2), // moloKey
            (byte) cursor.getShort(offset + 3), // state
            cursor.getLong(offset + 4), // lastRead
            cursor.getLong(offset + 5), // changeStateTime
            cursor.getLong(offset + 6), // readStart
            cursor.getLong(offset + 7), // readEnd
            (byte) cursor.getShort(offset + 8) // permission
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseGroupMember entity, int offset) {
        // Refills an existing member in place, with the same offsets and conversions as the
        // constructing readEntity.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGid(cursor.getString(offset + 1));
        entity.setMoloKey(cursor.getString(offset + 2));
        entity.setState((byte) cursor.getShort(offset + 3));
        entity.setLastRead(cursor.getLong(offset + 4));
        entity.setChangeStateTime(cursor.getLong(offset + 5));
        entity.setReadStart(cursor.getLong(offset + 6));
        entity.setReadEnd(cursor.getLong(offset + 7));
        entity.setPermission((byte) cursor.getShort(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseGroupMember entity, long rowId) {
        // For an INTEGER PRIMARY KEY the new rowId is the _id, so the entity learns the key SQLite
        // chose. For example, inserting into a table whose largest _id is 41 normally yields 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BaseGroupMember entity) {
        // Both a null entity and an unsaved member whose id is null give a null key.
        if(entity != null) {
            return entity.getId();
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
