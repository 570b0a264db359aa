/*
 * Maps Outfit entities to and from the OUTFIT SQLite table through greenDAO's AbstractDao, which
 * calls bindValues to write rows and readEntity to read them, always in the same thirteen-column
 * order. Outfit points to one Category and to five GlobalVariables rows through separate id
 * columns. The _query methods answer the reverse question: all outfits whose given id column
 * equals a value, each using a prepared query that is built once and then cached. The deep-load
 * methods build one SELECT that LEFT JOINs Category and GlobalVariables five times, then split
 * each result row by column offsets into the outfit and its linked objects.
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
 * DAO for table "OUTFIT".
*/
public class OutfitDao extends AbstractDao<Outfit, Long> {

    /**
     * Table name used for the deep SELECT and the relationship lookups; createTable and dropTable
     * spell the same name out directly.
     */
    public static final String TABLENAME = "OUTFIT";

    /**
     * Properties of entity Outfit.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its 0-based column position, which readEntity reads as
         * cursor offset plus that number and bindValues binds one higher, because SQLite statement
         * parameters start at 1.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property CategoryId = new Property(1, Long.class, "categoryId", false, "CATEGORY_ID");
        public final static Property GlobalVariablesGenId = new Property(2, Long.class, "globalVariablesGenId", false, "GLOBAL_VARIABLES_GEN_ID");
        public final static Property GlobalVariablesGenStartingId = new Property(3, Long.class, "globalVariablesGenStartingId", false, "GLOBAL_VARIABLES_GEN_STARTING_ID");
        public final static Property GlobalVariablesId = new Property(4, Long.class, "globalVariablesId", false, "GLOBAL_VARIABLES_ID");
        public final static Property GlobalVariablesAllId = new Property(5, Long.class, "globalVariablesAllId", false, "GLOBAL_VARIABLES_ALL_ID");
        public final static Property GlobalVariablesStartingId = new Property(6, Long.class, "globalVariablesStartingId", false, "GLOBAL_VARIABLES_STARTING_ID");
        public final static Property GenOrder = new Property(7, Integer.class, "genOrder", false, "GEN_ORDER");
        public final static Property IsInFall = new Property(8, Boolean.class, "isInFall", false, "IS_IN_FALL");
        public final static Property IsInSpring = new Property(9, Boolean.class, "isInSpring", false, "IS_IN_SPRING");
        public final static Property IsInSummer = new Property(10, Boolean.class, "isInSummer", false, "IS_IN_SUMMER");
        public final static Property IsInWinter = new Property(11, Boolean.class, "isInWinter", false, "IS_IN_WINTER");
        public final static Property Order = new Property(12, Integer.class, "order", false, "ORDER");
    }

    /**
     * Stays null when the one-argument constructor is used, and attachEntity, getSelectDeep and
     * loadCurrentDeep all use it, so deep loading needs the two-argument constructor.
     */
    private DaoSession daoSession;

    /**
     * Prepared relationship queries, each built on first use by its _query method and then reused;
     * null until then.
     */
    private Query<Outfit> category_OutfitListQuery;
    private Query<Outfit> globalVariables_CoreGenOutfitsQuery;
    private Query<Outfit> globalVariables_CoreGenStartingOutfitsQuery;
    private Query<Outfit> globalVariables_CoreOutfitsQuery;
    private Query<Outfit> globalVariables_CoreOwnedOutfitsQuery;
    private Query<Outfit> globalVariables_CoreStartingOutfitsQuery;
    /**
     * Cached text of the joined SELECT, built once by getSelectDeep and prefixed to every deep
     * query.
     */
    private String selectDeep;

    public OutfitDao(DaoConfig config) {
        super(config);
    }
    
