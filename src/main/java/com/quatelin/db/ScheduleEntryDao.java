/*
 * Maps ScheduleEntry objects to rows of the SCHEDULE_ENTRY SQLite table and back, on top of
 * greenDAO's AbstractDao. bindValues writes fields by column position, and readEntity reads them
 * back in the same positions as Properties. _queryOutfit_ScheduleEntryList lists the entries of
 * one outfit sorted by ORDER, using one prepared query that is shared across calls. Deep loads
 * LEFT JOIN OUTFIT on OUTFIT_ID, and the Outfit DAO reads the trailing columns into an Outfit that
 * is set on each entry.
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
 * DAO for table "SCHEDULE_ENTRY".
*/
public class ScheduleEntryDao extends AbstractDao<ScheduleEntry, Long> {

    public static final String TABLENAME = "SCHEDULE_ENTRY";

    /**
     * Properties of entity ScheduleEntry.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each position here is both the cursor offset in readEntity and, plus one, the bind index
         * in bindValues; keep them in step with createTable.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property OutfitId = new Property(1, Long.class, "outfitId", false, "OUTFIT_ID");
        public final static Property Order = new Property(2, Integer.class, "order", false, "ORDER");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
    }

    /**
     * Only the two-argument constructor sets this. Deep loads use it to reach the Outfit DAO, and
     * attachEntity passes it to entities.
     */
    private DaoSession daoSession;

    /**
     * Built lazily under the DAO's lock and then reused for every outfit id; only its parameter
     * changes between calls.
     */
    private Query<ScheduleEntry> outfit_ScheduleEntryListQuery;
    private String selectDeep;

    public ScheduleEntryDao(DaoConfig config) {
        super(config);
    }
    
    public ScheduleEntryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // ORDER is an SQL keyword, so the column name is quoted here and in the order clause of
        // the outfit query.
        db.execSQL("CREATE TABLE " + constraint + "\"SCHEDULE_ENTRY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"OUTFIT_ID\" INTEGER," + // 1: outfitId
                "\"ORDER\" INTEGER," + // 2: order
                "\"TITLE\" TEXT);"); // 3: title
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"SCHEDULE_ENTRY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ScheduleEntry entity) {
        // The statement is reused and null fields are skipped, so clearing makes them NULL rather
        // than leaving the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long outfitId = entity.getOutfitId();
        if (outfitId != null) {
            stmt.bindLong(2, outfitId);
        }
 
        Integer order = entity.getOrder();
        if (order != null) {
            stmt.bindLong(3, order);
        }
 
        String title = entity.getTitle();
        if (title != null) {
            // Title is the only text column and is bound as a string.
            stmt.bindString(4, title);
        }
    }

    @Override
    protected void attachEntity(ScheduleEntry entity) {
        super.attachEntity(entity);
        // Gives the entity the session for its lazy outfit lookup and its own update, delete and
        // refresh calls.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ScheduleEntry readEntity(Cursor cursor, int offset) {
        // NULL columns become null fields. The offset lets the entry sit anywhere in a wider
        // joined row.
        ScheduleEntry entity = new ScheduleEntry(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // outfitId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // order
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // title
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ScheduleEntry entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setOutfitId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setOrder(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    @Override
    protected Long updateKeyAfterInsert(ScheduleEntry entity, long rowId) {
        // "_id" is INTEGER PRIMARY KEY, so the insert's row id is the entry's id; storing it lets
        // later updates find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ScheduleEntry entity) {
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
    
    /** Internal query to resolve the "scheduleEntryList" to-many relationship of Outfit. */
    public List<ScheduleEntry> _queryOutfit_ScheduleEntryList(Long outfitId) {
        // The lock makes sure the shared query is built only once when threads race on the first
        // call.
        synchronized (this) {
            if (outfit_ScheduleEntryListQuery == null) {
                QueryBuilder<ScheduleEntry> queryBuilder = queryBuilder();
                // eq(null) only reserves parameter 0; each call sets it to the real outfit id.
                queryBuilder.where(Properties.OutfitId.eq(null));
                queryBuilder.orderRaw("T.'ORDER' ASC");
                outfit_ScheduleEntryListQuery = queryBuilder.build();
            }
        }
        // forCurrentThread gives each thread its own query instance, so setting the parameter does
        // not disturb other threads' calls.
        Query<ScheduleEntry> query = outfit_ScheduleEntryListQuery.forCurrentThread();
        query.setParameter(0, outfitId);
        // For example, outfitId 4 returns every entry with OUTFIT_ID 4, sorted by ascending ORDER.
        return query.list();
    }

    protected String getSelectDeep() {
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // Entry columns come first under alias T, then Outfit columns under T0, matching the
            // offsets used in loadCurrentDeep.
            SqlUtils.appendColumns(builder, "T0", daoSession.getOutfitDao().getAllColumns());
            builder.append(" FROM SCHEDULE_ENTRY T");
            // The LEFT JOIN keeps entries with no matching outfit; their Outfit columns are NULL.
            builder.append(" LEFT JOIN OUTFIT T0 ON T.\"OUTFIT_ID\"=T0.\"_id\"");
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ScheduleEntry loadCurrentDeep(Cursor cursor, boolean lock) {
        ScheduleEntry entity = loadCurrent(cursor, 0, lock);
        // Outfit columns start after this table's 4 columns, so the Outfit DAO reads from index 4.
        int offset = getAllColumns().length;

        Outfit outfit = loadCurrentOther(daoSession.getOutfitDao(), cursor, offset);
        // setOutfit also copies the outfit's id into outfitId and marks it as resolved, so
        // getOutfit will not query again.
        entity.setOutfit(outfit);

        return entity;    
    }

    public ScheduleEntry loadDeep(Long key) {
        // Works only with a single primary key column, which "_id" is.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? and binds the key as text; key 12 becomes the argument {"12"}.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null, and more than one row throws, because an id must match at most
            // one entry.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ScheduleEntry objects. */
    public List<ScheduleEntry> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<ScheduleEntry> list = new ArrayList<ScheduleEntry>(count);
        
        if (cursor.moveToFirst()) {
            // Locks the identity scope once and sizes it for the whole batch; rows then load with
            // lock false. The finally block unlocks even if a row fails.
            if (identityScope != null) {
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<ScheduleEntry> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // Closes the cursor even if reading throws.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ScheduleEntry> queryDeep(String where, String... selectionArg) {
        // The where text is appended after the SELECT's trailing space, so it must begin with its
        // own keyword, e.g. "WHERE T.\"OUTFIT_ID\"=?" with arguments {"4"}.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
