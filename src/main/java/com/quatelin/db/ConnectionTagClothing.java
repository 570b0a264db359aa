/*
 * Represents a link between one tag and one clothing item, stored as two nullable foreign-key ids.
 * getTag and getClothing load the linked object through the attached DAO session on first access
 * and cache it together with the key it was loaded for, so changing an id forces a fresh load on
 * the next call. setTag and setClothing update the object and its id together. delete, update and
 * refresh forward to this entity's own DAO and need the session that the DAO sets when it attaches
 * the entity.
 */
package com.quatelin.db;

import de.greenrobot.dao.DaoException;

public class ConnectionTagClothing {

    private Long id;
    private Long connectionTagId;
    private Long connectionClothingId;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /**
     * Cached target of the clothing relation; it is only valid while clothing__resolvedKey equals
     * connectionClothingId.
     */
    private Clothing clothing;
    /**
     * Key the cached clothing was loaded for; a mismatch with the current id marks the cache as
     * stale.
     */
    private Long clothing__resolvedKey;

    private Tag tag;
    /**
     * Key the cached tag was loaded for; comparing it with connectionTagId decides whether getTag
     * must reload.
     */
    private Long tag__resolvedKey;


    /** Used for active entity operations. */
    private transient ConnectionTagClothingDao myDao;

    public ConnectionTagClothing(Long id, Long connectionTagId, Long connectionClothingId) {
        this.id = id;
        this.connectionTagId = connectionTagId;
        this.connectionClothingId = connectionClothingId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Clearing the session also clears myDao, so a detached entity fails its active operations
        // with DaoException instead of using a stale DAO.
        myDao = daoSession != null ? daoSession.getConnectionTagClothingDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getConnectionTagId() {
        return connectionTagId;
    }

    public void setConnectionTagId(Long connectionTagId) {
        this.connectionTagId = connectionTagId;
    }

    public Long getConnectionClothingId() {
        return connectionClothingId;
    }

    public void setConnectionClothingId(Long connectionClothingId) {
        this.connectionClothingId = connectionClothingId;
    }

    /** To-one relationship, resolved on first access. */
    public Clothing getClothing() {
        Long __key = this.connectionClothingId;
        // A reload happens on the first call and whenever connectionClothingId has changed since
        // the last load, for example after setConnectionClothingId(5) following a load for 3.
        // While the id stays null the resolved key also stays null, so every call goes through
        // this branch.
        if (clothing__resolvedKey == null
                || !clothing__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ClothingDao targetDao = daoSession.getClothingDao();
            // The load runs outside the lock; only storing the result and its key is synchronized,
            // so both fields are always set as a pair.
            Clothing clothingNew = targetDao.load(__key);
            synchronized (this) {
                clothing = clothingNew;
                clothing__resolvedKey = __key;
            }
        }
        return clothing;
    }

    public void setClothing(Clothing clothing) {
        synchronized (this) {
            this.clothing = clothing;
            // Takes the id from the given clothing so the foreign key follows the object; passing
            // null clears both. A clothing without an id yet leaves the foreign key null.
            connectionClothingId = clothing == null ? null : clothing.getId();
            // Marks the cache as matching the new id, so the next getClothing returns this object
            // without querying.
            clothing__resolvedKey = connectionClothingId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Tag getTag() {
        Long __key = this.connectionTagId;
        // Follows the same rule as getClothing, using connectionTagId and tag__resolvedKey to
        // decide when to reload.
        if (tag__resolvedKey == null
                || !tag__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            TagDao targetDao = daoSession.getTagDao();
            Tag tagNew = targetDao.load(__key);
            synchronized (this) {
                tag = tagNew;
                tag__resolvedKey = __key;
            }
        }
        return tag;
    }

    public void setTag(Tag tag) {
        synchronized (this) {
            this.tag = tag;
            // Keeps connectionTagId and the resolved key equal to the tag's id, so getTag trusts
            // the object just set; a null tag clears both.
            connectionTagId = tag == null ? null : tag.getId();
            tag__resolvedKey = connectionTagId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only through __setDaoSession, so an entity that was built here and never
        // attached fails here.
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
     * Copies only the two ids, so both arguments must be non-null and should already have ids. The
     * relation caches, the session and this link's own id all stay empty, so calling getTag or
     * getClothing before the entity is attached throws DaoException.
     */
    public ConnectionTagClothing(Tag tag, Clothing clothing) {

        setConnectionTagId(tag.getId());
        setConnectionClothingId(clothing.getId());

    }
}
