/*
 * Maps GlobalVariables objects to rows of the GLOBAL_VARIABLES SQLite table and back, on top of
 * greenDAO's AbstractDao. On writes, bindValues fills a reused insert or update statement by
 * column position. On reads, readKey and readEntity decode cursor columns in the same positions
 * that Properties declares. Deep loads build a cached SELECT that LEFT JOINs CATEGORY on
 * SCHEDULE_CATEGORY_ID, read this table's columns first, then let the Category DAO read the rest,
 * and set that Category on the entity. Entities read or written through this DAO get the session
 * attached so that their relation getters work.
 */
package com.quatelin.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.internal.SqlUtils;

import java.util.ArrayList;
import java.util.List;

/** 
 * DAO for table "GLOBAL_VARIABLES".
*/
public class GlobalVariablesDao extends AbstractDao<GlobalVariables, Long> {

    public static final String TABLENAME = "GLOBAL_VARIABLES";

    /**
     * Properties of entity GlobalVariables.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument of each Property is its column position. It is the cursor offset used
         * in readEntity and, plus one, the bind index used in bindValues, so the Properties,
         * createTable and those methods must change together.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ScheduleCategoryId = new Property(1, Long.class, "scheduleCategoryId", false, "SCHEDULE_CATEGORY_ID");
        public final static Property DaysSinceLastLaundryDay = new Property(2, Integer.class, "daysSinceLastLaundryDay", false, "DAYS_SINCE_LAST_LAUNDRY_DAY");
        public final static Property HasAskedForHemisphere = new Property(3, Boolean.class, "hasAskedForHemisphere", false, "HAS_ASKED_FOR_HEMISPHERE");
        public final static Property IsInNorthernHemisphere = new Property(4, Boolean.class, "isInNorthernHemisphere", false, "IS_IN_NORTHERN_HEMISPHERE");
        public final static Property LaundryDayNum = new Property(5, Integer.class, "laundryDayNum", false, "LAUNDRY_DAY_NUM");
        public final static Property WeeksBetweenLaundryDays = new Property(6, Integer.class, "weeksBetweenLaundryDays", false, "WEEKS_BETWEEN_LAUNDRY_DAYS");
    }

    /**
     * Only the two-argument constructor sets this. It is passed to each attached entity and is
     * used to reach the Category DAO for deep loads.
     */
    private DaoSession daoSession;

    /**
     * Text of the deep SELECT, built on first use by getSelectDeep and reused after that.
     */
    private String selectDeep;

    public GlobalVariablesDao(DaoConfig config) {
        super(config);
    }
    