    public OutfitDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it on
        // a database that already has the table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column names are quoted because ORDER is an SQL keyword and would not parse bare. This
        // column order must stay in step with Properties, bindValues and readEntity.
        db.execSQL("CREATE TABLE " + constraint + "\"OUTFIT\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CATEGORY_ID\" INTEGER," + // 1: categoryId
                "\"GLOBAL_VARIABLES_GEN_ID\" INTEGER," + // 2: globalVariablesGenId
                "\"GLOBAL_VARIABLES_GEN_STARTING_ID\" INTEGER," + // 3: globalVariablesGenStartingId
                "\"GLOBAL_VARIABLES_ID\" INTEGER," + // 4: globalVariablesId
                "\"GLOBAL_VARIABLES_ALL_ID\" INTEGER," + // 5: globalVariablesAllId
                "\"GLOBAL_VARIABLES_STARTING_ID\" INTEGER," + // 6: globalVariablesStartingId
                "\"GEN_ORDER\" INTEGER," + // 7: genOrder
                "\"IS_IN_FALL\" INTEGER," + // 8: isInFall
                "\"IS_IN_SPRING\" INTEGER," + // 9: isInSpring
                "\"IS_IN_SUMMER\" INTEGER," + // 10: isInSummer
                "\"IS_IN_WINTER\" INTEGER," + // 11: isInWinter
                "\"ORDER\" INTEGER);"); // 12: order
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"OUTFIT\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Outfit entity) {
        // Clearing first means any field skipped below for being null is written as SQL NULL and
        // not as a value left over from the previous entity bound to this reused statement.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 unbound (NULL), and SQLite then assigns a new rowid to the
        // INTEGER PRIMARY KEY on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long categoryId = entity.getCategoryId();
        if (categoryId != null) {
            stmt.bindLong(2, categoryId);
        }
 
        Long globalVariablesGenId = entity.getGlobalVariablesGenId();
        if (globalVariablesGenId != null) {
            stmt.bindLong(3, globalVariablesGenId);
        }
 
        Long globalVariablesGenStartingId = entity.getGlobalVariablesGenStartingId();
        if (globalVariablesGenStartingId != null) {
            stmt.bindLong(4, globalVariablesGenStartingId);
        }
 
        Long globalVariablesId = entity.getGlobalVariablesId();
        if (globalVariablesId != null) {
            stmt.bindLong(5, globalVariablesId);
        }
 
        Long globalVariablesAllId = entity.getGlobalVariablesAllId();
        if (globalVariablesAllId != null) {
            stmt.bindLong(6, globalVariablesAllId);
        }
 
        Long globalVariablesStartingId = entity.getGlobalVariablesStartingId();
        if (globalVariablesStartingId != null) {
            stmt.bindLong(7, globalVariablesStartingId);
        }
 
        Integer genOrder = entity.getGenOrder();
        if (genOrder != null) {
            stmt.bindLong(8, genOrder);
        }
 
        Boolean isInFall = entity.getIsInFall();
        if (isInFall != null) {
            // Booleans are stored as 1 or 0 in an INTEGER column; readEntity turns them back with
            // != 0, so any nonzero stored value reads as true.
            stmt.bindLong(9, isInFall ? 1l: 0l);
        }
 
        Boolean isInSpring = entity.getIsInSpring();
        if (isInSpring != null) {
            stmt.bindLong(10, isInSpring ? 1l: 0l);
        }
 
        Boolean isInSummer = entity.getIsInSummer();
        if (isInSummer != null) {
            stmt.bindLong(11, isInSummer ? 1l: 0l);
        }
 
