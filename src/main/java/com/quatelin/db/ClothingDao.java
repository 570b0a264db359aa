/*
 * Maps Clothing entities to the CLOTHING table, whose columns include two image blobs and a
 * GLOBAL_VARIABLES_ID link. Plain persistence runs through bindValues and readEntity by the column
 * ordinals in Properties. _queryGlobalVariables_CoreClothes loads the clothes that point at one
 * GlobalVariables row, building its query once and reusing it. The deep-load methods share one
 * cached SELECT that left-joins GLOBAL_VARIABLES. loadCurrentDeep then splits each result row into
 * the clothing and its linked GlobalVariables, and the list and single-key loaders both build on
 * it.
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
 * DAO for table "CLOTHING".
*/
public class ClothingDao extends AbstractDao<Clothing, Long> {

    public static final String TABLENAME = "CLOTHING";

    /**
     * Properties of entity Clothing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property GlobalVariablesId = new Property(1, Long.class, "globalVariablesId", false, "GLOBAL_VARIABLES_ID");
        public final static Property CurrentWpw = new Property(2, Integer.class, "currentWpw", false, "CURRENT_WPW");
        public final static Property GenCurrentWpw = new Property(3, Integer.class, "genCurrentWpw", false, "GEN_CURRENT_WPW");
        /**
         * Image data is stored as BLOB and read back with getBlob as a byte array.
         */
        public final static Property ImageBytes = new Property(4, byte[].class, "imageBytes", false, "IMAGE_BYTES");
        public final static Property LargeImageBytes = new Property(5, byte[].class, "largeImageBytes", false, "LARGE_IMAGE_BYTES");
        public final static Property Wpw = new Property(6, Integer.class, "wpw", false, "WPW");
    }

    private DaoSession daoSession;

    /**
     * Built lazily under this DAO's lock on first use; afterwards each call only takes a
     * per-thread copy of it.
     */
    private Query<Clothing> globalVariables_CoreClothesQuery;
    /**
     * Cached deep SELECT text, built on the first getSelectDeep call and reused after that.
     */
    private String selectDeep;

    public ClothingDao(DaoConfig config) {
        super(config);
    }
    
    public ClothingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"CLOTHING\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GLOBAL_VARIABLES_ID\" INTEGER," + // 1: globalVariablesId
                "\"CURRENT_WPW\" INTEGER," + // 2: currentWpw
                "\"GEN_CURRENT_WPW\" INTEGER," + // 3: genCurrentWpw
                "\"IMAGE_BYTES\" BLOB," + // 4: imageBytes
                "\"LARGE_IMAGE_BYTES\" BLOB," + // 5: largeImageBytes
                "\"WPW\" INTEGER);"); // 6: wpw
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CLOTHING\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Clothing entity) {
        // Clearing first matters because the statement is reused: without it a null field on this
        // entity would keep the previous row's bound value.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // Leaving id unbound inserts NULL into the INTEGER PRIMARY KEY, so SQLite picks the
            // rowid, which updateKeyAfterInsert then writes back.
            stmt.bindLong(1, id);
        }
 
        Long globalVariablesId = entity.getGlobalVariablesId();
        if (globalVariablesId != null) {
            stmt.bindLong(2, globalVariablesId);
        }
 
        Integer currentWpw = entity.getCurrentWpw();
        if (currentWpw != null) {
            stmt.bindLong(3, currentWpw);
        }
 
        Integer genCurrentWpw = entity.getGenCurrentWpw();
        if (genCurrentWpw != null) {
            stmt.bindLong(4, genCurrentWpw);
        }
 
        byte[] imageBytes = entity.getImageBytes();
        if (imageBytes != null) {
            // Both blob columns are optional; a missing image is left unbound and stored as NULL.
            stmt.bindBlob(5, imageBytes);
        }
 
        byte[] largeImageBytes = entity.getLargeImageBytes();
        if (largeImageBytes != null) {
            stmt.bindBlob(6, largeImageBytes);
        }
 
        Integer wpw = entity.getWpw();
        if (wpw != null) {
            stmt.bindLong(7, wpw);
        }
    }

    @Override
    protected void attachEntity(Clothing entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads the key from column 0 of this entity's block, which begins at offset inside a
        // wider joined row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Clothing readEntity(Cursor cursor, int offset) {
        // Argument order must match both the Properties ordinals and the column order in
        // createTable, because each value is read by position, not by name.
        Clothing entity = new Clothing(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // globalVariablesId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // currentWpw
            cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3), // genCurrentWpw
            cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4), // imageBytes
            cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5), // largeImageBytes
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // wpw
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Clothing entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGlobalVariablesId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setCurrentWpw(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setGenCurrentWpw(cursor.isNull(offset + 3) ? null : cursor.getInt(offset + 3));
        entity.setImageBytes(cursor.isNull(offset + 4) ? null : cursor.getBlob(offset + 4));
        entity.setLargeImageBytes(cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5));
        entity.setWpw(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Clothing entity, long rowId) {
        // Copies the database-assigned rowid into the entity after an insert so later update or
        // delete calls can find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Clothing entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "coreClothes" to-many relationship of GlobalVariables. */
    public List<Clothing> _queryGlobalVariables_CoreClothes(Long globalVariablesId) {
        // Synchronizing only the one-time build keeps two threads from each creating the shared
        // query object.
        synchronized (this) {
            if (globalVariables_CoreClothesQuery == null) {
                QueryBuilder<Clothing> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter slot 0; the real id is filled in per call by
                // setParameter.
                queryBuilder.where(Properties.GlobalVariablesId.eq(null));
                globalVariables_CoreClothesQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns a query copy owned by the calling thread, so setting its
        // parameter cannot disturb a concurrent caller using the shared template.
        Query<Clothing> query = globalVariables_CoreClothesQuery.forCurrentThread();
        query.setParameter(0, globalVariablesId);
        return query.list();
    }

    /**
     * Lists this table's columns under alias T and then GlobalVariables' columns under T0 in one
     * row; loadCurrentDeep reads them back in that exact order.
     */
    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getGlobalVariablesDao().getAllColumns());
            builder.append(" FROM CLOTHING T");
            // A LEFT JOIN keeps clothing whose GLOBAL_VARIABLES_ID is null or unmatched; for such
            // rows every T0 column is NULL.
            builder.append(" LEFT JOIN GLOBAL_VARIABLES T0 ON T.\"GLOBAL_VARIABLES_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly, as loadDeep and
            // queryDeep do.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Clothing loadCurrentDeep(Cursor cursor, boolean lock) {
        Clothing entity = loadCurrent(cursor, 0, lock);
        // The joined block starts right after this table's columns; with the seven CLOTHING
        // columns, GlobalVariables is read from index 7.
        int offset = getAllColumns().length;

        GlobalVariables globalVariables = loadCurrentOther(daoSession.getGlobalVariablesDao(), cursor, offset);
        entity.setGlobalVariables(globalVariables);

        return entity;    
    }

    public Clothing loadDeep(Long key) {
        // The WHERE clause below matches a single key column, so an entity with a composite key is
        // rejected first.
        assertSinglePk();
        // A null key cannot match any row, so it returns null without querying.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends an equality test with a placeholder for the primary key column under alias T,
        // and the key string is bound to it.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // Raw queries take only string arguments, so the Long key is passed as its decimal text,
        // for example 42 becomes "42".
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true here because this single load has not already locked the identity
            // scope.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Clothing objects. */
    public List<Clothing> loadAllDeepFromCursor(Cursor cursor) {
        // The count sizes the list and the identity-scope reservation in advance; an empty cursor
        // skips both and returns an empty list.
        int count = cursor.getCount();
        List<Clothing> list = new ArrayList<Clothing>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole loop instead of once per row, which
            // is why each row below is loaded with lock false.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally releases the scope even when reading a row throws, so later
                // loads cannot block on it.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Clothing> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            // Closes the cursor even when loading fails, since the caller passes ownership of it
            // here.
            return loadAllDeepFromCursor(cursor);
        } finally {
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Clothing> queryDeep(String where, String... selectionArg) {
        // where is appended right after the trailing space of the deep SELECT, so it must carry
        // its own keyword, such as "WHERE T.\"WPW\"=?" with one selection argument for each
        // placeholder.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
