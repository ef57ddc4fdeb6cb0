/*
 * Holds one row of the skins table: a nullable key, two counters and five flags, reachable through
 * public fields or the getter/setter pairs that SkinDataDao uses to bind and read columns. Once
 * SkinDataDao attaches the object to a session, delete(), refresh() and update() forward to that
 * DAO. An object built directly, or attached without a session, stays detached, and those three
 * calls throw DaoException.
 */
package com.pelravo.skmine.sfm.database;

import org.greenrobot.greendao.DaoException;

public class SkinData {

    /**
     * Stays null until the row is inserted, when SkinDataDao stores the new row id here; while it
     * is null, hasKey reports false.
     */
    private Long id;

    public int countLike;
    public int countDownload;
    /**
     * Each flag is stored as 1 or 0 in its own INTEGER column and read back as true for any
     * nonzero value.
     */
    public boolean isLike;
    public boolean isDownload;
    public boolean serverLike;
    public boolean serverDownload;
    public boolean serverInstall;

    /**
     * Argument order matches the column order 0 to 7 that SkinDataDao.readEntity passes in, so
     * reordering parameters here silently swaps values read from the database.
     */
    public SkinData(Long id, int countLike, int countDownload, boolean isLike,
            boolean isDownload, boolean serverLike, boolean serverDownload,
            boolean serverInstall) {
        this.id = id;
        this.countLike = countLike;
        this.countDownload = countDownload;
        this.isLike = isLike;
        this.isDownload = isDownload;
        this.serverLike = serverLike;
        this.serverDownload = serverDownload;
        this.serverInstall = serverInstall;
    }

    public SkinData() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getCountLike() {
        return this.countLike;
    }

    public void setCountLike(int countLike) {
        this.countLike = countLike;
    }

    public int getCountDownload() {
        return this.countDownload;
    }

    public void setCountDownload(int countDownload) {
        this.countDownload = countDownload;
    }

    public boolean getIsLike() {
        return this.isLike;
    }

    public void setIsLike(boolean isLike) {
        this.isLike = isLike;
    }

    public boolean getIsDownload() {
        return this.isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }

/** Used for active entity operations. */
private transient SkinDataDao myDao;

/**
 * Set together with myDao by __setDaoSession; it is transient and mapped to no column.
 */
private transient DaoSession daoSession;

/**
 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#delete(Object)}.
 * Entity must attached to an entity context.
 */
public void delete() {
    // A detached entity (myDao null) cannot reach the database, so each of the three forwarding
    // methods throws at once instead of dereferencing null.
    if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
    }
    myDao.delete(this);
}

/**
 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#refresh(Object)}.
 * Entity must attached to an entity context.
 */
public void refresh() {
    if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
    }
    myDao.refresh(this);
}

/**
 * Convenient call for {@link org.greenrobot.greendao.AbstractDao#update(Object)}.
 * Entity must attached to an entity context.
 */
public void update() {
    if (myDao == null) {
        throw new DaoException("Entity is detached from DAO context");
    }
    myDao.update(this);
}
public boolean getServerLike() {
    return this.serverLike;
}
public void setServerLike(boolean serverLike) {
    this.serverLike = serverLike;
}
public boolean getServerDownload() {
    return this.serverDownload;
}
public void setServerDownload(boolean serverDownload) {
    this.serverDownload = serverDownload;
}
public boolean getServerInstall() {
    return this.serverInstall;
}
public void setServerInstall(boolean serverInstall) {
    this.serverInstall = serverInstall;
}
/** called by internal mechanisms, do not call yourself. */
public void __setDaoSession(DaoSession daoSession) {
    this.daoSession = daoSession;
    // Passing null detaches the entity: myDao becomes null and delete, refresh and update start
    // throwing.
    myDao = daoSession != null ? daoSession.getSkinDataDao() : null;
}

}
