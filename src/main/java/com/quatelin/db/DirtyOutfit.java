/*
 * Stores an outfit together with the position and list size it had in an outfit list, so the
 * outfit can later be put back near the same place. Foreign keys point to an Outfit row and two
 * GlobalVariables rows. Each relation is loaded lazily through the attached DaoSession and cached
 * against the key it was loaded for. The custom constructor records the position.
 * returnToCleanSpot then reinserts the outfit into GlobalVariables' shared lists, and
 * returnToCleanSpotTmp into Schedule's temporary lists. Relation getters, delete, update and
 * refresh all need __setDaoSession to have been given a non-null session first.
 */
package com.quatelin.db;

import com.quatelin.myfashion.Schedule;

import de.greenrobot.dao.DaoException;

public class DirtyOutfit {
    private Long id;
    private Long globalVariablesId;
    private Long globalVariablesGenId;
    private Long outfitId;
    /**
     * Chooses the branch in both reinsertion methods: false sends the outfit to a starting-outfits
     * list, while true reinserts it by index or appends it.
     */
    private Boolean didStart;
    private Boolean isGenVariable;
    private Integer prevIndex;
    /**
     * The custom constructor stores this as the list size minus one (the last index then), clamped
     * to zero, not as the raw size.
     */
    private Integer prevListSize;
    private Boolean wasUsed;
    /**
     * Key for which outfit was last loaded; null or a different value from outfitId makes
     * getOutfit query the DAO again.
     */
    private Long outfit__resolvedKey;

    /** Used for active entity operations. */
    private transient DirtyOutfitDao myDao;

    private GlobalVariables globalVariables;
    private Long globalVariables__resolvedKey;

    private GlobalVariables globalVariablesGen;
    private Long globalVariablesGen__resolvedKey;

    private Outfit outfit;
    /**
     * Set only by __setDaoSession; while null, every relation getter throws DaoException.
     */
    private transient DaoSession daoSession;

    public DirtyOutfit() {
    }

    public DirtyOutfit(Long id) {
        this.id = id;
    }

