package com.quatelin.db;

import de.greenrobot.dao.DaoException;

import java.util.List;

/**
 * Entity mapped to table "TAG".
 */
public class Tag {

    private Long id;
    private Integer order;
    private String title;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient TagDao myDao;

    private List<ConnectionTagClothing> connectionsToClothes;

    public Tag(Long id, Integer order, String title) {
        this.id = id;
        this.order = order;
        this.title = title;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getTagDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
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

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ConnectionTagClothing> getConnectionsToClothes() {
        if (connectionsToClothes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ConnectionTagClothingDao targetDao = daoSession.getConnectionTagClothingDao();
            List<ConnectionTagClothing> connectionsToClothesNew = targetDao._queryTag_ConnectionsToClothes(id);
            synchronized (this) {
                if(connectionsToClothes == null) {
                    connectionsToClothes = connectionsToClothesNew;
                }
            }
        }
        return connectionsToClothes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetConnectionsToClothes() {
        connectionsToClothes = null;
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
