/*
 * Holds one outfit row: foreign keys to a category and to five GlobalVariables rows, four season
 * flags and two order numbers. It lazily resolves those keys, and three child lists keyed by this
 * outfit's id, through a DaoSession. A session must be attached with __setDaoSession before any
 * relation getter or delete, update or refresh, which otherwise throw DaoException. To-one getters
 * cache the loaded object together with the key it was loaded for and reload when the key field no
 * longer matches; to-many getters keep their list until the matching reset method clears it. The
 * methods at the end build a clothing list from the connection rows, move season flags to and from
 * a four-element array, and compare two outfits by their clothes.
 */
package com.quatelin.db;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.List;

/**
 * Entity mapped to table "OUTFIT".
 */
public class Outfit {

    /**
     * Primary key; the three to-many getters also pass it as the parent key of their child
     * queries.
     */
    private Long id;
    /**
     * Read by getCategory on every call; assigning it directly through setCategoryId makes the
     * next getCategory reload, because the value no longer equals category__resolvedKey.
     */
    private Long categoryId;
    private Long globalVariablesGenId;
    private Long globalVariablesGenStartingId;
    private Long globalVariablesId;
    private Long globalVariablesAllId;
    private Long globalVariablesStartingId;
    private Integer genOrder;
    /**
     * The season flags are boxed and may be null; getSeasonsAsArray unboxes all four and so needs
     * each one set.
     */
    private Boolean isInFall;
    private Boolean isInSpring;
    private Boolean isInSummer;
    private Boolean isInWinter;
    private Integer order;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient OutfitDao myDao;

    /**
     * Cached target of categoryId, valid only while category__resolvedKey equals the current
     * categoryId.
     */
    private Category category;
    /**
     * Null both before the first load and after a load for a null key, so a null categoryId is
     * looked up again on every getCategory call.
     */
    private Long category__resolvedKey;

    /**
     * Each GlobalVariables relation below has its own id field, cached object and resolved key,
     * and each follows the same caching rules as category.
     */
    private GlobalVariables globalVariablesGen;
    private Long globalVariablesGen__resolvedKey;

    private GlobalVariables globalVariablesGenStarting;
    private Long globalVariablesGenStarting__resolvedKey;

    private GlobalVariables globalVariables;
    private Long globalVariables__resolvedKey;

    private GlobalVariables globalVariablesAll;
    private Long globalVariablesAll__resolvedKey;

    private GlobalVariables globalVariablesStarting;
    private Long globalVariablesStarting__resolvedKey;

    /**
     * A null list means not yet queried or cleared by a reset; the getters treat both the same
     * way.
     */
    private List<ConnectionOutfitClothing> connectionsToClothes;
    private List<DirtyOutfit> dirtyOutfitList;
    private List<ScheduleEntry> scheduleEntryList;

    public Outfit() {
    }

    public Outfit(Long id) {
        this.id = id;
    }

    /**
     * Fills only the column fields; no session is attached and no relation is cached, so relation
     * getters throw until __setDaoSession is called.
     */
    public Outfit(Long id, java.lang.Long categoryId, java.lang.Long globalVariablesGenId, java.lang.Long globalVariablesGenStartingId, java.lang.Long globalVariablesId, java.lang.Long globalVariablesAllId, java.lang.Long globalVariablesStartingId, java.lang.Integer genOrder, java.lang.Boolean isInFall, java.lang.Boolean isInSpring, java.lang.Boolean isInSummer, java.lang.Boolean isInWinter, java.lang.Integer order) {
        this.id = id;
        this.categoryId = categoryId;
        this.globalVariablesGenId = globalVariablesGenId;
        this.globalVariablesGenStartingId = globalVariablesGenStartingId;
        this.globalVariablesId = globalVariablesId;
        this.globalVariablesAllId = globalVariablesAllId;
        this.globalVariablesStartingId = globalVariablesStartingId;
        this.genOrder = genOrder;
        this.isInFall = isInFall;
        this.isInSpring = isInSpring;
        this.isInSummer = isInSummer;
        this.isInWinter = isInWinter;
        this.order = order;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // myDao is derived from the session, so passing null detaches both active operations and
        // relation loading.
        myDao = daoSession != null ? daoSession.getOutfitDao() : null;
    }

    public java.lang.Long getId() {
        return id;
    }

    public void setId(java.lang.Long id) {
        this.id = id;
    }

    public java.lang.Long getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(java.lang.Long categoryId) {
        this.categoryId = categoryId;
    }

