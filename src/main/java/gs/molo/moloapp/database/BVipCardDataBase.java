/*
 * Wraps a greenDAO session over its own SQLite file and offers card and member lookups, deletions
 * and upserts keyed by MoloKey. The constructor opens the writable database and keeps the two
 * DAOs. Card methods lock the card DAO and member methods lock the member DAO, so card work and
 * member work do not block each other. Lazy queries return cursor-backed lists that are read after
 * the lock is released. Upserts count the rows that match a key and then insert or update inside a
 * transaction.
 */
package gs.molo.moloapp.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.query.CountQuery;
import de.greenrobot.dao.query.DeleteQuery;
import de.greenrobot.dao.query.LazyList;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import molo.util.CommonUtils;

public class BVipCardDataBase {
    public final String TAG = "BVipCardDataBase";
    String dbFileName = "moloappVipCard.db";

    private BaseVipCardDao daoCard;
    private BaseVipCardMemberDao daoMember;

    public BVipCardDataBase(Context context) {
        // The anonymous helper replaces the default upgrade step, so any version change discards
        // every stored card and member before the tables are rebuilt.
        DaoMaster.OpenHelper helper = new DaoMaster.OpenHelper(context,
                dbFileName, null) {
            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Recreates all tables when the schema version changes
                DaoMaster.dropAllTables(db, true);
                onCreate(db);
            }
        };
        // Opening the writable database here runs onCreate or onUpgrade as needed, so the DAOs
        // below work on the current schema.
        SQLiteDatabase db = helper.getWritableDatabase();
        DaoMaster daoMaster = new DaoMaster(db);
        DaoSession daoSession = daoMaster.newSession();
        daoCard = daoSession.getBaseVipCardDao();
        daoMember = daoSession.getBaseVipCardMemberDao();
    }

    public void deleteCard(BaseVipCard baseVipCard) {
        synchronized (daoCard) {
            QueryBuilder qb = daoCard.queryBuilder().where(BaseVipCardDao.Properties.MoloKey.eq(baseVipCard.getMoloKey()));
            DeleteQuery deleteQuery = qb.buildDelete();
            // Every row with that key is removed in SQL without detaching cached entity objects
            // from the session's identity scope.
            deleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }

    public void deleteMember(BaseVipCardMember baseVipCardMember) {
        synchronized (daoMember) {
            QueryBuilder qb = daoMember.queryBuilder();
            qb.where(BaseVipCardMemberDao.Properties.MoloKey.eq(baseVipCardMember.getMoloKey()));
            DeleteQuery deleteQuery = qb.buildDelete();
            deleteQuery.executeDeleteWithoutDetachingEntities();
        }
    }

    public synchronized void dropAllData() {
        // Members are cleared before cards.
        daoMember.deleteAll();
        daoCard.deleteAll();
    }

    public List getAllCard() {
        synchronized (daoCard) {
            QueryBuilder qb = daoCard.queryBuilder();
            return qb.list();
        }
    }

    public List getAllMember() {
        synchronized (daoMember) {
            QueryBuilder qb = daoMember.queryBuilder();
            return qb.list();
        }
    }

    /**
     * The LazyList keeps an open cursor that the caller should close when done, and its rows are
     * read after this lock is released.
     */
    public LazyList getAllMemberLazy() {
        synchronized (daoMember) {
            QueryBuilder qb = daoMember.queryBuilder();
            return qb.listLazy();
        }
    }

    public BaseVipCard getCard(String mloKey) {
        synchronized (daoCard) {
            // Rows sharing the key are ordered newest AddTime first, so the first element is the
            // most recent card, and null comes back when none match.
            QueryBuilder qb = daoCard.queryBuilder().where(BaseVipCardDao.Properties.MoloKey.eq(mloKey)).orderDesc(BaseVipCardDao.Properties.AddTime);
            if (qb.list().size() > 0) {
                return (BaseVipCard) qb.list().get(0);
            } else {
                return null;
            }
        }
    }

    public BaseVipCardMember getMember(String mloKey) {
        synchronized (daoMember) {
            QueryBuilder qb = daoMember.queryBuilder();
            qb.where(BaseVipCardMemberDao.Properties.MoloKey.eq(mloKey));
            // unique() returns null when no row matches and throws when more than one member
            // shares the key.
            return (BaseVipCardMember) qb.unique();
        }
    }

    public LazyList getNormalMemberShowLazy() {
        synchronized (daoMember) {
            QueryBuilder qb = daoMember.queryBuilder();
            // State is compared as a stored number, and this list holds only rows in state 1.
            qb.where(BaseVipCardMemberDao.Properties.State.eq(1));
            return qb.listLazy();
        }
    }

    public LazyList getQuitMemberLazy() {
        synchronized (daoMember) {
            QueryBuilder qb = daoMember.queryBuilder();
            qb.where(BaseVipCardMemberDao.Properties.State.eq(6));
            return qb.listLazy();
        }
    }

    public LazyList getRemoveMemberLazy() {
        synchronized (daoMember) {
            QueryBuilder qb = daoMember.queryBuilder();
            // Rows in state 6 or 7 both qualify, so this list also contains every row that
            // getQuitMemberLazy returns.
            qb.whereOr(
                    BaseVipCardMemberDao.Properties.State.eq(7),
                    BaseVipCardMemberDao.Properties.State.eq(6)
            );
            return qb.listLazy();
        }
    }

    public LazyList getShowMemberLazy() {
        synchronized (daoMember) {
            QueryBuilder qb = daoMember.queryBuilder();
            return qb.listLazy();
        }
    }

    public LazyList getWaitInvitedMemberLazy() {
        synchronized (daoMember) {
            QueryBuilder qb = daoMember.queryBuilder();
            // Only members added within the last two days
            qb.whereOr(
                    qb.and(
                            BaseVipCardMemberDao.Properties.State.eq(3),
                            BaseVipCardMemberDao.Properties.AddTime.gt(CommonUtils.millisToFileTime(System.currentTimeMillis() - 172800000))
                    ),
                    qb.and(
                            BaseVipCardMemberDao.Properties.State.eq(8),
                            BaseVipCardMemberDao.Properties.AddTime.gt(CommonUtils.millisToFileTime(System.currentTimeMillis() - 172800000))
                    )
            );
            return qb.listLazy();
        }
    }

    public void insertCard(BaseVipCard bvc) {
        synchronized (daoCard) {
            // insertInTx wraps the single insert in a transaction, and no existence check is made,
            // unlike updateCard.
            daoCard.insertInTx(bvc);
        }
    }

    public void insertMember(BaseVipCardMember bvc) {
        synchronized (daoMember) {
            daoMember.insertInTx(bvc);
        }
    }

    public boolean isMember(String mloKey) {
        synchronized (daoMember) {
            QueryBuilder qb = daoMember.queryBuilder();
            // True only when a member with this key is in state 1; as in getMember, more than one
            // such row makes unique() throw.
            qb.where(qb.and(BaseVipCardMemberDao.Properties.MoloKey.eq(mloKey), BaseVipCardMemberDao.Properties.State.eq(1)));
            if (qb.unique() == null) {
                return false;
            } else {
                return true;
            }
        }
    }

    public void updateCard(BaseVipCard bvc) {
        // The count query is built outside the lock but run inside it, so the existence check and
        // the write are not interleaved with other card calls that lock daoCard.
        QueryBuilder qb = daoCard.queryBuilder().where(BaseVipCardDao.Properties.MoloKey.eq(bvc.getMoloKey()));
        CountQuery countQuery = qb.buildCount();
        synchronized (daoCard) {
            if (countQuery.count() == 0) {
                daoCard.insertInTx(bvc);
            } else {
                daoCard.updateInTx(bvc);
            }
        }
    }

    public void updateCard(List bvcs) {
        // The placeholder 0 only serves to compile a one-parameter count, and setParameter swaps
        // in each real key, so one query serves the whole list.
        QueryBuilder qb = daoCard.queryBuilder().where(BaseVipCardDao.Properties.MoloKey.eq(0));
        CountQuery countQuery = qb.buildCount();

        List bvcsInsert = new ArrayList();
        List bvcsUpdate = new ArrayList();

        synchronized (daoCard) {
            for (Iterator it = bvcs.iterator(); it.hasNext(); ) {
                BaseVipCard bvc = (BaseVipCard) it.next();

                // Cards with an empty key are skipped, and a null key would throw here, so every
                // card needs a non-null key.
                if (bvc.getMoloKey().equals(""))
                    continue;
                countQuery.setParameter(0, bvc.getMoloKey());
                // With "A" already stored and "B" new, the list [A, B, ""] puts A in the update
                // list, puts B in the insert list and drops the empty one.
                if (countQuery.count() == 0)
                    bvcsInsert.add(bvc);
                else
                    bvcsUpdate.add(bvc);
            }

            // Every card is sorted into one of the two lists before any write happens, and then
            // inserts and updates run as two separate transactions, inserts first.
            daoCard.insertInTx(bvcsInsert);
            daoCard.updateInTx(bvcsUpdate);
        }
    }

    public void updateMember(BaseVipCardMember bvc) {
        QueryBuilder qb = daoMember.queryBuilder().where(BaseVipCardMemberDao.Properties.MoloKey.eq(bvc.getMoloKey()));
        // Same upsert as the single-card form: zero rows with the key means insert, otherwise
        // update.
        CountQuery countQuery = qb.buildCount();
        synchronized (daoMember) {
            if (countQuery.count() == 0) {
                daoMember.insertInTx(bvc);
            } else {
                daoMember.updateInTx(bvc);
            }
        }
    }

    public void updateMember(List bvcs) {
        // Mirrors the card batch: one compiled count is reused for each key, empty keys are
        // skipped, and then one insert transaction and one update transaction run.
        QueryBuilder qb = daoMember.queryBuilder().where(BaseVipCardMemberDao.Properties.MoloKey.eq(0));
        CountQuery countQuery = qb.buildCount();

        List bvcsInsert = new ArrayList();
        List bvcsUpdate = new ArrayList();

        synchronized (daoMember) {
            for (Iterator it = bvcs.iterator(); it.hasNext(); ) {
                BaseVipCardMember bvc = (BaseVipCardMember) it.next();

                if (bvc.getMoloKey().equals(""))
                    continue;
                countQuery.setParameter(0, bvc.getMoloKey());
                if (countQuery.count() == 0)
                    bvcsInsert.add(bvc);
                else
                    bvcsUpdate.add(bvc);
            }

            daoMember.insertInTx(bvcsInsert);
            daoMember.updateInTx(bvcsUpdate);
        }
    }

}
