package com.quatelin.db;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.quatelin.myfashion.R;
import com.quatelin.myfashion.ToolbarActivity;

import de.greenrobot.dao.DaoException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class GlobalVariables {

    private Long id;
    private Long scheduleCategoryId;
    private Integer daysSinceLastLaundryDay;
    private Boolean hasAskedForHemisphere;
    private Boolean isInNorthernHemisphere;
    private Integer laundryDayNum;
    private Integer weeksBetweenLaundryDays;

    /** Used to resolve relations */
    private transient DaoSession daoSession;

    /** Used for active entity operations. */
    private transient GlobalVariablesDao myDao;

    private Category scheduleCategory;
    private Long scheduleCategory__resolvedKey;

    private List<Clothing> coreClothes;

    private List<DirtyOutfit> coreDirtyOutfits;

    private List<DirtyOutfit> coreGenDirtyOutfits;

    private List<Outfit> coreGenOutfits;

    private List<Outfit> coreGenStartingOutfits;

    private List<Outfit> coreOutfits;

    private List<Outfit> coreOwnedOutfits;

    private List<Outfit> coreStartingOutfits;

    private List<Day> coreSkipLaundryDays;

    private List<Day> coreExtraLaundryDays;

    public ScheduleEntry[] schedule = new ScheduleEntry[30];
    public ArrayList<Tag> tags;
    public ArrayList<Category> categories;
    public int spanCount;
    public int gridCellDimension;
    public ArrayList<Clothing> clothes;
    public ArrayList<Outfit> startingOutfits;
    public ArrayList<Outfit> outfits;
    public ArrayList<Outfit> ownedOutfits;
    public ArrayList<Outfit> genStartingOutfits;
    public ArrayList<Outfit> genOutfits;
    public Set<DirtyOutfit> dirtyOutfits;
    public Set<DirtyOutfit> genDirtyOutfits;
    public Set<Date> skipLaundryDays;
    public Set<Date> extraLaundryDays;
    public LruCache<UUID, Bitmap> thumbnailCache = new LruCache<>(32);
    public LruCache<UUID, Bitmap> largeThumbnailCache = new LruCache<>(8);
    private static GlobalVariables singleton = null;

    public GlobalVariables() {
    }

    public GlobalVariables(Long id) {
        this.id = id;
    }

    public GlobalVariables(Long id, Long scheduleCategoryId, Integer daysSinceLastLaundryDay, Boolean hasAskedForHemisphere, Boolean isInNorthernHemisphere, Integer laundryDayNum, Integer weeksBetweenLaundryDays) {
        this.id = id;
        this.scheduleCategoryId = scheduleCategoryId;
        this.daysSinceLastLaundryDay = daysSinceLastLaundryDay;
        this.hasAskedForHemisphere = hasAskedForHemisphere;
        this.isInNorthernHemisphere = isInNorthernHemisphere;
        this.laundryDayNum = laundryDayNum;
        this.weeksBetweenLaundryDays = weeksBetweenLaundryDays;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        myDao = daoSession != null ? daoSession.getGlobalVariablesDao() : null;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getScheduleCategoryId() {
        return scheduleCategoryId;
    }

    public void setScheduleCategoryId(Long scheduleCategoryId) {
        this.scheduleCategoryId = scheduleCategoryId;
    }

    public Integer getDaysSinceLastLaundryDay() {
        return daysSinceLastLaundryDay;
    }

    public void setDaysSinceLastLaundryDay(Integer daysSinceLastLaundryDay) {
        this.daysSinceLastLaundryDay = daysSinceLastLaundryDay;
    }

    public Boolean getHasAskedForHemisphere() {
        return hasAskedForHemisphere;
    }

    public void setHasAskedForHemisphere(Boolean hasAskedForHemisphere) {
        this.hasAskedForHemisphere = hasAskedForHemisphere;
    }

    public Boolean getIsInNorthernHemisphere() {
        return isInNorthernHemisphere;
    }

    public void setIsInNorthernHemisphere(Boolean isInNorthernHemisphere) {
        this.isInNorthernHemisphere = isInNorthernHemisphere;
    }

    public Integer getLaundryDayNum() {
        return laundryDayNum;
    }

    public void setLaundryDayNum(Integer laundryDayNum) {
        this.laundryDayNum = laundryDayNum;
    }

    public Integer getWeeksBetweenLaundryDays() {
        return weeksBetweenLaundryDays;
    }

    public void setWeeksBetweenLaundryDays(Integer weeksBetweenLaundryDays) {
        this.weeksBetweenLaundryDays = weeksBetweenLaundryDays;
    }

    /** To-one relationship, resolved on first access. */
    public Category getScheduleCategory() {
        Long __key = this.scheduleCategoryId;
        if (scheduleCategory__resolvedKey == null || !scheduleCategory__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            CategoryDao targetDao = daoSession.getCategoryDao();
            Category scheduleCategoryNew = targetDao.load(__key);
            synchronized (this) {
                scheduleCategory = scheduleCategoryNew;
            	scheduleCategory__resolvedKey = __key;
            }
        }
        return scheduleCategory;
    }

    public void setScheduleCategory(Category scheduleCategory) {
        synchronized (this) {
            this.scheduleCategory = scheduleCategory;
            scheduleCategoryId = scheduleCategory == null ? null : scheduleCategory.getId();
            scheduleCategory__resolvedKey = scheduleCategoryId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Clothing> getCoreClothes() {
        if (coreClothes == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ClothingDao targetDao = daoSession.getClothingDao();
            List<Clothing> coreClothesNew = targetDao._queryGlobalVariables_CoreClothes(id);
            synchronized (this) {
                if(coreClothes == null) {
                    coreClothes = coreClothesNew;
                }
            }
        }
        return coreClothes;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCoreClothes() {
        coreClothes = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DirtyOutfit> getCoreDirtyOutfits() {
        if (coreDirtyOutfits == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DirtyOutfitDao targetDao = daoSession.getDirtyOutfitDao();
            List<DirtyOutfit> coreDirtyOutfitsNew = targetDao._queryGlobalVariables_CoreDirtyOutfits(id);
            synchronized (this) {
                if(coreDirtyOutfits == null) {
                    coreDirtyOutfits = coreDirtyOutfitsNew;
                }
            }
        }
        return coreDirtyOutfits;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCoreDirtyOutfits() {
        coreDirtyOutfits = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<DirtyOutfit> getCoreGenDirtyOutfits() {
        if (coreGenDirtyOutfits == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DirtyOutfitDao targetDao = daoSession.getDirtyOutfitDao();
            List<DirtyOutfit> coreGenDirtyOutfitsNew = targetDao._queryGlobalVariables_CoreGenDirtyOutfits(id);
            synchronized (this) {
                if(coreGenDirtyOutfits == null) {
                    coreGenDirtyOutfits = coreGenDirtyOutfitsNew;
                }
            }
        }
        return coreGenDirtyOutfits;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCoreGenDirtyOutfits() {
        coreGenDirtyOutfits = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Outfit> getCoreGenOutfits() {
        if (coreGenOutfits == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OutfitDao targetDao = daoSession.getOutfitDao();
            List<Outfit> coreGenOutfitsNew = targetDao._queryGlobalVariables_CoreGenOutfits(id);
            synchronized (this) {
                if(coreGenOutfits == null) {
                    coreGenOutfits = coreGenOutfitsNew;
                }
            }
        }
        return coreGenOutfits;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCoreGenOutfits() {
        coreGenOutfits = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Outfit> getCoreGenStartingOutfits() {
        if (coreGenStartingOutfits == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OutfitDao targetDao = daoSession.getOutfitDao();
            List<Outfit> coreGenStartingOutfitsNew = targetDao._queryGlobalVariables_CoreGenStartingOutfits(id);
            synchronized (this) {
                if(coreGenStartingOutfits == null) {
                    coreGenStartingOutfits = coreGenStartingOutfitsNew;
                }
            }
        }
        return coreGenStartingOutfits;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCoreGenStartingOutfits() {
        coreGenStartingOutfits = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Outfit> getCoreOutfits() {
        if (coreOutfits == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OutfitDao targetDao = daoSession.getOutfitDao();
            List<Outfit> coreOutfitsNew = targetDao._queryGlobalVariables_CoreOutfits(id);
            synchronized (this) {
                if(coreOutfits == null) {
                    coreOutfits = coreOutfitsNew;
                }
            }
        }
        return coreOutfits;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCoreOutfits() {
        coreOutfits = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Outfit> getCoreOwnedOutfits() {
        if (coreOwnedOutfits == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OutfitDao targetDao = daoSession.getOutfitDao();
            List<Outfit> coreOwnedOutfitsNew = targetDao._queryGlobalVariables_CoreOwnedOutfits(id);
            synchronized (this) {
                if(coreOwnedOutfits == null) {
                    coreOwnedOutfits = coreOwnedOutfitsNew;
                }
            }
        }
        return coreOwnedOutfits;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCoreOwnedOutfits() {
        coreOwnedOutfits = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Outfit> getCoreStartingOutfits() {
        if (coreStartingOutfits == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            OutfitDao targetDao = daoSession.getOutfitDao();
            List<Outfit> coreStartingOutfitsNew = targetDao._queryGlobalVariables_CoreStartingOutfits(id);
            synchronized (this) {
                if(coreStartingOutfits == null) {
                    coreStartingOutfits = coreStartingOutfitsNew;
                }
            }
        }
        return coreStartingOutfits;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCoreStartingOutfits() {
        coreStartingOutfits = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Day> getCoreSkipLaundryDays() {
        if (coreSkipLaundryDays == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DayDao targetDao = daoSession.getDayDao();
            List<Day> coreSkipLaundryDaysNew = targetDao._queryGlobalVariables_CoreSkipLaundryDays(id);
            synchronized (this) {
                if(coreSkipLaundryDays == null) {
                    coreSkipLaundryDays = coreSkipLaundryDaysNew;
                }
            }
        }
        return coreSkipLaundryDays;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCoreSkipLaundryDays() {
        coreSkipLaundryDays = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<Day> getCoreExtraLaundryDays() {
        if (coreExtraLaundryDays == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            DayDao targetDao = daoSession.getDayDao();
            List<Day> coreExtraLaundryDaysNew = targetDao._queryGlobalVariables_CoreExtraLaundryDays(id);
            synchronized (this) {
                if(coreExtraLaundryDays == null) {
                    coreExtraLaundryDays = coreExtraLaundryDaysNew;
                }
            }
        }
        return coreExtraLaundryDays;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetCoreExtraLaundryDays() {
        coreExtraLaundryDays = null;
    }

    /**
    * Convenient call for {@link AbstractDao#delete(Object)}.
    * Entity must attached to an entity context.
    */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
    * Convenient call for {@link AbstractDao#update(Object)}.
    * Entity must attached to an entity context.
    */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    /**
    * Convenient call for {@link AbstractDao#refresh(Object)}.
    * Entity must attached to an entity context.
    */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Returns the singleton instance of GlobalVariables for shared access throughout the app.
     * @return The singleton instance of GlobalVariables.
     */
    public static GlobalVariables getShared() {
        return singleton;
    }

    public static void guaranteeClothesIsInitialized() {
        if (getShared().clothes == null) {
            getShared().clothes = new ArrayList<>(getShared().getCoreClothes());
        }
    }

    public static void guaranteeStartingOutfitsIsInitialized() {
        if (getShared().startingOutfits == null) {
            getShared().startingOutfits = new ArrayList<>(getShared().getCoreStartingOutfits());
        }
    }

    public static void guaranteeOutfitsIsInitialized() {
        if (getShared().outfits == null) {
            getShared().outfits = new ArrayList<>(getShared().getCoreOutfits());
        }
    }

    public static void guaranteeOwnedOutfitsIsInitialized() {
        if (getShared().ownedOutfits == null) {
            getShared().ownedOutfits = new ArrayList<>(getShared().getCoreOwnedOutfits());
        }
    }

    public static void guaranteeGenStartingOutfitsIsInitialized() {
        if (getShared().genStartingOutfits == null) {
            getShared().genStartingOutfits = new ArrayList<>(getShared().getCoreGenStartingOutfits());
        }
    }

    public static void guaranteeGenOutfitsIsInitialized() {
        if (getShared().genOutfits == null) {
            getShared().genOutfits = new ArrayList<>(getShared().getCoreGenOutfits());
        }
    }

    public static void guaranteeDirtyOutfitsIsInitialized() {
        if (getShared().dirtyOutfits == null) {
            getShared().dirtyOutfits = new HashSet<>(getShared().getCoreDirtyOutfits());
        }
    }

    public static void guaranteeGenDirtyOutfitsIsInitialized() {
        if (getShared().genDirtyOutfits == null) {
            getShared().genDirtyOutfits = new HashSet<>(getShared().getCoreGenDirtyOutfits());
        }
    }

    public static void guaranteeSkipLaundryDaysIsInitialized() {
        if (getShared().skipLaundryDays == null) {
            getShared().skipLaundryDays = new HashSet<>();
            for (Day day : getShared().getCoreSkipLaundryDays()) {
                getShared().skipLaundryDays.add(day.getDate());
            }
        }
    }

    public static void guaranteeExtraLaundryDaysIsInitialized() {
        if (getShared().extraLaundryDays == null) {
            getShared().extraLaundryDays = new HashSet<>();
            for (Day day : getShared().getCoreExtraLaundryDays()) {
                getShared().extraLaundryDays.add(day.getDate());
            }
        }
    }

    public static boolean isScheduleEntriesSet() {
        for (int i = 0; i < getShared().schedule.length; i++) {
            if (getShared().schedule[i] == null) {
                return false;
            }
        }
        return true;
    }

    public String[] getScheduleTitles() {
        String[] titles = new String[30];
        for (int i = 0; i < titles.length; i++) {
            if (schedule[i] == null) {
                titles = new String[30];
                break;
            }
            titles[i] = schedule[i].getTitle();
        }
        return titles;
    }

    public static void instantiate(Context c) {
        List<GlobalVariables> globalVariablesList = ToolbarActivity.daoSession.getGlobalVariablesDao().queryBuilder().list();
        if (globalVariablesList.size() != 0) {
            singleton = globalVariablesList.get(0);
            if (ToolbarActivity.daoSession.getTagDao().queryBuilder().list().isEmpty()) {
                singleton.tags = new ArrayList<>();
            } else {
                singleton.tags = (ArrayList)ToolbarActivity.daoSession.getTagDao().queryBuilder().orderAsc(TagDao.Properties.Order).list();
            }
            if (ToolbarActivity.daoSession.getCategoryDao().queryBuilder().list().isEmpty()) {
                singleton.categories = new ArrayList<>();
            } else {
                singleton.categories = (ArrayList)ToolbarActivity.daoSession.getCategoryDao().queryBuilder().orderAsc(CategoryDao.Properties.Order).list();
            }

            if (!ToolbarActivity.daoSession.getScheduleEntryDao().queryBuilder().list().isEmpty()) {
                Object[] objects = ToolbarActivity.daoSession.getScheduleEntryDao().queryBuilder().orderAsc(ScheduleEntryDao.Properties.Order).list().toArray();
                singleton.schedule = Arrays.copyOf(objects, objects.length, ScheduleEntry[].class);
            }
        } else {
            singleton = new GlobalVariables();

            singleton.tags = new ArrayList<>();
            singleton.tags.add(new Tag(null, 0, c.getResources().getString(R.string.tops)));
            singleton.tags.add(new Tag(null, 1, c.getResources().getString(R.string.bottoms)));
            singleton.tags.add(new Tag(null, 2, c.getResources().getString(R.string.shoes)));
            singleton.tags.add(new Tag(null, 3, c.getResources().getString(R.string.accessories)));
            singleton.tags.add(new Tag(null, 4, c.getResources().getString(R.string.misc)));

            for (int i = 0; i < 5; i++) {
                ToolbarActivity.daoSession.getTagDao().insert(singleton.tags.get(i));
            }

            singleton.categories = new ArrayList<>();
            singleton.categories.add(new Category(null, 0, c.getResources().getString(R.string.casual)));
            singleton.categories.add(new Category(null, 1, c.getResources().getString(R.string.fancy)));
            singleton.categories.add(new Category(null, 2, c.getResources().getString(R.string.lazy)));

            for (int i = 0; i < 3; i++) {
                ToolbarActivity.daoSession.getCategoryDao().insert(singleton.categories.get(i));
            }

            singleton.setScheduleCategory(getShared().categories.get(0));
            singleton.setHasAskedForHemisphere(false);
            singleton.setIsInNorthernHemisphere(true);
            singleton.setDaysSinceLastLaundryDay(7);
            singleton.setLaundryDayNum(1);
            singleton.setWeeksBetweenLaundryDays(1);

            ToolbarActivity.daoSession.insert(singleton);
        }

        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) c.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        if (displayMetrics.widthPixels <= 320) {
            singleton.spanCount = 1;
        } else if (displayMetrics.widthPixels <= 1080) {
            singleton.spanCount = 2;
        } else {
            singleton.spanCount = 3;
        }
        singleton.gridCellDimension = displayMetrics.widthPixels / singleton.spanCount;
    }

    public void prepareForSave() {
        if (startingOutfits != null) {
            for (int i = 0; i < startingOutfits.size(); i++) {
                startingOutfits.get(i).setOrder(i);
            }
        }
        if (outfits != null) {
            for (int i = 0; i < outfits.size(); i++) {
                outfits.get(i).setOrder(i);
            }
        }
        if (genStartingOutfits != null) {
            for (int i = 0; i < genStartingOutfits.size(); i++) {
                genStartingOutfits.get(i).setOrder(i);
            }
        }
        if (genOutfits != null) {
            for (int i = 0; i < genOutfits.size(); i++) {
                genOutfits.get(i).setOrder(i);
            }
        }
    }

}
