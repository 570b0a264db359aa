package com.quatelin.db;

import de.greenrobot.dao.DaoException;

/**
 * Entity mapped to table "SCHEDULE_ENTRY".
 */
public class ScheduleEntry {

    private Long id;
    private Long outfitId;
    private Integer order;
    private String title;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient ScheduleEntryDao myDao;

    private Outfit outfit;
    private Long outfit__resolvedKey;

    public ScheduleEntry() {
    }

    public ScheduleEntry(Long id, Long outfitId, Integer order, String title) {
        this.id = id;
        this.outfitId = outfitId;
        this.order = order;
        this.title = title;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getScheduleEntryDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getOutfitId() {
        return outfitId;
    }

    public void setOutfitId(Long outfitId) {
        this.outfitId = outfitId;
    }

    public Integer getOrder() {
        return order;
    }

    public void setOrder(Integer order) {
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /** To-one relationship, resolved on first access. */
    public Outfit getOutfit() {
        Long __key = this.outfitId;
        if (outfit__resolvedKey == null || !outfit__resolvedKey.equals(__key)) {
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
            outfitId = outfit == null ? null : outfit.getId();
            outfit__resolvedKey = outfitId;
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

}