    public DirtyOutfit(Long id, Long globalVariablesId, Long globalVariablesGenId, Long outfitId, Boolean didStart, Boolean isGenVariable, Integer prevIndex, Integer prevListSize, Boolean wasUsed) {
        this.id = id;
        this.globalVariablesId = globalVariablesId;
        this.globalVariablesGenId = globalVariablesGenId;
        this.outfitId = outfitId;
        this.didStart = didStart;
        this.isGenVariable = isGenVariable;
        this.prevIndex = prevIndex;
        this.prevListSize = prevListSize;
        this.wasUsed = wasUsed;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also nulls myDao, which makes delete, update and refresh throw.
        myDao = daoSession != null ? daoSession.getDirtyOutfitDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getGlobalVariablesId() {
        return globalVariablesId;
    }

    public void setGlobalVariablesId(Long globalVariablesId) {
        this.globalVariablesId = globalVariablesId;
    }

    public Long getGlobalVariablesGenId() {
        return globalVariablesGenId;
    }

    public void setGlobalVariablesGenId(Long globalVariablesGenId) {
        this.globalVariablesGenId = globalVariablesGenId;
    }

    public Long getOutfitId() {
        return outfitId;
    }

    public void setOutfitId(Long outfitId) {
        this.outfitId = outfitId;
    }

    public Boolean getDidStart() {
        return didStart;
    }

    public void setDidStart(Boolean didStart) {
        this.didStart = didStart;
    }

    public Boolean getIsGenVariable() {
        return isGenVariable;
    }

    public void setIsGenVariable(Boolean isGenVariable) {
        this.isGenVariable = isGenVariable;
    }

    public Integer getPrevIndex() {
        return prevIndex;
    }

    public void setPrevIndex(Integer prevIndex) {
        this.prevIndex = prevIndex;
    }

    public Integer getPrevListSize() {
        return prevListSize;
    }

    public void setPrevListSize(Integer prevListSize) {
        this.prevListSize = prevListSize;
    }

    public Boolean getWasUsed() {
        return wasUsed;
    }

    public void setWasUsed(Boolean wasUsed) {
        this.wasUsed = wasUsed;
    }

    /** To-one relationship, resolved on first access. */
    public Outfit getOutfit() {
        Long __key = this.outfitId;
        // Reloads when the relation was never resolved or outfitId changed after the last load, so
        // a setOutfitId call is picked up on the next get.
        if (outfit__resolvedKey == null || !outfit__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OutfitDao targetDao = daoSession.getOutfitDao();
            // The load runs outside the lock; the synchronized block only keeps the cached object
            // and its key assigned together.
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
            // The id comes from the given object and is marked as resolved, so a following
            // getOutfit returns this object without a DAO call; passing null clears both, and the
            // next get goes back to the DAO.
            outfitId = outfit == null ? null : outfit.getId();
            outfit__resolvedKey = outfitId;
        }
    }

    /** To-one relationship, resolved on first access. */
    public GlobalVariables getGlobalVariables() {
        Long __key = this.globalVariablesId;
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
    public GlobalVariables getGlobalVariablesGen() {
        Long __key = this.globalVariablesGenId;
        // Same caching scheme as getGlobalVariables but with its own key fields, even though both
        // relations load from GlobalVariablesDao.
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
            globalVariablesGenId = globalVariablesGen == null ? null : globalVariablesGen.getId();
            globalVariablesGen__resolvedKey = globalVariablesGenId;
        }
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }    
        // Requires an attached session, since myDao is only set by __setDaoSession.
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
    public DirtyOutfit(Outfit outfit, int prevIndex, boolean didStart, boolean wasUsed, boolean isGenVar, int prevListSize){
        setOutfitId(outfit.getId());
        setPrevIndex(prevIndex);
        setDidStart(didStart);
        setWasUsed(wasUsed);
        setIsGenVariable(isGenVar);
        // Example: a list of 5 stores 4, and a list of 0 or 1 stores 0.
        setPrevListSize(preventNeg(prevListSize-1));
    }

    public void returnToCleanSpotTmp(){
        // didStart and wasUsed are unboxed here, so both must be non-null or a
        // NullPointerException is thrown.
        if(didStart){
            if(wasUsed){
                // A used outfit is appended at the end instead of at its old position.
                Schedule.tmpGenOutfits.add(getOutfit());
            }else{
                int listSize = preventNeg(Schedule.tmpGenOutfits.size()-1);
                // Shifts the old index by how much the last index has moved. Example: prevIndex 3
                // with stored prevListSize 4, and a list now holding 3 items (listSize 2), gives 3
                // - 4 + 2 = 1.
                int offsetIndex = preventNeg((prevIndex - prevListSize + listSize));
                // An empty list gets a plain append; for a non-empty list, add(index, element)
                // throws IndexOutOfBoundsException if offsetIndex exceeds the current size.
                if(Schedule.tmpGenOutfits.isEmpty()){
                    Schedule.tmpGenOutfits.add(getOutfit());
                }else {
                    Schedule.tmpGenOutfits.add(offsetIndex, getOutfit());
                }
            }
        }else{
            // Outfits that had not started go back to the starting list, and their stored index is
            // ignored.
            Schedule.tmpGenStartingOutfits.add(getOutfit());
        }
    }

    /**
     * Same decision tree as returnToCleanSpotTmp, but it targets the shared GlobalVariables lists
     * and uses isGenVariable to pick the gen or non-gen list in each branch; isGenVariable must
     * also be non-null.
     */
    public void returnToCleanSpot(){
        if(didStart){
            if(wasUsed){
                if(isGenVariable){
                    // Each access to a shared list comes right after its matching
                    // guarantee...IsInitialized call.
                    GlobalVariables.guaranteeGenOutfitsIsInitialized();
                    GlobalVariables.getShared().genOutfits.add(getOutfit());
                }else{
                    GlobalVariables.guaranteeOutfitsIsInitialized();
                    GlobalVariables.getShared().outfits.add(getOutfit());
                }
            }else{
                int listSize;
                if(isGenVariable){
                    GlobalVariables.guaranteeGenOutfitsIsInitialized();
                    // The same clamped last-index measure as in the constructor, taken from
                    // whichever list this outfit goes back into.
                    listSize = preventNeg(GlobalVariables.getShared().genOutfits.size()-1);
                }else{
                    GlobalVariables.guaranteeOutfitsIsInitialized();
                    listSize = preventNeg(GlobalVariables.getShared().outfits.size()-1);
                }
                // The same offset formula as the temporary version; for example prevIndex 0,
                // prevListSize 5 and a current last index of 2 gives -3, clamped to 0.
                int offsetIndex = preventNeg((prevIndex - prevListSize + listSize));
                if(isGenVariable){
                    GlobalVariables.guaranteeGenOutfitsIsInitialized();
                    // The empty check matches the temporary version: an empty list gets a plain
                    // append.
                    if(GlobalVariables.getShared().genOutfits.isEmpty()){
                        GlobalVariables.getShared().genOutfits.add(getOutfit());
                    }else {
                        GlobalVariables.getShared().genOutfits.add(offsetIndex, getOutfit());
                    }
                }else{
                    GlobalVariables.guaranteeOutfitsIsInitialized();
                    if(GlobalVariables.getShared().outfits.isEmpty()){
                        GlobalVariables.getShared().outfits.add(getOutfit());
                    }else {
                        GlobalVariables.getShared().outfits.add(offsetIndex, getOutfit());
                    }
                }
            }
        }else{
            // The isGenVariable flag also picks which starting list takes the outfit.
            if(isGenVariable){
                GlobalVariables.guaranteeGenStartingOutfitsIsInitialized();
                GlobalVariables.getShared().genStartingOutfits.add(getOutfit());
            }else{
                GlobalVariables.guaranteeStartingOutfitsIsInitialized();
                GlobalVariables.getShared().startingOutfits.add(getOutfit());
            }
        }
    }

    /**
     * Clamps negatives to zero, so the index and size arithmetic above never goes below the front
     * of the list.
     */
    private int preventNeg(int i){
        return i < 0 ? 0 : i;
    }
// KEEP METHODS END

}
