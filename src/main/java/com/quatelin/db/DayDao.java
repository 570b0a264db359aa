/*
 * Maps Day entities to the DAY table, where each row holds a date and two separate optional links
 * to GLOBAL_VARIABLES, one for skipped days and one for extra days. The date is stored as epoch
 * milliseconds and turned back into a Date when read. Two cached queries list the days that point
 * at a given GlobalVariables row through either link. The deep loaders join GLOBAL_VARIABLES twice
 * under different aliases. loadCurrentDeep splits each joined row into the day and its two linked
 * objects, which may be the same record or null.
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
 * DAO for table "DAY".
*/
public class DayDao extends AbstractDao<Day, Long> {

    public static final String TABLENAME = "DAY";

    /**
     * Properties of entity Day.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        /**
         * The two GlobalVariables links are independent columns, so one day can be tied to a skip
         * list, an extra list, both or neither.
         */
        public final static Property GlobalVariablesSkipId = new Property(1, Long.class, "globalVariablesSkipId", false, "GLOBAL_VARIABLES_SKIP_ID");
        public final static Property GlobalVariablesExtraId = new Property(2, Long.class, "globalVariablesExtraId", false, "GLOBAL_VARIABLES_EXTRA_ID");
        /**
         * The Date property is kept in an INTEGER column as milliseconds since the epoch.
         */
        public final static Property Date = new Property(3, java.util.Date.class, "date", false, "DATE");
    }

    private DaoSession daoSession;

    private Query<Day> globalVariables_CoreSkipLaundryDaysQuery;
    private Query<Day> globalVariables_CoreExtraLaundryDaysQuery;
    private String selectDeep;

    public DayDao(DaoConfig config) {
        super(config);
    }
    
    public DayDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // DATE is declared INTEGER because bindValues stores the raw millisecond count, not a text
        // date.
        db.execSQL("CREATE TABLE " + constraint + "\"DAY\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"GLOBAL_VARIABLES_SKIP_ID\" INTEGER," + // 1: globalVariablesSkipId
                "\"GLOBAL_VARIABLES_EXTRA_ID\" INTEGER," + // 2: globalVariablesExtraId
                "\"DATE\" INTEGER);"); // 3: date
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DAY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, Day entity) {
        // Clearing the reused statement first ensures a null field here becomes NULL in the row,
        // not a value left over from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // An unset id lets SQLite choose the rowid for the INTEGER PRIMARY KEY;
            // updateKeyAfterInsert then records it on the entity.
            stmt.bindLong(1, id);
        }
 
        Long globalVariablesSkipId = entity.getGlobalVariablesSkipId();
        if (globalVariablesSkipId != null) {
            stmt.bindLong(2, globalVariablesSkipId);
        }
 
        Long globalVariablesExtraId = entity.getGlobalVariablesExtraId();
        if (globalVariablesExtraId != null) {
            stmt.bindLong(3, globalVariablesExtraId);
        }
 
        java.util.Date date = entity.getDate();
        if (date != null) {
            // getTime gives epoch milliseconds, for example 86400000 for one day after the epoch,
            // and readEntity rebuilds the same Date from that number.
            stmt.bindLong(4, date.getTime());
        }
    }

    @Override
    protected void attachEntity(Day entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 of the block starting at offset holds this day's key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public Day readEntity(Cursor cursor, int offset) {
        // Columns are read by position 0 to 3 in Properties order; column 3 becomes a Date only
        // when it is not NULL, so a missing date stays null rather than becoming the epoch.
        Day entity = new Day(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // globalVariablesSkipId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2), // globalVariablesExtraId
            cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)) // date
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, Day entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setGlobalVariablesSkipId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setGlobalVariablesExtraId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
        entity.setDate(cursor.isNull(offset + 3) ? null : new java.util.Date(cursor.getLong(offset + 3)));
     }
    
    @Override
    protected Long updateKeyAfterInsert(Day entity, long rowId) {
        // Copies the inserted row's id onto the entity so it can be updated or deleted by key
        // later.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(Day entity) {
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
    
    /** Internal query to resolve the "coreSkipLaundryDays" to-many relationship of GlobalVariables. */
    public List<Day> _queryGlobalVariables_CoreSkipLaundryDays(Long globalVariablesSkipId) {
        // The shared query is built once under this DAO's lock; afterwards only a per-thread copy
        // is taken.
        synchronized (this) {
            if (globalVariables_CoreSkipLaundryDaysQuery == null) {
                QueryBuilder<Day> queryBuilder = queryBuilder();
                // eq(null) just reserves parameter 0; each call binds the GlobalVariables id it
                // was given.
                queryBuilder.where(Properties.GlobalVariablesSkipId.eq(null));
                globalVariables_CoreSkipLaundryDaysQuery = queryBuilder.build();
            }
        }
        // A per-thread copy keeps concurrent callers from overwriting each other's bound id.
        Query<Day> query = globalVariables_CoreSkipLaundryDaysQuery.forCurrentThread();
        query.setParameter(0, globalVariablesSkipId);
        return query.list();
    }

    /** Internal query to resolve the "coreExtraLaundryDays" to-many relationship of GlobalVariables. */
    public List<Day> _queryGlobalVariables_CoreExtraLaundryDays(Long globalVariablesExtraId) {
        // Built separately from the skip query because it filters on the other link column,
        // GLOBAL_VARIABLES_EXTRA_ID.
        synchronized (this) {
            if (globalVariables_CoreExtraLaundryDaysQuery == null) {
                QueryBuilder<Day> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GlobalVariablesExtraId.eq(null));
                globalVariables_CoreExtraLaundryDaysQuery = queryBuilder.build();
            }
        }
        Query<Day> query = globalVariables_CoreExtraLaundryDaysQuery.forCurrentThread();
        query.setParameter(0, globalVariablesExtraId);
        return query.list();
    }

    protected String getSelectDeep() {
        // Cached after the first build; both later callers prepend this text to a WHERE clause.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            // GLOBAL_VARIABLES appears twice, under T0 and T1, so the same column list is appended
            // twice and each copy has its own alias.
            SqlUtils.appendColumns(builder, "T0", daoSession.getGlobalVariablesDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getGlobalVariablesDao().getAllColumns());
            builder.append(" FROM DAY T");
            // T0 follows the skip link and T1 the extra link; either join yields all-NULL columns
            // when that link is null or points at no row.
            builder.append(" LEFT JOIN GLOBAL_VARIABLES T0 ON T.\"GLOBAL_VARIABLES_SKIP_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN GLOBAL_VARIABLES T1 ON T.\"GLOBAL_VARIABLES_EXTRA_ID\"=T1.\"_id\"");
            // The trailing space separates the SELECT from whatever clause is appended next.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected Day loadCurrentDeep(Cursor cursor, boolean lock) {
        Day entity = loadCurrent(cursor, 0, lock);
        // The first GlobalVariables block begins after the four DAY columns, at index 4.
        int offset = getAllColumns().length;

        GlobalVariables globalVariablesSkipping = loadCurrentOther(daoSession.getGlobalVariablesDao(), cursor, offset);
        entity.setGlobalVariablesSkipping(globalVariablesSkipping);
        // The second block starts one full GlobalVariables column count further on, so the skip
        // block must be read before the extra block, matching the T0 then T1 order in
        // getSelectDeep.
        offset += daoSession.getGlobalVariablesDao().getAllColumns().length;

        GlobalVariables globalVariablesExtra = loadCurrentOther(daoSession.getGlobalVariablesDao(), cursor, offset);
        // If both links name the same GlobalVariables row, both setters receive a value read from
        // the same record.
        entity.setGlobalVariablesExtra(globalVariablesExtra);

        return entity;    
    }

    public Day loadDeep(Long key) {
        // The WHERE below compares one key column, so an entity with several key columns is
        // rejected first.
        assertSinglePk();
        // A null key short-circuits to null, since no row could match it.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // rawQuery binds only strings, so the Long key goes in as its text form.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // An empty result gives null; any second row for one key throws and reports how many
            // rows came back.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // lock is true because this single read does not run under the batch lock used by
            // loadAllDeepFromCursor.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new Day objects. */
    public List<Day> loadAllDeepFromCursor(Cursor cursor) {
        // The row count pre-sizes both the list and the identity-scope reservation; when there are
        // no rows the method returns an empty list at once.
        int count = cursor.getCount();
        List<Day> list = new ArrayList<Day>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // The scope is locked once for the whole cursor, which is why rows inside the loop
                // load with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // Unlocking in finally frees the scope even if building one row throws.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<Day> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // The cursor belongs to this method from here on and is closed on success and on
            // failure.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<Day> queryDeep(String where, String... selectionArg) {
        // where is concatenated straight after the SELECT, so it must include its keyword and may
        // refer to T, T0 and T1, for example "WHERE T.\"DATE\">?" with a millisecond value as its
        // argument.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
