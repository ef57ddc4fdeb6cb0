/*
 * Sets up the greenDAO session that serves SkinData. The constructor takes a clone of the
 * SkinDataDao config from the supplied map and gives that clone an identity scope of the requested
 * type. It then builds the one SkinDataDao on it and registers it for SkinData. clear() empties
 * that clone's identity scope, and getSkinDataDao() returns the same DAO on every call.
 */
package com.pelravo.skmine.sfm.database;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig skinDataDaoConfig;

    private final SkinDataDao skinDataDao;


    public DaoSession(Database db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>,
            DaoConfig> daoConfigMap) {
        super(db);

        skinDataDaoConfig = daoConfigMap.get(SkinDataDao.class).clone();
        skinDataDaoConfig.initIdentityScope(type);

        skinDataDao = new SkinDataDao(skinDataDaoConfig, this);
        registerDao(SkinData.class, skinDataDao);
    }

    public void clear() {
        skinDataDaoConfig.clearIdentityScope();
    }

    public SkinDataDao getSkinDataDao() {
        return skinDataDao;
    }

}
