/*
 * Builds and owns one DAO per entity type for a single database handle, and gives entities their
 * way back to those DAOs through the typed getters. The constructor clones each shared DaoConfig,
 * sets up its identity scope of the requested type, creates the DAO on it and registers it by
 * entity class with the base session; clear empties every one of those identity scopes. Entities
 * attached to this session use the getters both for their own delete, update and refresh calls and
 * for loading related rows.
 */
package com.quatelin.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

/**
 * {@inheritDoc}
 * 
 * @see de.greenrobot.dao.AbstractDaoSession
 */
public class DaoSession extends AbstractDaoSession {

    /**
     * Session-private copies of the shared configs; each holds the identity scope that clear()
     * empties.
     */
    private final DaoConfig clothingDaoConfig;
    private final DaoConfig outfitDaoConfig;
    private final DaoConfig connectionOutfitClothingDaoConfig;
    private final DaoConfig tagDaoConfig;
    private final DaoConfig connectionTagClothingDaoConfig;
    private final DaoConfig dirtyOutfitDaoConfig;
    private final DaoConfig categoryDaoConfig;
    private final DaoConfig scheduleEntryDaoConfig;
    private final DaoConfig dayDaoConfig;
    private final DaoConfig globalVariablesDaoConfig;

    private final ClothingDao clothingDao;
    private final OutfitDao outfitDao;
    private final ConnectionOutfitClothingDao connectionOutfitClothingDao;
    private final TagDao tagDao;
    private final ConnectionTagClothingDao connectionTagClothingDao;
    private final DirtyOutfitDao dirtyOutfitDao;
    private final CategoryDao categoryDao;
    private final ScheduleEntryDao scheduleEntryDao;
    private final DayDao dayDao;
    private final GlobalVariablesDao globalVariablesDao;

    /**
     * daoConfigMap must contain an entry for each of the ten DAO classes; a missing one makes get
     * return null and the clone call throw NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Each config is cloned before its identity scope is set up, so the scope belongs to this
        // session's copy rather than to the config in the shared map.
        clothingDaoConfig = daoConfigMap.get(ClothingDao.class).clone();
        clothingDaoConfig.initIdentityScope(type);

        outfitDaoConfig = daoConfigMap.get(OutfitDao.class).clone();
        outfitDaoConfig.initIdentityScope(type);

        connectionOutfitClothingDaoConfig = daoConfigMap.get(ConnectionOutfitClothingDao.class).clone();
        connectionOutfitClothingDaoConfig.initIdentityScope(type);

        tagDaoConfig = daoConfigMap.get(TagDao.class).clone();
        tagDaoConfig.initIdentityScope(type);

        connectionTagClothingDaoConfig = daoConfigMap.get(ConnectionTagClothingDao.class).clone();
        connectionTagClothingDaoConfig.initIdentityScope(type);

        dirtyOutfitDaoConfig = daoConfigMap.get(DirtyOutfitDao.class).clone();
        dirtyOutfitDaoConfig.initIdentityScope(type);

        categoryDaoConfig = daoConfigMap.get(CategoryDao.class).clone();
        categoryDaoConfig.initIdentityScope(type);

        scheduleEntryDaoConfig = daoConfigMap.get(ScheduleEntryDao.class).clone();
        scheduleEntryDaoConfig.initIdentityScope(type);

        dayDaoConfig = daoConfigMap.get(DayDao.class).clone();
        dayDaoConfig.initIdentityScope(type);

        globalVariablesDaoConfig = daoConfigMap.get(GlobalVariablesDao.class).clone();
        globalVariablesDaoConfig.initIdentityScope(type);

        // DAOs are created only after every config is ready, and each receives this session so the
        // entities it loads can be attached to it.
        clothingDao = new ClothingDao(clothingDaoConfig, this);
        outfitDao = new OutfitDao(outfitDaoConfig, this);
        connectionOutfitClothingDao = new ConnectionOutfitClothingDao(connectionOutfitClothingDaoConfig, this);
        tagDao = new TagDao(tagDaoConfig, this);
        connectionTagClothingDao = new ConnectionTagClothingDao(connectionTagClothingDaoConfig, this);
        dirtyOutfitDao = new DirtyOutfitDao(dirtyOutfitDaoConfig, this);
        categoryDao = new CategoryDao(categoryDaoConfig, this);
        scheduleEntryDao = new ScheduleEntryDao(scheduleEntryDaoConfig, this);
        dayDao = new DayDao(dayDaoConfig, this);
        globalVariablesDao = new GlobalVariablesDao(globalVariablesDaoConfig, this);

        // Registering by entity class lets the generic AbstractDaoSession methods such as insert
        // or delete find the right DAO from an entity's class.
        registerDao(Clothing.class, clothingDao);
        registerDao(Outfit.class, outfitDao);
        registerDao(ConnectionOutfitClothing.class, connectionOutfitClothingDao);
        registerDao(Tag.class, tagDao);
        registerDao(ConnectionTagClothing.class, connectionTagClothingDao);
        registerDao(DirtyOutfit.class, dirtyOutfitDao);
        registerDao(Category.class, categoryDao);
        registerDao(ScheduleEntry.class, scheduleEntryDao);
        registerDao(Day.class, dayDao);
        registerDao(GlobalVariables.class, globalVariablesDao);
    }
    
    /**
     * Drops every cached entity from all ten identity scopes, so later loads build fresh objects
     * from the database; objects already handed out keep their current state.
     */
    public void clear() {
        clothingDaoConfig.getIdentityScope().clear();
        outfitDaoConfig.getIdentityScope().clear();
        connectionOutfitClothingDaoConfig.getIdentityScope().clear();
        tagDaoConfig.getIdentityScope().clear();
        connectionTagClothingDaoConfig.getIdentityScope().clear();
        dirtyOutfitDaoConfig.getIdentityScope().clear();
        categoryDaoConfig.getIdentityScope().clear();
        scheduleEntryDaoConfig.getIdentityScope().clear();
        dayDaoConfig.getIdentityScope().clear();
        globalVariablesDaoConfig.getIdentityScope().clear();
    }

    public ClothingDao getClothingDao() {
        return clothingDao;
    }

    public OutfitDao getOutfitDao() {
        return outfitDao;
    }

    public ConnectionOutfitClothingDao getConnectionOutfitClothingDao() {
        return connectionOutfitClothingDao;
    }

    public TagDao getTagDao() {
        return tagDao;
    }

    public ConnectionTagClothingDao getConnectionTagClothingDao() {
        return connectionTagClothingDao;
    }

    public DirtyOutfitDao getDirtyOutfitDao() {
        return dirtyOutfitDao;
    }

    public CategoryDao getCategoryDao() {
        return categoryDao;
    }

    public ScheduleEntryDao getScheduleEntryDao() {
        return scheduleEntryDao;
    }

    public DayDao getDayDao() {
        return dayDao;
    }

    public GlobalVariablesDao getGlobalVariablesDao() {
        return globalVariablesDao;
    }

}
