/*
 * Gives one unit of work its own set of DAO instances, all on the database the master opened. The
 * constructor copies each DAO's config from the master's map, gives the copy an identity scope of
 * the requested type, builds the DAO on it and registers it under its entity class. The getters
 * then return those same instances for the life of the session. Because configs are cloned and
 * each gets a fresh scope, one session's cached entities are not seen by another.
 */
package gs.molo.moloapp.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.Map;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * These are session-owned copies of the master's configs, each carrying this session's
     * identity scope.
     */
    private final DaoConfig baseUserDaoConfig;
    private final DaoConfig baseMessageDaoConfig;
    private final DaoConfig baseChatRoomDaoConfig;
    private final DaoConfig baseChatUserDaoConfig;
    private final DaoConfig baseNewFriendDaoConfig;
    private final DaoConfig baseCategoryDaoConfig;
    private final DaoConfig baseContactDaoConfig;
    private final DaoConfig baseGroupDaoConfig;
    private final DaoConfig baseGroupMemberDaoConfig;
    private final DaoConfig baseChatUserInfoDaoConfig;
    private final DaoConfig basePhotoPasteDaoConfig;
    private final DaoConfig baseVipCardDaoConfig;
    private final DaoConfig baseVipCardMemberDaoConfig;

    /**
     * Built once in the constructor. The getters hand every caller the same instance, so all code
     * using this session shares its identity scope.
     */
    private final BaseUserDao baseUserDao;
    private final BaseMessageDao baseMessageDao;
    private final BaseChatRoomDao baseChatRoomDao;
    private final BaseChatUserDao baseChatUserDao;
    private final BaseNewFriendDao baseNewFriendDao;
    private final BaseCategoryDao baseCategoryDao;
    private final BaseContactDao baseContactDao;
    private final BaseGroupDao baseGroupDao;
    private final BaseGroupMemberDao baseGroupMemberDao;
    private final BaseChatUserInfoDao baseChatUserInfoDao;
    private final BasePhotoPasteDao basePhotoPasteDao;
    private final BaseVipCardDao baseVipCardDao;
    private final BaseVipCardMemberDao baseVipCardMemberDao;

    /**
     * daoConfigMap must hold an entry for each of the thirteen DAO classes. A missing entry makes
     * get return null, and the clone call then throws NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning leaves the master's map untouched, so another session built from it can use a
        // different scope type.
        baseUserDaoConfig = daoConfigMap.get(BaseUserDao.class).clone();
        // With Session, the config gets a cache keyed by entity key, and loading the same row
        // twice returns the same object; with None, no cache is made. This must run before the DAO
        // below is built, because the DAO takes its scope from the config when it is constructed.
        baseUserDaoConfig.initIdentityScope(type);

        baseMessageDaoConfig = daoConfigMap.get(BaseMessageDao.class).clone();
        baseMessageDaoConfig.initIdentityScope(type);

        baseChatRoomDaoConfig = daoConfigMap.get(BaseChatRoomDao.class).clone();
        baseChatRoomDaoConfig.initIdentityScope(type);

        baseChatUserDaoConfig = daoConfigMap.get(BaseChatUserDao.class).clone();
        baseChatUserDaoConfig.initIdentityScope(type);

        baseNewFriendDaoConfig = daoConfigMap.get(BaseNewFriendDao.class).clone();
        baseNewFriendDaoConfig.initIdentityScope(type);

        baseCategoryDaoConfig = daoConfigMap.get(BaseCategoryDao.class).clone();
        baseCategoryDaoConfig.initIdentityScope(type);

        baseContactDaoConfig = daoConfigMap.get(BaseContactDao.class).clone();
        baseContactDaoConfig.initIdentityScope(type);

        baseGroupDaoConfig = daoConfigMap.get(BaseGroupDao.class).clone();
        baseGroupDaoConfig.initIdentityScope(type);

        baseGroupMemberDaoConfig = daoConfigMap.get(BaseGroupMemberDao.class).clone();
        baseGroupMemberDaoConfig.initIdentityScope(type);

        baseChatUserInfoDaoConfig = daoConfigMap.get(BaseChatUserInfoDao.class).clone();
        baseChatUserInfoDaoConfig.initIdentityScope(type);

        basePhotoPasteDaoConfig = daoConfigMap.get(BasePhotoPasteDao.class).clone();
        basePhotoPasteDaoConfig.initIdentityScope(type);

        baseVipCardDaoConfig = daoConfigMap.get(BaseVipCardDao.class).clone();
        baseVipCardDaoConfig.initIdentityScope(type);

        baseVipCardMemberDaoConfig = daoConfigMap.get(BaseVipCardMemberDao.class).clone();
        baseVipCardMemberDaoConfig.initIdentityScope(type);

        // Each DAO receives this session along with its config, and all of them run statements on
        // the same db.
        baseUserDao = new BaseUserDao(baseUserDaoConfig, this);
        baseMessageDao = new BaseMessageDao(baseMessageDaoConfig, this);
        baseChatRoomDao = new BaseChatRoomDao(baseChatRoomDaoConfig, this);
        baseChatUserDao = new BaseChatUserDao(baseChatUserDaoConfig, this);
        baseNewFriendDao = new BaseNewFriendDao(baseNewFriendDaoConfig, this);
        baseCategoryDao = new BaseCategoryDao(baseCategoryDaoConfig, this);
        baseContactDao = new BaseContactDao(baseContactDaoConfig, this);
        baseGroupDao = new BaseGroupDao(baseGroupDaoConfig, this);
        baseGroupMemberDao = new BaseGroupMemberDao(baseGroupMemberDaoConfig, this);
        baseChatUserInfoDao = new BaseChatUserInfoDao(baseChatUserInfoDaoConfig, this);
        basePhotoPasteDao = new BasePhotoPasteDao(basePhotoPasteDaoConfig, this);
        baseVipCardDao = new BaseVipCardDao(baseVipCardDaoConfig, this);
        baseVipCardMemberDao = new BaseVipCardMemberDao(baseVipCardMemberDaoConfig, this);

        // Registering maps the entity class to its DAO, so the session's generic calls that take
        // an entity object, such as insert or delete, find the right DAO. An entity class not
        // registered here cannot go through those calls.
        registerDao(BaseUser.class, baseUserDao);
        registerDao(BaseMessage.class, baseMessageDao);
        registerDao(BaseChatRoom.class, baseChatRoomDao);
        registerDao(BaseChatUser.class, baseChatUserDao);
        registerDao(BaseNewFriend.class, baseNewFriendDao);
        registerDao(BaseCategory.class, baseCategoryDao);
        registerDao(BaseContact.class, baseContactDao);
        registerDao(BaseGroup.class, baseGroupDao);
        registerDao(BaseGroupMember.class, baseGroupMemberDao);
        registerDao(BaseChatUserInfo.class, baseChatUserInfoDao);
        registerDao(BasePhotoPaste.class, basePhotoPasteDao);
        registerDao(BaseVipCard.class, baseVipCardDao);
        registerDao(BaseVipCardMember.class, baseVipCardMemberDao);
    }

    /**
     * Returns the instance made in the constructor; no new DAO is created per call.
     */
    public BaseUserDao getBaseUserDao() {
        return baseUserDao;
    }

    public BaseMessageDao getBaseMessageDao() {
        return baseMessageDao;
    }

    public BaseChatRoomDao getBaseChatRoomDao() {
        return baseChatRoomDao;
    }

    public BaseChatUserDao getBaseChatUserDao() {
        return baseChatUserDao;
    }

    public BaseNewFriendDao getBaseNewFriendDao() {
        return baseNewFriendDao;
    }

    public BaseCategoryDao getBaseCategoryDao() {
        return baseCategoryDao;
    }

    public BaseContactDao getBaseContactDao() {
        return baseContactDao;
    }

    public BaseGroupDao getBaseGroupDao() {
        return baseGroupDao;
    }

    public BaseGroupMemberDao getBaseGroupMemberDao() {
        return baseGroupMemberDao;
    }

    public BaseChatUserInfoDao getBaseChatUserInfoDao() {
        return baseChatUserInfoDao;
    }

    public BasePhotoPasteDao getBasePhotoPasteDao() {
        return basePhotoPasteDao;
    }

    public BaseVipCardDao getBaseVipCardDao() {
        return baseVipCardDao;
    }

    public BaseVipCardMemberDao getBaseVipCardMemberDao() {
        return baseVipCardMemberDao;
    }

}
