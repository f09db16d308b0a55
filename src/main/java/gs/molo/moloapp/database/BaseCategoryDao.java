/*
 * Maps BaseCategory objects to the BASE_CATEGORY table for greenDAO. It creates and drops the
 * table, binds an entity's fields to a prepared statement and rebuilds entities from cursor rows.
 * Column order, Properties ordinals and cursor offsets must stay aligned, because binding uses
 * ordinal plus one and reading uses offset plus ordinal. The long CATEGORY_ID column is the key.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

public class BaseCategoryDao extends AbstractDao<BaseCategory, Long> {
    
    public static final String TABLENAME = "BASE_CATEGORY";

    /**
     * Properties of entity BaseCategory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The ordinal is the column's position, and the flag after the field name marks the
         * primary key, which here is CATEGORY_ID only.
         */
        public final static Property CategoryID = new Property(0, long.class, "categoryID", true, "CATEGORY_ID");
        public final static Property Type = new Property(1, byte.class, "type", false, "TYPE");
        public final static Property Name = new Property(2, String.class, "name", false, "NAME");
        public final static Property SyncTime = new Property(3, long.class, "syncTime", false, "SYNC_TIME");
        public final static Property NotifyUpdateTime = new Property(4, long.class, "notifyUpdateTime", false, "NOTIFY_UPDATE_TIME");
        public final static Property Sort = new Property(5, int.class, "sort", false, "SORT");
    };

    public BaseCategoryDao(DaoConfig config) {
        super(config);
    }
    
    public BaseCategoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left as it is instead of raising an SQL
        // error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BASE_CATEGORY' (" +
                "'CATEGORY_ID' INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: categoryID
                "'TYPE' INTEGER NOT NULL ," + // 1: type
                "'NAME' TEXT NOT NULL ," + // 2: name
                "'SYNC_TIME' INTEGER NOT NULL ," + // 3: syncTime
                "'NOTIFY_UPDATE_TIME' INTEGER NOT NULL ," + // 4: notifyUpdateTime
                "'SORT' INTEGER NOT NULL );"); // 5: sort
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_CATEGORY'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseCategory entity) {
        // Clearing first makes sure no value from an earlier use of the reused statement survives.
        stmt.clearBindings();
        // SQLite bind indices start at 1, so each index is the property ordinal plus one.
        stmt.bindLong(1, entity.getCategoryID());
        stmt.bindLong(2, entity.getType());
        // bindString rejects null, so name must be non-null, which matches its NOT NULL column.
        stmt.bindString(3, entity.getName());
        stmt.bindLong(4, entity.getSyncTime());
        stmt.bindLong(5, entity.getNotifyUpdateTime());
        stmt.bindLong(6, entity.getSort());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key sits in the first column of the entity's slice of the row, at offset.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseCategory readEntity(Cursor cursor, int offset) {
        BaseCategory entity = new BaseCategory(
            cursor.getLong(offset + 0), // categoryID
            (byte) cursor.getShort(offset + 1), // type
            cursor.getString(offset + 2), // name
            cursor.getLong(offset + 3), // syncTime
            cursor.getLong(offset + 4), // notifyUpdateTime
            cursor.getInt(offset + 5) // sort
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseCategory entity, int offset) {
        // Same mapping as the constructor form above, but it fills an existing object in place.
        entity.setCategoryID(cursor.getLong(offset + 0));
        entity.setType((byte) cursor.getShort(offset + 1));
        entity.setName(cursor.getString(offset + 2));
        entity.setSyncTime(cursor.getLong(offset + 3));
        entity.setNotifyUpdateTime(cursor.getLong(offset + 4));
        entity.setSort(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseCategory entity, long rowId) {
        // CATEGORY_ID is an INTEGER PRIMARY KEY, which SQLite treats as the rowid, so the new
        // rowId is the category id and is written back into the entity.
        entity.setCategoryID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BaseCategory entity) {
        if(entity != null) {
            return entity.getCategoryID();
        } else {
            return null;
        }
    }

}
