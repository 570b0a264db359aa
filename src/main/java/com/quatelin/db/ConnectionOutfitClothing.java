/*
 * Join row that links one outfit to one clothing item by storing both ids, with each side loaded
 * lazily through the attached DaoSession. getClothing and getOutfit reload whenever the stored id
 * differs from the id last loaded, while the setters store an object and its id together so no
 * reload follows. delete, update and refresh need the session set by __setDaoSession and throw
 * DaoException without it.
 */
package com.quatelin.db;

import de.greenrobot.dao.DaoException;

public class ConnectionOutfitClothing {

    private Long id;
    private Long connectionOutfitId;
    private Long connectionClothingId;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private Clothing clothing;
    /**
     * Holds the id the cached clothing was loaded for; it is compared with connectionClothingId on
     * each getClothing call.
     */
    private Long clothing__resolvedKey;

    private Outfit outfit;
    private Long outfit__resolvedKey;


    /** Used for active entity operations. */
    private transient ConnectionOutfitClothingDao myDao;

    public ConnectionOutfitClothing() {
    }

    public ConnectionOutfitClothing(Long id) {
        this.id = id;
    }

    public ConnectionOutfitClothing(Long id, Long connectionOutfitId, Long connectionClothingId) {
        this.id = id;
        this.connectionOutfitId = connectionOutfitId;
        this.connectionClothingId = connectionClothingId;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also nulls myDao, so delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getConnectionOutfitClothingDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getConnectionOutfitId() {
        return connectionOutfitId;
    }

    public void setConnectionOutfitId(Long connectionOutfitId) {
        this.connectionOutfitId = connectionOutfitId;
    }

    public Long getConnectionClothingId() {
        return connectionClothingId;
    }

    public void setConnectionClothingId(Long connectionClothingId) {
        this.connectionClothingId = connectionClothingId;
    }

    /** To-one relationship, resolved on first access. */
    public Clothing getClothing() {
        // Reading the id once keeps the comparison, the load and the recorded key consistent; a
        // null id is never treated as resolved and is looked up again on each call.
        Long __key = this.connectionClothingId;
        if (clothing__resolvedKey == null
                || !clothing__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ClothingDao targetDao = daoSession.getClothingDao();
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
            // A clothing with no id yet leaves connectionClothingId null.
            connectionClothingId = clothing == null ? null : clothing.getId();
            clothing__resolvedKey = connectionClothingId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public Outfit getOutfit() {
        // Same lazy load as getClothing, against connectionOutfitId and its own resolved key.
        Long __key = this.connectionOutfitId;
        if (outfit__resolvedKey == null
                || !outfit__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OutfitDao targetDao = daoSession.getOutfitDao();
            Outfit outfitNew = targetDao.load(__key);
            synchronized (this) {
                outfit = outfitNew;
                outfit__resolvedKey = __key;
            }
        }
        return outfit;
    }

    public void setOutfit(Outfit outfit) {
        synchronized (this) {
            this.outfit = outfit;
            connectionOutfitId = outfit == null ? null : outfit.getId();
            outfit__resolvedKey = connectionOutfitId;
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
     * Copies only the two ids, not the objects, so both arguments must be non-null and a null id
     * on either is stored as a null foreign key; the first getOutfit or getClothing call then
     * loads the object through the session.
     */
    public ConnectionOutfitClothing(Outfit outfit, Clothing clothing) {

        setConnectionOutfitId(outfit.getId());
        setConnectionClothingId(clothing.getId());

    }
}
