/*
 * Maps BaseChatUserInfo objects to and from the BASE_CHAT_USER_INFO table through greenDAO's
 * AbstractDao, which calls the methods here. bindValues fills insert and update statements,
 * readEntity and readKey rebuild objects from cursor rows, and getKey and updateKeyAfterInsert
 * supply the String primary key uMoloKey. Four places must agree: the ordinals 0 to 3 in
 * Properties, the column order in CREATE TABLE, the 1-based bind indices and the 0-based cursor
 * offsets. The column at ordinal n is bound at index n+1 and read at offset+n, so changing one
 * without the others puts values in the wrong fields.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BASE_CHAT_USER_INFO".
*/
public class BaseChatUserInfoDao extends AbstractDao<BaseChatUserInfo, String> {

    public static final String TABLENAME = "BASE_CHAT_USER_INFO";

    /**
     * Properties of entity BaseChatUserInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The first Property argument is the column ordinal, which is also the cursor offset used
         * in readEntity. The true flag marks uMoloKey as the only primary key.
         */
        public final static Property UMoloKey = new Property(0, String.class, "uMoloKey", true, "U_MOLO_KEY");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Icon = new Property(2, long.class, "icon", false, "ICON");
        public final static Property Status = new Property(3, String.class, "status", false, "STATUS");
    };


    public BaseChatUserInfoDao(DaoConfig config) {
        super(config);
    }
    
    public BaseChatUserInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement starts CREATE TABLE IF NOT EXISTS, so running it
        // against an existing schema does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BASE_CHAT_USER_INFO' (" + //
                "'U_MOLO_KEY' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: uMoloKey
                "'NAME' TEXT," + // 1: name
                "'ICON' INTEGER NOT NULL ," + // 2: icon
                "'STATUS' TEXT);"); // 3: status
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_CHAT_USER_INFO'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseChatUserInfo entity) {
        // Bindings are cleared first so that a null name or status, which is simply not bound
        // below, becomes NULL rather than a value left from an earlier entity.
        stmt.clearBindings();
        stmt.bindString(1, entity.getUMoloKey());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        stmt.bindLong(3, entity.getIcon());
 
        String status = entity.getStatus();
        if (status != null) {
            stmt.bindString(4, status);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, shifted by offset when those columns do
        // not start at 0 in the cursor.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseChatUserInfo readEntity(Cursor cursor, int offset) {
        // name and status map a NULL column back to null. icon is NOT NULL, so it is read directly
        // with getLong.
        BaseChatUserInfo entity = new BaseChatUserInfo( //
            cursor.getString(offset + 0), // uMoloKey
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getLong(offset + 2), // icon
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // status
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseChatUserInfo entity, int offset) {
        // Refills an existing object in place, with the same column offsets and null handling as
        // the constructing readEntity.
        entity.setUMoloKey(cursor.getString(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIcon(cursor.getLong(offset + 2));
        entity.setStatus(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BaseChatUserInfo entity, long rowId) {
        // The key is the text uMoloKey, not the SQLite rowId, so rowId is ignored and the entity's
        // own key is returned unchanged.
        return entity.getUMoloKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BaseChatUserInfo entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getUMoloKey();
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
