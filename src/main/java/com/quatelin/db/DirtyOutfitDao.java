/*
 * Maps DirtyOutfit objects to and from rows of the DIRTY_OUTFIT SQLite table for greenDAO's
 * AbstractDao. bindValues writes fields into statement slots 1 to 9, and readEntity reads them
 * back from cursor offsets 0 to 8; both follow the column order that createTable and the
 * Properties ordinals fix. Three cached queries each select rows by one foreign key. Deep loading
 * builds one SELECT that joins OUTFIT and, twice, GLOBAL_VARIABLES, then cuts each cursor row into
 * the DirtyOutfit and its three related objects by cumulative column counts. Deep loading depends
 * on the DaoSession given to the two-argument constructor.
 */
package com.quatelin.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "DIRTY_OUTFIT".
*/
public class DirtyOutfitDao extends AbstractDao<DirtyOutfit, Long> {

    public static final String TABLENAME = "DIRTY_OUTFIT";

    /**
     * Properties of entity DirtyOutfit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each ordinal is both the cursor offset and the bind slot minus one, so reordering these
         * would desynchronise bindValues, readEntity and createTable; only Id is flagged as
         * primary key and maps to "_id".
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GlobalVariablesId = new Property(1, Long.class, "globalVariablesId", false, "GLOBAL_VARIABLES_ID");
        public final static Property GlobalVariablesGenId = new Property(2, Long.class, "globalVariablesGenId", false, "GLOBAL_VARIABLES_GEN_ID");
        public final static Property OutfitId = new Property(3, Long.class, "outfitId", false, "OUTFIT_ID");
        /**
         * Booleans have no SQLite type of their own and are kept as INTEGER 0 or 1.
         */
        public final static Property DidStart = new Property(4, Boolean.class, "didStart", false, "DID_START");
        public final static Property IsGenVariable = new Property(5, Boolean.class, "isGenVariable", false, "IS_GEN_VARIABLE");
        public final static Property PrevIndex = new Property(6, Integer.class, "prevIndex", false, "PREV_INDEX");
        public final static Property PrevListSize = new Property(7, Integer.class, "prevListSize", false, "PREV_LIST_SIZE");
        public final static Property WasUsed = new Property(8, Boolean.class, "wasUsed", false, "WAS_USED");
    };

    /**
     * Stays null when the one-argument constructor is used; attachEntity, getSelectDeep and
     * loadCurrentDeep all read it.
     */
    private DaoSession daoSession;

    /**
     * Query templates built lazily on first use and then reused; creation is guarded by
     * synchronized(this) in the matching _query methods.
     */
    private Query<DirtyOutfit> outfit_DirtyOutfitListQuery;
    private Query<DirtyOutfit> globalVariables_CoreDirtyOutfitsQuery;
    private Query<DirtyOutfit> globalVariables_CoreGenDirtyOutfitsQuery;

    public DirtyOutfitDao(DaoConfig config) {
        super(config);
    }
    
    public DirtyOutfitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, running createTable against an existing table is a no-op instead
        // of an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals and the bind slots used in
        // bindValues.
        db.execSQL("CREATE TABLE " + constraint + "\"DIRTY_OUTFIT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GLOBAL_VARIABLES_ID\" INTEGER," + // 1: globalVariablesId
                "\"GLOBAL_VARIABLES_GEN_ID\" INTEGER," + // 2: globalVariablesGenId
                "\"OUTFIT_ID\" INTEGER," + // 3: outfitId
                "\"DID_START\" INTEGER," + // 4: didStart
                "\"IS_GEN_VARIABLE\" INTEGER," + // 5: isGenVariable
                "\"PREV_INDEX\" INTEGER," + // 6: prevIndex
                "\"PREV_LIST_SIZE\" INTEGER," + // 7: prevListSize
                "\"WAS_USED\" INTEGER);"); // 8: wasUsed
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DIRTY_OUTFIT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, DirtyOutfit entity) {
        // Clears values left over from the previous entity bound to this reused statement; any
        // field skipped below because it is null is then bound as SQL NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so the INTEGER PRIMARY KEY column receives NULL and SQLite
            // assigns the next rowid.
            stmt.bindLong(1, id);
        }
 
        Long globalVariablesId = entity.getGlobalVariablesId();
        if (globalVariablesId != null) {
            stmt.bindLong(2, globalVariablesId);
        }
 
        Long globalVariablesGenId = entity.getGlobalVariablesGenId();
        if (globalVariablesGenId != null) {
            stmt.bindLong(3, globalVariablesGenId);
        }
 
        Long outfitId = entity.getOutfitId();
        if (outfitId != null) {
            stmt.bindLong(4, outfitId);
        }
 
        Boolean didStart = entity.getDidStart();
        if (didStart != null) {
            // true is stored as 1 and false as 0; readEntity turns any non-zero value back into
            // true.
            stmt.bindLong(5, didStart ? 1L: 0L);
        }
 
        Boolean isGenVariable = entity.getIsGenVariable();
        if (isGenVariable != null) {
            stmt.bindLong(6, isGenVariable ? 1L: 0L);
        }
 
        Integer prevIndex = entity.getPrevIndex();
        if (prevIndex != null) {
            // The Integer is widened to long, because SQLiteStatement binds all integers as long.
            stmt.bindLong(7, prevIndex);
        }
 
        Integer prevListSize = entity.getPrevListSize();
        if (prevListSize != null) {
            stmt.bindLong(8, prevListSize);
        }
 
        Boolean wasUsed = entity.getWasUsed();
        if (wasUsed != null) {
            stmt.bindLong(9, wasUsed ? 1L: 0L);
        }
    } 

    @Override
    protected void attachEntity(DirtyOutfit entity) {
        super.attachEntity(entity);
        // After the base class has registered the entity, it is given this DAO's session.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of this entity's block, wherever offset puts that block in
        // the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DirtyOutfit readEntity(Cursor cursor, int offset) {
        // offset lets the same code read from a joined row, where this entity's columns need not
        // start at 0; each column is checked for NULL first, so a NULL cell becomes a null field
        // rather than 0 or false.
        DirtyOutfit entity = new DirtyOutfit( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // globalVariablesId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // globalVariablesGenId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // outfitId
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // didStart
            cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0, // isGenVariable
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6), // prevIndex
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // prevListSize
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0 // wasUsed
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DirtyOutfit entity, int offset) {
        // Overwrites every field of an existing instance in place, using the same offsets and null
        // rules as the constructor form above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGlobalVariablesId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGlobalVariablesGenId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setOutfitId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setDidStart(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setIsGenVariable(cursor.isNull(offset + 5) ? null : cursor.getShort(offset + 5) != 0);
        entity.setPrevIndex(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
        entity.setPrevListSize(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setWasUsed(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DirtyOutfit entity, long rowId) {
        // Because _id is an INTEGER PRIMARY KEY, it aliases SQLite's rowid, so the rowid returned
        // by the insert is written back as the entity's id.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DirtyOutfit entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows the base class to issue UPDATE statements for this entity.
        return true;
    }
    
    /** Internal query to resolve the "dirtyOutfitList" to-many relationship of Outfit. */
    public List<DirtyOutfit> _queryOutfit_DirtyOutfitList(Long outfitId) {
        // The lock keeps two threads from building the template at the same time; eq(null) only
        // creates the placeholder, and setParameter(0, ...) fills it in on each call.
        synchronized (this) {
            if (outfit_DirtyOutfitListQuery == null) {
                QueryBuilder<DirtyOutfit> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.OutfitId.eq(null));
                outfit_DirtyOutfitListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query instance for the calling thread, so setting the
        // parameter does not clash with other threads using the shared template.
        Query<DirtyOutfit> query = outfit_DirtyOutfitListQuery.forCurrentThread();
        query.setParameter(0, outfitId);
        return query.list();
    }

    /** Internal query to resolve the "coreDirtyOutfits" to-many relationship of GlobalVariables. */
    public List<DirtyOutfit> _queryGlobalVariables_CoreDirtyOutfits(Long globalVariablesId) {
        synchronized (this) {
            if (globalVariables_CoreDirtyOutfitsQuery == null) {
                QueryBuilder<DirtyOutfit> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GlobalVariablesId.eq(null));
                globalVariables_CoreDirtyOutfitsQuery = queryBuilder.build();
            }
        }
        Query<DirtyOutfit> query = globalVariables_CoreDirtyOutfitsQuery.forCurrentThread();
        query.setParameter(0, globalVariablesId);
        return query.list();
    }

    /** Internal query to resolve the "coreGenDirtyOutfits" to-many relationship of GlobalVariables. */
    public List<DirtyOutfit> _queryGlobalVariables_CoreGenDirtyOutfits(Long globalVariablesGenId) {
        synchronized (this) {
            if (globalVariables_CoreGenDirtyOutfitsQuery == null) {
                QueryBuilder<DirtyOutfit> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GlobalVariablesGenId.eq(null));
                globalVariables_CoreGenDirtyOutfitsQuery = queryBuilder.build();
            }
        }
        Query<DirtyOutfit> query = globalVariables_CoreGenDirtyOutfitsQuery.forCurrentThread();
        query.setParameter(0, globalVariablesGenId);
        return query.list();
    }

    private String selectDeep;

    /**
     * Built once and cached. The column blocks come in the order T, T0, T1, T2, and
     * loadCurrentDeep reads them in that same order; the text ends with a space so a WHERE clause
     * can be appended directly.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getOutfitDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGlobalVariablesDao().getAllColumns());
            builder.append(',');
            // GLOBAL_VARIABLES is selected twice, under aliases T1 and T2, because two separate
            // foreign keys point into it.
            SqlUtils.appendColumns(builder, "T2", daoSession.getGlobalVariablesDao().getAllColumns());
            builder.append(" FROM DIRTY_OUTFIT T");
            // LEFT JOIN keeps a DirtyOutfit row even when a foreign key is null or matches no row;
            // the joined columns are then NULL.
            builder.append(" LEFT JOIN OUTFIT T0 ON T.\"OUTFIT_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN GLOBAL_VARIABLES T1 ON T.\"GLOBAL_VARIABLES_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN GLOBAL_VARIABLES T2 ON T.\"GLOBAL_VARIABLES_GEN_ID\"=T2.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected DirtyOutfit loadCurrentDeep(Cursor cursor, boolean lock) {
        DirtyOutfit entity = loadCurrent(cursor, 0, lock);
        // This entity's columns take the first block, so the Outfit block starts right after them;
        // with the nine columns declared above, Outfit is read from offset 9.
        int offset = getAllColumns().length;

        Outfit outfit = loadCurrentOther(daoSession.getOutfitDao(), cursor, offset);
        entity.setOutfit(outfit);
        // Moves past the Outfit block: if OUTFIT had 5 columns, the first GlobalVariables block
        // would begin at 9 + 5 = 14.
        offset += daoSession.getOutfitDao().getAllColumns().length;

        GlobalVariables globalVariables = loadCurrentOther(daoSession.getGlobalVariablesDao(), cursor, offset);
        entity.setGlobalVariables(globalVariables);
        offset += daoSession.getGlobalVariablesDao().getAllColumns().length;

        // Reads the T2 block, the GLOBAL_VARIABLES row matched through GLOBAL_VARIABLES_GEN_ID,
        // which sits after both earlier related blocks.
        GlobalVariables globalVariablesGen = loadCurrentOther(daoSession.getGlobalVariablesDao(), cursor, offset);
        entity.setGlobalVariablesGen(globalVariablesGen);

        return entity;    
    }
    
    public DirtyOutfit loadDeep(Long key) {
        // The WHERE clause built below assumes exactly one primary-key column.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as a string selection argument that fills the placeholder appended by
        // appendColumnsEqValue.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // Zero rows gives null. If the first row is not also the last, more than one row
            // matched, and an IllegalStateException reports the count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because, for this single row, no identity-scope lock has already
            // been taken.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new DirtyOutfit objects. */
    public List<DirtyOutfit> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<DirtyOutfit> list = new ArrayList<DirtyOutfit>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and room is reserved for count
            // entries, so each row is loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocks in finally, so a failure on any row still releases the scope.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor whether or not loading succeeds.
     */
    protected List<DirtyOutfit> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<DirtyOutfit> queryDeep(String where, String... selectionArg) {
        // where is appended directly after the deep SELECT, so it must supply its own keyword (for
        // example "WHERE T.\"OUTFIT_ID\"=?") and refer to columns through the aliases T, T0, T1
        // and T2.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }
 
}
