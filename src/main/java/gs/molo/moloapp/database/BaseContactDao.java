/*
 * Maps BaseContact to the BASE_CONTACT table through greenDAO's AbstractDao callbacks, keyed by
 * contactID as a Long. Writes go through bindValues and reads through readEntity and readKey.
 * After an insert, updateKeyAfterInsert copies SQLite's rowId into contactID, which works because
 * CONTACT_ID is an INTEGER PRIMARY KEY and therefore is the rowId. Every column except NAME is NOT
 * NULL.
 */
package gs.molo.moloapp.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "BASE_CONTACT".
*/
public class BaseContactDao extends AbstractDao<BaseContact, Long> {

    public static final String TABLENAME = "BASE_CONTACT";

    /**
     * Properties of entity BaseContact.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 5 equal the cursor offsets in readEntity and are one less than the bind
         * indices in bindValues.
         */
        public final static Property ContactID = new Property(0, long.class, "contactID", true, "CONTACT_ID");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property CountryCode = new Property(2, int.class, "countryCode", false, "COUNTRY_CODE");
        public final static Property PhoneNumber = new Property(3, long.class, "phoneNumber", false, "PHONE_NUMBER");
        public final static Property State = new Property(4, byte.class, "state", false, "STATE");
        public final static Property IsFriend = new Property(5, boolean.class, "isFriend", false, "IS_FRIEND");
    };


    public BaseContactDao(DaoConfig config) {
        super(config);
    }
    
    public BaseContactDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "'BASE_CONTACT' (" + //
                "'CONTACT_ID' INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: contactID
                "'NAME' TEXT," + // 1: name
                "'COUNTRY_CODE' INTEGER NOT NULL ," + // 2: countryCode
                "'PHONE_NUMBER' INTEGER NOT NULL ," + // 3: phoneNumber
                "'STATE' INTEGER NOT NULL ," + // 4: state
                "'IS_FRIEND' INTEGER NOT NULL );"); // 5: isFriend
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'BASE_CONTACT'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, BaseContact entity) {
        // A null name is not bound, and after clearBindings it is stored as NULL.
        stmt.clearBindings();
        stmt.bindLong(1, entity.getContactID());
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
        // The int and byte values widen to long for bindLong, so a state of -1 is stored as -1.
        stmt.bindLong(3, entity.getCountryCode());
        stmt.bindLong(4, entity.getPhoneNumber());
        stmt.bindLong(5, entity.getState());
        // Booleans are written as 1 or 0. On reading, any nonzero value counts as true.
        stmt.bindLong(6, entity.getIsFriend() ? 1l: 0l);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returned boxed and never null, because the key column is NOT NULL.
        return cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BaseContact readEntity(Cursor cursor, int offset) {
        // state is read with getShort and then narrowed to byte, so a stored 300 would come back
        // as 44. Values written by bindValues come from a byte and always fit.
        BaseContact entity = new BaseContact( //
            cursor.getLong(offset + 0), // contactID
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.getInt(offset + 2), // countryCode
            cursor.getLong(offset + 3), // phoneNumber
            (byte) cursor.getShort(offset + 4), // state
            cursor.getShort(offset + 5) != 0 // isFriend
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BaseContact entity, int offset) {
        // Refills an existing contact in place, with the same offsets and conversions as the
        // constructing readEntity.
        entity.setContactID(cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setCountryCode(cursor.getInt(offset + 2));
        entity.setPhoneNumber(cursor.getLong(offset + 3));
        entity.setState((byte) cursor.getShort(offset + 4));
        entity.setIsFriend(cursor.getShort(offset + 5) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(BaseContact entity, long rowId) {
        // SQLite makes an INTEGER PRIMARY KEY an alias of the rowId, so the returned rowId is the
        // contact's key. Writing it back keeps the object in step with its row.
        entity.setContactID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BaseContact entity) {
        // A null entity gives null. Otherwise the result is contactID boxed, which is 0 for a
        // contact whose id was never set.
        if(entity != null) {
            return entity.getContactID();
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