    public java.lang.Long getGlobalVariablesGenId() {
        return globalVariablesGenId;
    }

    public void setGlobalVariablesGenId(java.lang.Long globalVariablesGenId) {
        this.globalVariablesGenId = globalVariablesGenId;
    }

    public java.lang.Long getGlobalVariablesGenStartingId() {
        return globalVariablesGenStartingId;
    }

    public void setGlobalVariablesGenStartingId(java.lang.Long globalVariablesGenStartingId) {
        this.globalVariablesGenStartingId = globalVariablesGenStartingId;
    }

    public java.lang.Long getGlobalVariablesId() {
        return globalVariablesId;
    }

    public void setGlobalVariablesId(java.lang.Long globalVariablesId) {
        this.globalVariablesId = globalVariablesId;
    }

    public java.lang.Long getGlobalVariablesAllId() {
        return globalVariablesAllId;
    }

    public void setGlobalVariablesAllId(java.lang.Long globalVariablesAllId) {
        this.globalVariablesAllId = globalVariablesAllId;
    }

    public java.lang.Long getGlobalVariablesStartingId() {
        return globalVariablesStartingId;
    }

    public void setGlobalVariablesStartingId(java.lang.Long globalVariablesStartingId) {
        this.globalVariablesStartingId = globalVariablesStartingId;
    }

    public java.lang.Integer getGenOrder() {
        return genOrder;
    }

    public void setGenOrder(java.lang.Integer genOrder) {
        this.genOrder = genOrder;
    }

    public java.lang.Boolean getIsInFall() {
        return isInFall;
    }

    public void setIsInFall(java.lang.Boolean isInFall) {
        this.isInFall = isInFall;
    }

    public java.lang.Boolean getIsInSpring() {
        return isInSpring;
    }

    public void setIsInSpring(java.lang.Boolean isInSpring) {
        this.isInSpring = isInSpring;
    }

    public java.lang.Boolean getIsInSummer() {
        return isInSummer;
    }

    public void setIsInSummer(java.lang.Boolean isInSummer) {
        this.isInSummer = isInSummer;
    }

    public java.lang.Boolean getIsInWinter() {
        return isInWinter;
    }

    public void setIsInWinter(java.lang.Boolean isInWinter) {
        this.isInWinter = isInWinter;
    }

    public java.lang.Integer getOrder() {
        return order;
    }

    public void setOrder(java.lang.Integer order) {
        this.order = order;
    }

    /** To-one relationship, resolved on first access. */
    public Category getCategory() {
        // The key is read once so that the comparison, the load and the stored resolved key all
        // use the same value, even if categoryId changes meanwhile.
        java.lang.Long __key = this.categoryId;
        // Example: after a load for key 5, setCategoryId(7) makes 5 differ from 7 and forces a
        // reload, while an unchanged key 5 returns the cached object without a query.
        if (category__resolvedKey == null || !category__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            // The DAO load runs outside the lock, so two threads can both load; the last one to
            // enter the block wins.
            Category categoryNew = targetDao.load(__key);
            synchronized (this) {
                // The object and its key are assigned under one lock so another synchronized
                // reader never sees one updated without the other.
                category = categoryNew;
            	category__resolvedKey = __key;
            }
        }
        return category;
    }

