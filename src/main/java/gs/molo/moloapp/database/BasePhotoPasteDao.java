/*
 * Maps BasePhotoPaste objects to and from the BASE_PHOTO_PASTE SQLite table for greenDAO's
 * AbstractDao, which sends every insert, load and update through these overrides. Writes go
 * through bindValues and reads go through readKey and the two readEntity forms. After an insert,
 * updateKeyAfterInsert hands the generated row id back to the entity. Column order is fixed
 * jointly by the Properties ordinals, the CREATE TABLE statement and the cursor offsets, so all
 * three must change together.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BASE_PHOTO_PASTE".
*/
public class BasePhotoPasteDao extends AbstractDao<BasePhotoPaste, Long> {

    public static final String TABLENAME = "BASE_PHOTO_PASTE";

    /**
     * Properties of entity BasePhotoPaste.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals are zero-based cursor positions counted from the offset, while the SQL bind
         * index is one higher. For example, iconST has ordinal 2 and is bound at index 3.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property SendMolokey = new Property(1, String.class, "sendMolokey", false, "SEND_MOLOKEY");
        public final static Property IconST = new Property(2, long.class, "iconST", false, "ICON_ST");
        public final static Property IconLocation = new Property(3, int.class, "iconLocation", false, "ICON_LOCATION");
        public final static Property Width = new Property(4, int.class, "width", false, "WIDTH");
        public final static Property Height = new Property(5, int.class, "height", false, "HEIGHT");
    };


    public BasePhotoPasteDao(DaoConfig config) {
        super(config);
    }
    
    public BasePhotoPasteDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists false, execSQL throws if the table already exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BASE_PHOTO_PASTE' (" + //
                "'_id' INTEGER PRIMARY KEY ," + // 0: id
                "'SEND_MOLOKEY' TEXT," + // 1: sendMolokey
                "'ICON_ST' INTEGER NOT NULL ," + // 2: iconST
                "'ICON_LOCATION' INTEGER NOT NULL ," + // 3: iconLocation
                "'WIDTH' INTEGER NOT NULL ," + // 4: width
                "'HEIGHT' INTEGER NOT NULL );"); // 5: height
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_PHOTO_PASTE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BasePhotoPaste entity) {
        // The statement is reused, so clearing comes first. Without it, an id or sendMolokey
        // skipped below would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves the column NULL, and SQLite then assigns the next row id to the INTEGER
        // PRIMARY KEY.
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String sendMolokey = entity.getSendMolokey();
        if (sendMolokey != null) {
            stmt.bindString(2, sendMolokey);
        }
        stmt.bindLong(3, entity.getIconST());
        // Int fields are widened to long for binding, and readEntity narrows them back with
        // getInt.
        stmt.bindLong(4, entity.getIconLocation());
        stmt.bindLong(5, entity.getWidth());
        stmt.bindLong(6, entity.getHeight());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BasePhotoPaste readEntity(Cursor cursor, int offset) {
        // offset is the cursor index of this entity's first column; it is nonzero when the row is
        // read as part of a wider query.
        BasePhotoPaste entity = new BasePhotoPaste( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // sendMolokey
            cursor.getLong(offset + 2), // iconST
            cursor.getInt(offset + 3), // iconLocation
            cursor.getInt(offset + 4), // width
            cursor.getInt(offset + 5) // height
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BasePhotoPaste entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setSendMolokey(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setIconST(cursor.getLong(offset + 2));
        entity.setIconLocation(cursor.getInt(offset + 3));
        entity.setWidth(cursor.getInt(offset + 4));
        entity.setHeight(cursor.getInt(offset + 5));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BasePhotoPaste entity, long rowId) {
        // Copies the row id SQLite assigned back into the entity, so a later update or delete on
        // the same object finds its row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BasePhotoPaste entity) {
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
