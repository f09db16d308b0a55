/*
 * Maps BaseVipCard objects to the BASE_VIP_CARD table for greenDAO, using the text MOLO_KEY column
 * as primary key instead of a row id. bindValues writes both columns, and reads rebuild or refill
 * an entity from the cursor columns starting at the given offset.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BASE_VIP_CARD".
*/
public class BaseVipCardDao extends AbstractDao<BaseVipCard, String> {

    public static final String TABLENAME = "BASE_VIP_CARD";

    /**
     * Properties of entity BaseVipCard.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * The true flag marks moloKey as the primary key, so loads and deletes by key take this
         * String.
         */
        public final static Property MoloKey = new Property(0, String.class, "moloKey", true, "MOLO_KEY");
        public final static Property AddTime = new Property(1, long.class, "addTime", false, "ADD_TIME");
    };


    public BaseVipCardDao(DaoConfig config) {
        super(config);
    }
    
    public BaseVipCardDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // MOLO_KEY is NOT NULL UNIQUE as well as the primary key. A plain insert of a second card
        // with an existing key therefore fails, while greenDAO's insertOrReplace overwrites the
        // old row.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_VIP_CARD' (" + //
                "'MOLO_KEY' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: moloKey
                "'ADD_TIME' INTEGER NOT NULL );"); // 1: addTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_VIP_CARD'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseVipCard entity) {
        stmt.clearBindings();
        // moloKey must not be null: Android's bindString throws on a null argument, and the column
        // forbids NULL as well.
        stmt.bindString(1, entity.getMoloKey());
        stmt.bindLong(2, entity.getAddTime());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // No null check is needed because the key column is NOT NULL.
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseVipCard readEntity(Cursor cursor, int offset) {
        BaseVipCard entity = new BaseVipCard( //
            cursor.getString(offset + 0), // moloKey
            cursor.getLong(offset + 1) // addTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseVipCard entity, int offset) {
        entity.setMoloKey(cursor.getString(offset + 0));
        entity.setAddTime(cursor.getLong(offset + 1));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BaseVipCard entity, long rowId) {
        // The rowId from SQLite is ignored, since the key is the text value the entity already
        // holds.
        return entity.getMoloKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BaseVipCard entity) {
        if(entity != null) {
            return entity.getMoloKey();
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