    public void setCategory(Category category) {
        synchronized (this) {
			this.category = category;
			// If the given category has a null id, categoryId and the resolved key both become
			// null, so the next getCategory drops this object and loads for a null key.
			categoryId = category == null ? null : category.getId();
			category__resolvedKey = categoryId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GlobalVariables getGlobalVariablesGen() {
        // Same lazy resolution as getCategory, keyed by globalVariablesGenId.
        java.lang.Long __key = this.globalVariablesGenId;
        if (globalVariablesGen__resolvedKey == null || !globalVariablesGen__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GlobalVariablesDao targetDao = daoSession.getGlobalVariablesDao();
            GlobalVariables globalVariablesGenNew = targetDao.load(__key);
            synchronized (this) {
                globalVariablesGen = globalVariablesGenNew;
            	globalVariablesGen__resolvedKey = __key;
            }
        }
        return globalVariablesGen;
    }

    public void setGlobalVariablesGen(GlobalVariables globalVariablesGen) {
        synchronized (this) {
			this.globalVariablesGen = globalVariablesGen;
			// Keeps the foreign key and the resolved key equal to the given object's id, so the
			// next getter returns this object without a load.
			globalVariablesGenId = globalVariablesGen == null ? null : globalVariablesGen.getId();
			globalVariablesGen__resolvedKey = globalVariablesGenId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GlobalVariables getGlobalVariablesGenStarting() {
        // Same lazy resolution as getCategory, keyed by globalVariablesGenStartingId.
        java.lang.Long __key = this.globalVariablesGenStartingId;
        if (globalVariablesGenStarting__resolvedKey == null || !globalVariablesGenStarting__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GlobalVariablesDao targetDao = daoSession.getGlobalVariablesDao();
            GlobalVariables globalVariablesGenStartingNew = targetDao.load(__key);
            synchronized (this) {
                globalVariablesGenStarting = globalVariablesGenStartingNew;
            	globalVariablesGenStarting__resolvedKey = __key;
            }
        }
        return globalVariablesGenStarting;
    }

    public void setGlobalVariablesGenStarting(GlobalVariables globalVariablesGenStarting) {
        synchronized (this) {
			this.globalVariablesGenStarting = globalVariablesGenStarting;
			globalVariablesGenStartingId = globalVariablesGenStarting == null ? null : globalVariablesGenStarting.getId();
			globalVariablesGenStarting__resolvedKey = globalVariablesGenStartingId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GlobalVariables getGlobalVariables() {
        // Same lazy resolution as getCategory, keyed by globalVariablesId.
        java.lang.Long __key = this.globalVariablesId;
        if (globalVariables__resolvedKey == null || !globalVariables__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GlobalVariablesDao targetDao = daoSession.getGlobalVariablesDao();
            GlobalVariables globalVariablesNew = targetDao.load(__key);
            synchronized (this) {
                globalVariables = globalVariablesNew;
            	globalVariables__resolvedKey = __key;
            }
        }
        return globalVariables;
    }

    public void setGlobalVariables(GlobalVariables globalVariables) {
        synchronized (this) {
			this.globalVariables = globalVariables;
			globalVariablesId = globalVariables == null ? null : globalVariables.getId();
			globalVariables__resolvedKey = globalVariablesId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GlobalVariables getGlobalVariablesAll() {
        // Same lazy resolution as getCategory, keyed by globalVariablesAllId.
        java.lang.Long __key = this.globalVariablesAllId;
        if (globalVariablesAll__resolvedKey == null || !globalVariablesAll__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GlobalVariablesDao targetDao = daoSession.getGlobalVariablesDao();
            GlobalVariables globalVariablesAllNew = targetDao.load(__key);
            synchronized (this) {
                globalVariablesAll = globalVariablesAllNew;
            	globalVariablesAll__resolvedKey = __key;
            }
        }
        return globalVariablesAll;
    }

    public void setGlobalVariablesAll(GlobalVariables globalVariablesAll) {
        synchronized (this) {
			this.globalVariablesAll = globalVariablesAll;
			globalVariablesAllId = globalVariablesAll == null ? null : globalVariablesAll.getId();
			globalVariablesAll__resolvedKey = globalVariablesAllId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GlobalVariables getGlobalVariablesStarting() {
        // Same lazy resolution as getCategory, keyed by globalVariablesStartingId.
        java.lang.Long __key = this.globalVariablesStartingId;
        if (globalVariablesStarting__resolvedKey == null || !globalVariablesStarting__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GlobalVariablesDao targetDao = daoSession.getGlobalVariablesDao();
            GlobalVariables globalVariablesStartingNew = targetDao.load(__key);
            synchronized (this) {
                globalVariablesStarting = globalVariablesStartingNew;
            	globalVariablesStarting__resolvedKey = __key;
            }
        }
        return globalVariablesStarting;
    }

    public void setGlobalVariablesStarting(GlobalVariables globalVariablesStarting) {
        synchronized (this) {
			this.globalVariablesStarting = globalVariablesStarting;
			globalVariablesStartingId = globalVariablesStarting == null ? null : globalVariablesStarting.getId();
			globalVariablesStarting__resolvedKey = globalVariablesStartingId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ConnectionOutfitClothing> getConnectionsToClothes() {
        // Unlike the to-one getters, no key is compared: once stored, the list is returned until
        // resetConnectionsToClothes, even if id changes.
        if (connectionsToClothes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ConnectionOutfitClothingDao targetDao = daoSession.getConnectionOutfitClothingDao();
            // The query runs outside the lock with the current id.
            List<ConnectionOutfitClothing> connectionsToClothesNew = targetDao._queryOutfit_ConnectionsToClothes(id);
            synchronized (this) {
                // Checked again because another thread may have stored a list while this one
                // queried; the first stored list is kept and this result is dropped.
                if(connectionsToClothes == null) {
                    connectionsToClothes = connectionsToClothesNew;
                }
            }
        }
        return connectionsToClothes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetConnectionsToClothes() {
        // Only the next get re-queries; callers already holding the old list keep that list.
        connectionsToClothes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DirtyOutfit> getDirtyOutfitList() {
        // Same lazy, reset-cleared caching as getConnectionsToClothes, queried by this outfit's
        // id.
        if (dirtyOutfitList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DirtyOutfitDao targetDao = daoSession.getDirtyOutfitDao();
            List<DirtyOutfit> dirtyOutfitListNew = targetDao._queryOutfit_DirtyOutfitList(id);
            synchronized (this) {
                if(dirtyOutfitList == null) {
                    dirtyOutfitList = dirtyOutfitListNew;
                }
            }
        }
        return dirtyOutfitList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetDirtyOutfitList() {
        dirtyOutfitList = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ScheduleEntry> getScheduleEntryList() {
        // Same lazy, reset-cleared caching as getConnectionsToClothes, queried by this outfit's
        // id.
        if (scheduleEntryList == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ScheduleEntryDao targetDao = daoSession.getScheduleEntryDao();
            List<ScheduleEntry> scheduleEntryListNew = targetDao._queryOutfit_ScheduleEntryList(id);
            synchronized (this) {
                if(scheduleEntryList == null) {
                    scheduleEntryList = scheduleEntryListNew;
                }
            }
        }
        return scheduleEntryList;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetScheduleEntryList() {
        scheduleEntryList = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        // myDao is set only by __setDaoSession with a non-null session, so a new or detached
        // outfit throws here.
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

    // KEEP METHODS - put your custom methods here
    public ArrayList<Clothing> getClothes(){
        // A fresh list on each call, so callers may change it without touching the cached
        // connections list; equalsOutfit relies on this when it removes elements from one.
        ArrayList<Clothing> output = new ArrayList<Clothing>();
        // Goes through the cached to-many getter, so it needs an attached session and reflects the
        // list as of the last query or reset.
        List<ConnectionOutfitClothing> connections = this.getConnectionsToClothes();
        for(ConnectionOutfitClothing connection: connections){
            // One entry per connection row, in the order the query returned them; whatever
            // getClothing returns is added as is.
            output.add(connection.getClothing());
        }
        return output;
    }

    // Order: spring, summer, fall, winter.
    public boolean[] getSeasonsAsArray(){
        // Each Boolean is unboxed, so a null flag throws NullPointerException; the index order
        // matches setSeasons, so the two round-trip.
        boolean[] output = {this.getIsInSpring(), this.getIsInSummer(), this.getIsInFall(), this.getIsInWinter()};
        return output;
    }

    public void setSeasons(boolean[] seasons){
        // The array needs at least four elements or this throws ArrayIndexOutOfBoundsException;
        // extra elements are ignored, and fields are written directly rather than through the
        // setters.
        this.isInSpring = seasons[0];
        this.isInSummer = seasons[1];
        this.isInFall = seasons[2];
        this.isInWinter = seasons[3];
    }

    /**
     * Leaves id null and sets only categoryId, not the cached category, so getCategory loads it
     * through the DAO once a session is attached; a null category throws NullPointerException.
     */
    public Outfit(boolean[] seasons, Category category){
        setSeasons(seasons);
        this.categoryId = category.getId();
    }



    // Two outfits are equal when they contain the same clothes.
    public boolean equalsOutfit(Outfit otherOutfit){
        // Runs before either clothes list is built, so it happens even when the sizes differ.
        GlobalVariables.guaranteeOwnedOutfitsIsInitialized();
        ArrayList<Clothing> otherClothes = otherOutfit.getClothes();
        ArrayList<Clothing> myClothes = this.getClothes();
        // Equal sizes are required before any element is compared.
        if(otherClothes.size() != myClothes.size()){
            return false;
        }
        else{
            // removeAll drops every element of otherClothes equal to any element of myClothes; for
            // example [A,B] against [B,A] leaves [] and returns true regardless of order, while
            // [A,B] against [A,C] leaves [B].
            otherClothes.removeAll(myClothes);
            if(otherClothes.size()==0){
                return true;
            }
        }
        // Reached when any clothing of the other outfit had no equal in this outfit.
        return false;

    }

    // KEEP METHODS END

}
