/*
 * Maps BaseNewFriend objects to the single-column BASE_NEW_FRIEND table through greenDAO's
 * AbstractDao; the only stored value, moloID, is itself the primary key. Every method handles just
 * that one column, at cursor position 0 and bind position 1. As a result, a row holds nothing but
 * an id, and inserting the same moloID twice violates the primary key constraint.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BASE_NEW_FRIEND".
*/
public class BaseNewFriendDao extends AbstractDao<BaseNewFriend, Long> {

    public static final String TABLENAME = "BASE_NEW_FRIEND";

    /**
     * Properties of entity BaseNewFriend.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks MOLO_ID as the primary key. The ordinal 0 is the cursor column
         * position and is one below its bind position.
         */
        public final static Property MoloID = new Property(0, long.class, "moloID", true, "MOLO_ID");
    };


    public BaseNewFriendDao(DaoConfig config) {
        super(config);
    }
    
    public BaseNewFriendDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creation becomes a no-op when the table exists; false makes a
        // repeated call fail.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MOLO_ID declared as INTEGER PRIMARY KEY aliases SQLite's rowid, so the row id returned
        // by an insert is the moloID that bindValues binds.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_NEW_FRIEND' (" + //
                "'MOLO_ID' INTEGER PRIMARY KEY NOT NULL UNIQUE );"); // 0: moloID
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_NEW_FRIEND'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseNewFriend entity) {
        // Clearing keeps a reused statement from carrying over a previous value, although here the
        // single column is always bound anyway.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getMoloID());
    }

    /** @inheritdoc */
    @Override
    public Long getKey(BaseNewFriend entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getMoloID();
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
    public BaseNewFriend readEntity(Cursor cursor, int offset) {
        // The offset lets the id be read from a later column of a joined cursor; with offset 2, it
        // comes from column 2.
        BaseNewFriend entity = new BaseNewFriend( //
            cursor.getLong(offset + 0) // moloID
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseNewFriend entity, int offset) {
        entity.setMoloID(cursor.getLong(offset + 0));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseNewFriend entity, long rowId) {
        // rowId equals the bound moloID because of the rowid alias, so this writes back the same
        // value and returns it as the key.
        entity.setMoloID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

}
