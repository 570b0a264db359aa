/*
 * Stores a date with two optional links to a GlobalVariables row, one through
 * globalVariablesSkipId and one through globalVariablesExtraId, each loaded lazily through the
 * attached DaoSession. A getter reloads when its stored id differs from the id it last loaded, and
 * each setter stores the object and its id together so the next get needs no load. The
 * three-argument constructor fills either id from GlobalVariables.getShared() according to two
 * flags.
 */
package com.quatelin.db;

import de.greenrobot.dao.DaoException;

import java.util.Date;

public class Day {

    private Long id;
    private Long globalVariablesSkipId;
    private Long globalVariablesExtraId;
    private java.util.Date date;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private GlobalVariables globalVariablesSkipping;
    /**
     * Holds the id the cached skipping object was loaded for; both the getter and the setter
     * update it.
     */
    private Long globalVariablesSkipping__resolvedKey;

    private GlobalVariables globalVariablesExtra;
    /**
     * Same role as the skipping resolved key, for the extra link.
     */
    private Long globalVariablesExtra__resolvedKey;


    /** Used for active entity operations. */
    private transient DayDao myDao;

    public Day() {
    }

    public Day(Long id) {
        this.id = id;
    }

    /**
     * Leaves the session unset, so the relation getters and delete, update and refresh throw
     * DaoException until __setDaoSession runs.
     */
    public Day(Long id, Long globalVariablesSkipId, Long globalVariablesExtraId, java.util.Date date) {
        this.id = id;
        this.globalVariablesSkipId = globalVariablesSkipId;
        this.globalVariablesExtraId = globalVariablesExtraId;
        this.date = date;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, so the active entity calls throw.
        myDao = daoSession != null ? daoSession.getDayDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGlobalVariablesSkipId() {
        return globalVariablesSkipId;
    }

    public void setGlobalVariablesSkipId(Long globalVariablesSkipId) {
        this.globalVariablesSkipId = globalVariablesSkipId;
    }

    public Long getGlobalVariablesExtraId() {
        return globalVariablesExtraId;
    }

    public void setGlobalVariablesExtraId(Long globalVariablesExtraId) {
        this.globalVariablesExtraId = globalVariablesExtraId;
    }

    public java.util.Date getDate() {
        return date;
    }

    public void setDate(java.util.Date date) {
        this.date = date;
    }

    /** To-one relationship, resolved on first access. */
    public GlobalVariables getGlobalVariablesSkipping() {
        // The id is read once so the comparison, the load and the recorded key agree; with a null
        // id the key never counts as resolved and each call loads again.
        Long __key = this.globalVariablesSkipId;
        if (globalVariablesSkipping__resolvedKey == null
                || !globalVariablesSkipping__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GlobalVariablesDao targetDao = daoSession.getGlobalVariablesDao();
            GlobalVariables globalVariablesSkippingNew = targetDao.load(__key);
            synchronized (this) {
                globalVariablesSkipping = globalVariablesSkippingNew;
                globalVariablesSkipping__resolvedKey = __key;
            }
        }
        return globalVariablesSkipping;
    }

    public void setGlobalVariablesSkipping(GlobalVariables globalVariablesSkipping) {
        synchronized (this) {
            this.globalVariablesSkipping = globalVariablesSkipping;
            // A target with no id yet leaves globalVariablesSkipId null.
            globalVariablesSkipId = globalVariablesSkipping == null ? null : globalVariablesSkipping.getId();
            globalVariablesSkipping__resolvedKey = globalVariablesSkipId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GlobalVariables getGlobalVariablesExtra() {
        // Same lazy load as the skipping link, against globalVariablesExtraId and its own resolved
        // key, so the two links can point at different rows or at the same one.
        Long __key = this.globalVariablesExtraId;
        if (globalVariablesExtra__resolvedKey == null
                || !globalVariablesExtra__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GlobalVariablesDao targetDao = daoSession.getGlobalVariablesDao();
            GlobalVariables globalVariablesExtraNew = targetDao.load(__key);
            synchronized (this) {
                globalVariablesExtra = globalVariablesExtraNew;
                globalVariablesExtra__resolvedKey = __key;
            }
        }
        return globalVariablesExtra;
    }

    public void setGlobalVariablesExtra(GlobalVariables globalVariablesExtra) {
        synchronized (this) {
            this.globalVariablesExtra = globalVariablesExtra;
            globalVariablesExtraId = globalVariablesExtra == null ? null : globalVariablesExtra.getId();
            globalVariablesExtra__resolvedKey = globalVariablesExtraId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /** Convenient call for {@link AbstractDao#update(Object)}. Entity must attached to an entity context. */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /** Convenient call for {@link AbstractDao#refresh(Object)}. Entity must attached to an entity context. */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Both flags are unboxed, so passing null for either throws NullPointerException. Only ids are
     * set, e.g. Day(true, false, d) stores the shared GlobalVariables id as the skip id, leaves
     * the extra id null, and loads the object itself on the first getGlobalVariablesSkipping call.
     */
    public Day(Boolean skipping, Boolean extra, Date date) {

        if (skipping) {
            this.setGlobalVariablesSkipId(GlobalVariables.getShared().getId());
        }

        if (extra) {
            this.setGlobalVariablesExtraId(GlobalVariables.getShared().getId());
        }

        this.date = date;

    }
}