    public GlobalVariablesDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns appear in Properties order. Booleans are stored as INTEGER 1 or 0, and "_id"
        // INTEGER PRIMARY KEY makes the id an alias of the SQLite row id.
        db.execSQL("CREATE TABLE " + constraint + "\"GLOBAL_VARIABLES\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"SCHEDULE_CATEGORY_ID\" INTEGER," + // 1: scheduleCategoryId
                "\"DAYS_SINCE_LAST_LAUNDRY_DAY\" INTEGER," + // 2: daysSinceLastLaundryDay
                "\"HAS_ASKED_FOR_HEMISPHERE\" INTEGER," + // 3: hasAskedForHemisphere
                "\"IS_IN_NORTHERN_HEMISPHERE\" INTEGER," + // 4: isInNorthernHemisphere
                "\"LAUNDRY_DAY_NUM\" INTEGER," + // 5: laundryDayNum
                "\"WEEKS_BETWEEN_LAUNDRY_DAYS\" INTEGER);"); // 6: weeksBetweenLaundryDays
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GLOBAL_VARIABLES\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, GlobalVariables entity) {
        // The statement is reused, and a null field is simply not bound. Clearing first makes such
        // fields NULL; without it they would keep the previous entity's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        Long scheduleCategoryId = entity.getScheduleCategoryId();
        if (scheduleCategoryId != null) {
            stmt.bindLong(2, scheduleCategoryId);
        }
 
        Integer daysSinceLastLaundryDay = entity.getDaysSinceLastLaundryDay();
        if (daysSinceLastLaundryDay != null) {
            stmt.bindLong(3, daysSinceLastLaundryDay);
        }
 
        Boolean hasAskedForHemisphere = entity.getHasAskedForHemisphere();
        if (hasAskedForHemisphere != null) {
            // True is stored as 1 and false as 0; readEntity turns any nonzero value back into
            // true.
            stmt.bindLong(4, hasAskedForHemisphere ? 1l: 0l);
        }
 
        Boolean isInNorthernHemisphere = entity.getIsInNorthernHemisphere();
        if (isInNorthernHemisphere != null) {
            stmt.bindLong(5, isInNorthernHemisphere ? 1l: 0l);
        }
 
        Integer laundryDayNum = entity.getLaundryDayNum();
        if (laundryDayNum != null) {
            stmt.bindLong(6, laundryDayNum);
        }
 
        Integer weeksBetweenLaundryDays = entity.getWeeksBetweenLaundryDays();
        if (weeksBetweenLaundryDays != null) {
            stmt.bindLong(7, weeksBetweenLaundryDays);
        }
    }

    @Override
    protected void attachEntity(GlobalVariables entity) {
        super.attachEntity(entity);
        // Gives the entity the session so that its relation getters and its own update, delete and
        // refresh calls work.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first column of the row part that starts at offset; a NULL key gives
        // null.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public GlobalVariables readEntity(Cursor cursor, int offset) {
        // The offset lets the entity start at any column, as in the joined deep query. Each NULL
        // column becomes a null field rather than 0 or false.
        GlobalVariables entity = new GlobalVariables(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // scheduleCategoryId
            cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2), // daysSinceLastLaundryDay
            cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0, // hasAskedForHemisphere
            cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0, // isInNorthernHemisphere
            cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5), // laundryDayNum
            cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6) // weeksBetweenLaundryDays
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, GlobalVariables entity, int offset) {
        // Decodes the same way as the constructor form, but overwrites the fields of an existing
        // object.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setScheduleCategoryId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setDaysSinceLastLaundryDay(cursor.isNull(offset + 2) ? null : cursor.getInt(offset + 2));
        entity.setHasAskedForHemisphere(cursor.isNull(offset + 3) ? null : cursor.getShort(offset + 3) != 0);
        entity.setIsInNorthernHemisphere(cursor.isNull(offset + 4) ? null : cursor.getShort(offset + 4) != 0);
        entity.setLaundryDayNum(cursor.isNull(offset + 5) ? null : cursor.getInt(offset + 5));
        entity.setWeeksBetweenLaundryDays(cursor.isNull(offset + 6) ? null : cursor.getInt(offset + 6));
     }
    
    @Override
    protected Long updateKeyAfterInsert(GlobalVariables entity, long rowId) {
        // The row id returned by the insert is the new primary key, because "_id" is INTEGER
        // PRIMARY KEY. Storing it on the entity lets later updates and deletes find the row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(GlobalVariables entity) {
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
    
    protected String getSelectDeep() {
        // Built only once. It depends on daoSession to get the Category columns.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // This table's columns come first under alias T, then Category's under T0.
            // loadCurrentDeep relies on this order.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getCategoryDao().getAllColumns());
            builder.append(" FROM GLOBAL_VARIABLES T");
            // The LEFT JOIN keeps rows whose category id is NULL or matches no category; those
            // rows get NULL Category columns.
            builder.append(" LEFT JOIN CATEGORY T0 ON T.\"SCHEDULE_CATEGORY_ID\"=T0.\"_id\"");
            // The trailing space lets callers append "WHERE ..." directly.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected GlobalVariables loadCurrentDeep(Cursor cursor, boolean lock) {
        GlobalVariables entity = loadCurrent(cursor, 0, lock);
        // Category columns start right after this table's 7 columns, so the offset is 7 and the
        // Category DAO reads from index 7 on.
        int offset = getAllColumns().length;

        Category scheduleCategory = loadCurrentOther(daoSession.getCategoryDao(), cursor, offset);
        entity.setScheduleCategory(scheduleCategory);

        return entity;    
    }

    public GlobalVariables loadDeep(Long key) {
        // Key lookup here supports only a single primary key column, which "_id" is.
        assertSinglePk();
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        // Appends T."_id"=? with the key bound as text. For example, key 5 gives "... WHERE
        // T."_id"=?" with arguments {"5"}.
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null. A second row throws, since a primary key lookup must match at
            // most one row.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because this single row is not inside a batch lock.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new GlobalVariables objects. */
    public List<GlobalVariables> loadAllDeepFromCursor(Cursor cursor) {
        int count = cursor.getCount();
        List<GlobalVariables> list = new ArrayList<GlobalVariables>(count);
        
        if (cursor.moveToFirst()) {
            // The identity scope is locked once for the whole batch and given room for count
            // entries, so each row loads with lock false. The finally block releases the lock even
            // if a row throws.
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
    
    protected List<GlobalVariables> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // Closes the cursor even when reading throws.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<GlobalVariables> queryDeep(String where, String... selectionArg) {
        // The where text follows the trailing space of the deep SELECT, so it must bring its own
        // keyword, e.g. "WHERE T.\"LAUNDRY_DAY_NUM\"=?" with arguments {"3"}. Names found in both
        // tables, such as _id, need the T or T0 alias.
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
