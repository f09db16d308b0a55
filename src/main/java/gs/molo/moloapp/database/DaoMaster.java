/*
 * Ties the schema together. Static helpers create or drop all thirteen tables through each DAO,
 * and the nested open helpers hook this into Android's SQLiteOpenHelper. An instance built on an
 * open database registers every DAO class and hands out DaoSession objects, in the order helper,
 * then DaoMaster, then newSession.
 */
package gs.molo.moloapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1011): knows all DAOs. BDataBase upgrades a database of
 * version 1005 to 1010 step by step to this one.
*/
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this value with the version stored in the database file. A lower
     * stored version triggers onUpgrade, so any table change needs a new number.
     */
    public static final int SCHEMA_VERSION = 1011;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Each DAO's createTable runs its own CREATE TABLE. With ifNotExists false, the first
        // table that already exists throws and stops the rest.
        BaseUserDao.createTable(db, ifNotExists);
        BaseMessageDao.createTable(db, ifNotExists);
        BaseChatRoomDao.createTable(db, ifNotExists);
        BaseChatUserDao.createTable(db, ifNotExists);
        BaseNewFriendDao.createTable(db, ifNotExists);
        BaseCategoryDao.createTable(db, ifNotExists);
        BaseContactDao.createTable(db, ifNotExists);
        BaseGroupDao.createTable(db, ifNotExists);
        BaseGroupMemberDao.createTable(db, ifNotExists);
        BaseChatUserInfoDao.createTable(db, ifNotExists);
        BasePhotoPasteDao.createTable(db, ifNotExists);
        BaseVipCardDao.createTable(db, ifNotExists);
        BaseVipCardMemberDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        BaseUserDao.dropTable(db, ifExists);
        BaseMessageDao.dropTable(db, ifExists);
        BaseChatRoomDao.dropTable(db, ifExists);
        BaseChatUserDao.dropTable(db, ifExists);
        BaseNewFriendDao.dropTable(db, ifExists);
        BaseCategoryDao.dropTable(db, ifExists);
        BaseContactDao.dropTable(db, ifExists);
        BaseGroupDao.dropTable(db, ifExists);
        BaseGroupMemberDao.dropTable(db, ifExists);
        BaseChatUserInfoDao.dropTable(db, ifExists);
        BasePhotoPasteDao.dropTable(db, ifExists);
        BaseVipCardDao.dropTable(db, ifExists);
        BaseVipCardMemberDao.dropTable(db, ifExists);
    }

    /**
     * Abstract because it does not implement onUpgrade; a subclass decides how older versions
     * reach SCHEMA_VERSION.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            // SQLiteOpenHelper calls this only for a new database whose stored version is 0, so
            // plain CREATE TABLE is used.
            createAllTables(db, false);
        }
    }

    /** WARNING: Drops all table on Upgrade! Use only during development. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            // Every row in every table is lost. IF EXISTS keeps the drop from failing on a table
            // that an older schema lacked.
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each registration puts a DaoConfig for that DAO class into daoConfigMap. DaoSession
        // looks up every one of them, so a DAO left out here makes session creation fail.
        registerDaoClass(BaseUserDao.class);
        registerDaoClass(BaseMessageDao.class);
        registerDaoClass(BaseChatRoomDao.class);
        registerDaoClass(BaseChatUserDao.class);
        registerDaoClass(BaseNewFriendDao.class);
        registerDaoClass(BaseCategoryDao.class);
        registerDaoClass(BaseContactDao.class);
        registerDaoClass(BaseGroupDao.class);
        registerDaoClass(BaseGroupMemberDao.class);
        registerDaoClass(BaseChatUserInfoDao.class);
        registerDaoClass(BasePhotoPasteDao.class);
        registerDaoClass(BaseVipCardDao.class);
        registerDaoClass(BaseVipCardMemberDao.class);
    }

    public DaoSession newSession() {
        // Session scope caches loaded entities by key within the session, so loading one row twice
        // yields the same object.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }

}
