/*
 * Maps BaseVipCardMember objects to the BASE_VIP_CARD_MEMBER table for greenDAO, keyed by the text
 * MOLO_KEY column, so each key has at most one row with its state and add time. bindValues writes
 * the three columns in order, and readKey and the readEntity pair read them back from a cursor
 * offset. updateKeyAfterInsert returns the key the entity already has.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BASE_VIP_CARD_MEMBER".
*/
public class BaseVipCardMemberDao extends AbstractDao<BaseVipCardMember, String> {

    public static final String TABLENAME = "BASE_VIP_CARD_MEMBER";

    /**
     * Properties of entity BaseVipCardMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        public final static Property MoloKey = new Property(0, String.class, "moloKey", true, "MOLO_KEY");
        /**
         * state is a plain int, and neither this code nor the table enforces any set of allowed
         * values.
         */
        public final static Property State = new Property(1, int.class, "state", false, "STATE");
        public final static Property AddTime = new Property(2, long.class, "addTime", false, "ADD_TIME");
    };


    public BaseVipCardMemberDao(DaoConfig config) {
        super(config);
    }
    
    public BaseVipCardMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // All three columns are NOT NULL, so every row has a key, a state and an add time; an
        // entity never given a state is stored with state 0.
        db.execSQL("CREATE TABLE " + constraint + "'BASE_VIP_CARD_MEMBER' (" + //
                "'MOLO_KEY' TEXT PRIMARY KEY NOT NULL UNIQUE ," + // 0: moloKey
                "'STATE' INTEGER NOT NULL ," + // 1: state
                "'ADD_TIME' INTEGER NOT NULL );"); // 2: addTime
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_VIP_CARD_MEMBER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseVipCardMember entity) {
        stmt.clearBindings();
        // A null moloKey makes Android's bindString throw before the statement runs.
        stmt.bindString(1, entity.getMoloKey());
        // The int state is widened to long for binding, and readEntity narrows it back with
        // getInt.
        stmt.bindLong(2, entity.getState());
        stmt.bindLong(3, entity.getAddTime());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        return cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseVipCardMember readEntity(Cursor cursor, int offset) {
        // Cursor positions are offset, offset + 1 and offset + 2, which match the Properties
        // ordinals 0 to 2.
        BaseVipCardMember entity = new BaseVipCardMember( //
            cursor.getString(offset + 0), // moloKey
            cursor.getInt(offset + 1), // state
            cursor.getLong(offset + 2) // addTime
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseVipCardMember entity, int offset) {
        entity.setMoloKey(cursor.getString(offset + 0));
        entity.setState(cursor.getInt(offset + 1));
        entity.setAddTime(cursor.getLong(offset + 2));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(BaseVipCardMember entity, long rowId) {
        // rowId is ignored because the entity's own moloKey is the key, and the entity is left
        // unchanged.
        return entity.getMoloKey();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(BaseVipCardMember entity) {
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