        Boolean isInWinter = entity.getIsInWinter();
        if (isInWinter != null) {
            stmt.bindLong(12, isInWinter ? 1l: 0l);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(13, order);
        }
    }

    @Override
    protected void attachEntity(Outfit entity) {
        // The session is handed to each entity the DAO attaches, in addition to the base class
        // bookkeeping.
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key lives in the first column of the block starting at offset, the same place
        // readEntity reads the id from.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Outfit readEntity(Cursor cursor, int offset) {
        // Each column is tested for NULL before reading, because getLong or getInt would return 0
        // for NULL and lose the difference between missing and zero.
        Outfit entity = new Outfit(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // categoryId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // globalVariablesGenId
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // globalVariablesGenStartingId
            cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4), // globalVariablesId
            cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5), // globalVariablesAllId
            cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6), // globalVariablesStartingId
            cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7), // genOrder
            cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0, // isInFall
            cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0, // isInSpring
            cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0, // isInSummer
            cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0, // isInWinter
            cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12) // order
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Outfit entity, int offset) {
        // Fills an existing instance in place from the same column layout as the constructor path
        // above, so both must change together.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGlobalVariablesGenId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setGlobalVariablesGenStartingId(cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3));
        entity.setGlobalVariablesId(cursor.isNull(offset + 4) ? null : cursor.getLong(offset + 4));
        entity.setGlobalVariablesAllId(cursor.isNull(offset + 5) ? null : cursor.getLong(offset + 5));
        entity.setGlobalVariablesStartingId(cursor.isNull(offset + 6) ? null : cursor.getLong(offset + 6));
        entity.setGenOrder(cursor.isNull(offset + 7) ? null : cursor.getInt(offset + 7));
        entity.setIsInFall(cursor.isNull(offset + 8) ? null : cursor.getShort(offset + 8) != 0);
        entity.setIsInSpring(cursor.isNull(offset + 9) ? null : cursor.getShort(offset + 9) != 0);
        entity.setIsInSummer(cursor.isNull(offset + 10) ? null : cursor.getShort(offset + 10) != 0);
        entity.setIsInWinter(cursor.isNull(offset + 11) ? null : cursor.getShort(offset + 11) != 0);
        entity.setOrder(cursor.isNull(offset + 12) ? null : cursor.getInt(offset + 12));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Outfit entity, long rowId) {
        // rowId is the rowid SQLite returned for the insert; since _id is INTEGER PRIMARY KEY it
        // is the new primary key, and writing it back makes the entity identifiable right after
        // insert.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Outfit entity) {
        // A null entity gives a null key instead of throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        // Returning true lets the base class update existing rows of this entity in place.
        return true;
    }
    
    /** Internal query to resolve the "outfitList" to-many relationship of Category. */
    public List<Outfit> _queryCategory_OutfitList(Long categoryId) {
        // The lock makes sure only one thread builds and stores the shared query; the build
        // happens once, on the first call.
        synchronized (this) {
            if (category_OutfitListQuery == null) {
                QueryBuilder<Outfit> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0 in the WHERE clause; the real category
                // id is set on each call below.
                queryBuilder.where(Properties.CategoryId.eq(null));
                category_OutfitListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives a copy owned by the calling thread, so setting its parameter
        // cannot change a query another thread is running at the same time.
        Query<Outfit> query = category_OutfitListQuery.forCurrentThread();
        query.setParameter(0, categoryId);
        return query.list();
    }

    /** Internal query to resolve the "coreGenOutfits" to-many relationship of GlobalVariables. */
    public List<Outfit> _queryGlobalVariables_CoreGenOutfits(Long globalVariablesGenId) {
        synchronized (this) {
            if (globalVariables_CoreGenOutfitsQuery == null) {
                QueryBuilder<Outfit> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GlobalVariablesGenId.eq(null));
                // Results come back sorted by GEN_ORDER ascending; the column is quoted for the
                // same reason as in createTable.
                queryBuilder.orderRaw("T.'GEN_ORDER' ASC");
                globalVariables_CoreGenOutfitsQuery = queryBuilder.build();
            }
        }
        Query<Outfit> query = globalVariables_CoreGenOutfitsQuery.forCurrentThread();
        query.setParameter(0, globalVariablesGenId);
        return query.list();
    }

    /** Internal query to resolve the "coreGenStartingOutfits" to-many relationship of GlobalVariables. */
    public List<Outfit> _queryGlobalVariables_CoreGenStartingOutfits(Long globalVariablesGenStartingId) {
        synchronized (this) {
            if (globalVariables_CoreGenStartingOutfitsQuery == null) {
                QueryBuilder<Outfit> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GlobalVariablesGenStartingId.eq(null));
                globalVariables_CoreGenStartingOutfitsQuery = queryBuilder.build();
            }
        }
        Query<Outfit> query = globalVariables_CoreGenStartingOutfitsQuery.forCurrentThread();
        query.setParameter(0, globalVariablesGenStartingId);
        return query.list();
    }

    /** Internal query to resolve the "coreOutfits" to-many relationship of GlobalVariables. */
    public List<Outfit> _queryGlobalVariables_CoreOutfits(Long globalVariablesId) {
        synchronized (this) {
            if (globalVariables_CoreOutfitsQuery == null) {
                QueryBuilder<Outfit> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GlobalVariablesId.eq(null));
                // Sorted by the ORDER column ascending, which has to be quoted because ORDER is a
                // keyword.
                queryBuilder.orderRaw("T.'ORDER' ASC");
                globalVariables_CoreOutfitsQuery = queryBuilder.build();
            }
        }
        Query<Outfit> query = globalVariables_CoreOutfitsQuery.forCurrentThread();
        query.setParameter(0, globalVariablesId);
        return query.list();
    }

    /** Internal query to resolve the "coreOwnedOutfits" to-many relationship of GlobalVariables. */
    public List<Outfit> _queryGlobalVariables_CoreOwnedOutfits(Long globalVariablesAllId) {
        synchronized (this) {
            if (globalVariables_CoreOwnedOutfitsQuery == null) {
                QueryBuilder<Outfit> queryBuilder = queryBuilder();
                // Matches on GLOBAL_VARIABLES_ALL_ID, unlike the coreOutfits lookup above, which
                // matches on GLOBAL_VARIABLES_ID.
                queryBuilder.where(Properties.GlobalVariablesAllId.eq(null));
                globalVariables_CoreOwnedOutfitsQuery = queryBuilder.build();
            }
        }
        Query<Outfit> query = globalVariables_CoreOwnedOutfitsQuery.forCurrentThread();
        query.setParameter(0, globalVariablesAllId);
        return query.list();
    }

    /** Internal query to resolve the "coreStartingOutfits" to-many relationship of GlobalVariables. */
    public List<Outfit> _queryGlobalVariables_CoreStartingOutfits(Long globalVariablesStartingId) {
        synchronized (this) {
            if (globalVariables_CoreStartingOutfitsQuery == null) {
                QueryBuilder<Outfit> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GlobalVariablesStartingId.eq(null));
                globalVariables_CoreStartingOutfitsQuery = queryBuilder.build();
            }
        }
        Query<Outfit> query = globalVariables_CoreStartingOutfitsQuery.forCurrentThread();
        query.setParameter(0, globalVariablesStartingId);
        return query.list();
    }

    /**
     * The column blocks are appended in the order T, T0, T1 to T5, and loadCurrentDeep reads them
     * at offsets in exactly that order; changing either without the other would read columns into
     * the wrong objects.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCategoryDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGlobalVariablesDao().getAllColumns());
            builder.append(',');
            // The same GlobalVariables columns appear five times, each under its own alias,
            // because each outfit id column may point to a different GlobalVariables row.
            SqlUtils.appendColumns(builder, "T2", daoSession.getGlobalVariablesDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T3", daoSession.getGlobalVariablesDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T4", daoSession.getGlobalVariablesDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T5", daoSession.getGlobalVariablesDao().getAllColumns());
            builder.append(" FROM OUTFIT T");
            // LEFT JOIN keeps the outfit row even when a linked id is NULL or matches nothing;
            // that block's columns are then NULL.
            builder.append(" LEFT JOIN CATEGORY T0 ON T.\"CATEGORY_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN GLOBAL_VARIABLES T1 ON T.\"GLOBAL_VARIABLES_GEN_ID\"=T1.\"_id\"");
            builder.append(" LEFT JOIN GLOBAL_VARIABLES T2 ON T.\"GLOBAL_VARIABLES_GEN_STARTING_ID\"=T2.\"_id\"");
            builder.append(" LEFT JOIN GLOBAL_VARIABLES T3 ON T.\"GLOBAL_VARIABLES_ID\"=T3.\"_id\"");
            builder.append(" LEFT JOIN GLOBAL_VARIABLES T4 ON T.\"GLOBAL_VARIABLES_ALL_ID\"=T4.\"_id\"");
            builder.append(" LEFT JOIN GLOBAL_VARIABLES T5 ON T.\"GLOBAL_VARIABLES_STARTING_ID\"=T5.\"_id\"");
            // The trailing space lets callers append WHERE or any clause directly to this text.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Outfit loadCurrentDeep(Cursor cursor, boolean lock) {
        // The outfit's own columns start at 0, and lock true makes loadCurrent take the identity
        // scope lock for this row by itself.
        Outfit entity = loadCurrent(cursor, 0, lock);
        // Offset starts after the thirteen outfit columns, so the Category block begins at 13; if
        // Category has c columns, the first GlobalVariables block begins at 13 + c.
        int offset = getAllColumns().length;

        Category category = loadCurrentOther(daoSession.getCategoryDao(), cursor, offset);
        entity.setCategory(category);
        // Each step adds the width of the block just read, so every block's start is the sum of
        // the widths before it, matching the SELECT order.
        offset += daoSession.getCategoryDao().getAllColumns().length;

        GlobalVariables globalVariablesGen = loadCurrentOther(daoSession.getGlobalVariablesDao(), cursor, offset);
        entity.setGlobalVariablesGen(globalVariablesGen);
        offset += daoSession.getGlobalVariablesDao().getAllColumns().length;

        GlobalVariables globalVariablesGenStarting = loadCurrentOther(daoSession.getGlobalVariablesDao(), cursor, offset);
        entity.setGlobalVariablesGenStarting(globalVariablesGenStarting);
        offset += daoSession.getGlobalVariablesDao().getAllColumns().length;

        GlobalVariables globalVariables = loadCurrentOther(daoSession.getGlobalVariablesDao(), cursor, offset);
        entity.setGlobalVariables(globalVariables);
        offset += daoSession.getGlobalVariablesDao().getAllColumns().length;

        GlobalVariables globalVariablesAll = loadCurrentOther(daoSession.getGlobalVariablesDao(), cursor, offset);
        entity.setGlobalVariablesAll(globalVariablesAll);
        offset += daoSession.getGlobalVariablesDao().getAllColumns().length;

        GlobalVariables globalVariablesStarting = loadCurrentOther(daoSession.getGlobalVariablesDao(), cursor, offset);
        // The last block needs no further offset step since nothing follows it.
        entity.setGlobalVariablesStarting(globalVariablesStarting);

        return entity;    
    }

    public Outfit loadDeep(Long key) {
        // Deep loading by key only works with a single-column primary key, which this table has.
        assertSinglePk();
        // A null key returns null at once, without running a query.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Adds the primary key comparison with a placeholder under alias T, filled in below from
        // keyArray.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is passed as text because rawQuery takes only String arguments.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row throws, with the row count in the message,
            // since a key lookup must be unique.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock true because this loads a single row outside any list loop.
            return loadCurrentDeep(cursor, true);
        } finally {
            // The cursor is closed in every path, including the null return and the exception.
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Outfit objects. */
    public List<Outfit> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<Outfit> list = new ArrayList<Outfit>(count);
        
        // An empty cursor skips the loop and the locking and returns the empty list.
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The identity scope is locked once for the whole list and room reserved for count
                // entries, so each row below is loaded with lock false instead of locking per row.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even if loading a row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    /**
     * Closes the cursor after reading even when reading fails.
     */
    protected List<Outfit> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Outfit> queryDeep(String where, String... selectionArg) {
        // where is added right after the joined SELECT, so it must include the WHERE keyword
        // itself and refer to outfit columns through alias T; selectionArg fills its placeholders
        // in order.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
