/*
 * Maps ConnectionOutfitClothing rows, which join one outfit to one clothing item by their ids, to
 * the CONNECTION_OUTFIT_CLOTHING table. bindValues and readEntity convert the three columns by the
 * ordinals in Properties. Two cached queries list the link rows for a given outfit id or clothing
 * id, and they back the to-many relations on Outfit and Clothing. The deep loaders run one SELECT
 * that left-joins both CLOTHING and OUTFIT. loadCurrentDeep then walks each result row block by
 * block to fill the link with its clothing and outfit objects.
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
 * DAO for table "CONNECTION_OUTFIT_CLOTHING".
*/
public class ConnectionOutfitClothingDao extends AbstractDao<ConnectionOutfitClothing, Long> {

    public static final String TABLENAME = "CONNECTION_OUTFIT_CLOTHING";

    /**
     * Properties of entity ConnectionOutfitClothing.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Both foreign keys are plain nullable INTEGER columns; the schema declares no constraint
         * tying them to the other tables.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ConnectionOutfitId = new Property(1, Long.class, "connectionOutfitId", false, "CONNECTION_OUTFIT_ID");
        public final static Property ConnectionClothingId = new Property(2, Long.class, "connectionClothingId", false, "CONNECTION_CLOTHING_ID");
    }

    private DaoSession daoSession;

    /**
     * Each cached query below filters on a different foreign key column and is built independently
     * on first use.
     */
    private Query<ConnectionOutfitClothing> outfit_ConnectionsToClothesQuery;
    private Query<ConnectionOutfitClothing> clothing_ConnectionsToOutfitsQuery;
    private String selectDeep;

    public ConnectionOutfitClothingDao(DaoConfig config) {
        super(config);
    }
    
    public ConnectionOutfitClothingDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only the _id column has a key constraint, so the same outfit and clothing pair can be
        // stored in more than one row.
        db.execSQL("CREATE TABLE " + constraint + "\"CONNECTION_OUTFIT_CLOTHING\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"CONNECTION_OUTFIT_ID\" INTEGER," + // 1: connectionOutfitId
                "\"CONNECTION_CLOTHING_ID\" INTEGER);"); // 2: connectionClothingId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"CONNECTION_OUTFIT_CLOTHING\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, ConnectionOutfitClothing entity) {
        // The insert and update statements are reused, so bindings are reset first and unset
        // fields become NULL rather than the last row's values.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            // With no id, parameter 1 stays NULL and SQLite assigns the rowid, which
            // updateKeyAfterInsert then stores on the entity.
            stmt.bindLong(1, id);
        }
 
        Long connectionOutfitId = entity.getConnectionOutfitId();
        if (connectionOutfitId != null) {
            stmt.bindLong(2, connectionOutfitId);
        }
 
        Long connectionClothingId = entity.getConnectionClothingId();
        if (connectionClothingId != null) {
            stmt.bindLong(3, connectionClothingId);
        }
    }

    @Override
    protected void attachEntity(ConnectionOutfitClothing entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column 0 of the block at offset holds the key; in a deep row this DAO's block comes
        // first, at offset 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public ConnectionOutfitClothing readEntity(Cursor cursor, int offset) {
        // Values are taken by position 0 to 2, so this constructor call, Properties and
        // createTable must list the columns in the same order.
        ConnectionOutfitClothing entity = new ConnectionOutfitClothing(
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // connectionOutfitId
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // connectionClothingId
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, ConnectionOutfitClothing entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setConnectionOutfitId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setConnectionClothingId(cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2));
     }
    
    @Override
    protected Long updateKeyAfterInsert(ConnectionOutfitClothing entity, long rowId) {
        // Writes the generated rowid back so the link entity can later be updated or deleted by
        // key.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(ConnectionOutfitClothing entity) {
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
    
    /** Internal query to resolve the "connectionsToClothes" to-many relationship of Outfit. */
    public List<ConnectionOutfitClothing> _queryOutfit_ConnectionsToClothes(Long connectionOutfitId) {
        // The build is locked so concurrent first calls create one shared query, not two.
        synchronized (this) {
            if (outfit_ConnectionsToClothesQuery == null) {
                QueryBuilder<ConnectionOutfitClothing> queryBuilder = queryBuilder();
                // The null here only creates the placeholder at index 0; setParameter fills in the
                // outfit id on each call.
                queryBuilder.where(Properties.ConnectionOutfitId.eq(null));
                outfit_ConnectionsToClothesQuery = queryBuilder.build();
            }
        }
        // Each thread binds into its own copy, so two threads listing links for different outfits
        // at once do not overwrite each other's parameter.
        Query<ConnectionOutfitClothing> query = outfit_ConnectionsToClothesQuery.forCurrentThread();
        query.setParameter(0, connectionOutfitId);
        return query.list();
    }

    /** Internal query to resolve the "connectionsToOutfits" to-many relationship of Clothing. */
    public List<ConnectionOutfitClothing> _queryClothing_ConnectionsToOutfits(Long connectionClothingId) {
        // Same build-once pattern as the outfit query, but filtering on CONNECTION_CLOTHING_ID, so
        // it returns the links that name a given clothing item.
        synchronized (this) {
            if (clothing_ConnectionsToOutfitsQuery == null) {
                QueryBuilder<ConnectionOutfitClothing> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.ConnectionClothingId.eq(null));
                clothing_ConnectionsToOutfitsQuery = queryBuilder.build();
            }
        }
        Query<ConnectionOutfitClothing> query = clothing_ConnectionsToOutfitsQuery.forCurrentThread();
        query.setParameter(0, connectionClothingId);
        return query.list();
    }

    protected String getSelectDeep() {
        // Built once and cached without locking; the text is the same whichever thread builds it.
        if (selectDeep == null) {
            StringBuilder builder = new StringBuilder("SELECT ");
            // The column blocks go T, then T0 for CLOTHING, then T1 for OUTFIT; loadCurrentDeep
            // depends on this order to compute its offsets.
            SqlUtils.appendColumns(builder, "T", getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T0", daoSession.getClothingDao().getAllColumns());
            builder.append(',');
            SqlUtils.appendColumns(builder, "T1", daoSession.getOutfitDao().getAllColumns());
            builder.append(" FROM CONNECTION_OUTFIT_CLOTHING T");
            // LEFT JOINs keep a link row even when either referenced record is missing; its block
            // in the result is then all NULL.
            builder.append(" LEFT JOIN CLOTHING T0 ON T.\"CONNECTION_CLOTHING_ID\"=T0.\"_id\"");
            builder.append(" LEFT JOIN OUTFIT T1 ON T.\"CONNECTION_OUTFIT_ID\"=T1.\"_id\"");
            // The closing space lets "WHERE ..." be appended straight onto the SELECT.
            builder.append(' ');
            selectDeep = builder.toString();
        }
        return selectDeep;
    }
    
    protected ConnectionOutfitClothing loadCurrentDeep(Cursor cursor, boolean lock) {
        ConnectionOutfitClothing entity = loadCurrent(cursor, 0, lock);
        // Offsets advance block by block: with three link columns the clothing block starts at 3,
        // and with seven clothing columns the outfit block starts at 10.
        int offset = getAllColumns().length;

        Clothing clothing = loadCurrentOther(daoSession.getClothingDao(), cursor, offset);
        entity.setClothing(clothing);
        // The outfit offset is derived from the clothing DAO's column count, so the two loads
        // below must stay in the same order as the joins in getSelectDeep.
        offset += daoSession.getClothingDao().getAllColumns().length;

        Outfit outfit = loadCurrentOther(daoSession.getOutfitDao(), cursor, offset);
        entity.setOutfit(outfit);

        return entity;    
    }

    public ConnectionOutfitClothing loadDeep(Long key) {
        // The generated WHERE tests one key column only, so a composite key is refused up front.
        assertSinglePk();
        // A null key has no row to match, so this returns null without running SQL.
        if (key == null) {
            return null;
        }

        StringBuilder builder = new StringBuilder(getSelectDeep());
        builder.append("WHERE ");
        SqlUtils.appendColumnsEqValue(builder, "T", getPkColumns());
        String sql = builder.toString();
        
        // The key is bound as text, for example 7 as "7", because rawQuery accepts only string
        // arguments.
        String[] keyArray = new String[] { key.toString() };
        Cursor cursor = db.rawQuery(sql, keyArray);
        
        try {
            // No row gives null; more than one row for a single key is an error that reports the
            // count.
            boolean available = cursor.moveToFirst();
            if (!available) {
                return null;
            } else if (!cursor.isLast()) {
                throw new IllegalStateException("Expected unique result, but count was " + cursor.getCount());
            }
            // Passes lock true because no outer loop holds the identity scope for this single
            // read.
            return loadCurrentDeep(cursor, true);
        } finally {
            cursor.close();
        }
    }
    
    /** Reads all available rows from the given cursor and returns a list of new ConnectionOutfitClothing objects. */
    public List<ConnectionOutfitClothing> loadAllDeepFromCursor(Cursor cursor) {
        // Pre-sizing uses the full row count; for an empty cursor moveToFirst fails and the empty
        // list is returned without touching the scope.
        int count = cursor.getCount();
        List<ConnectionOutfitClothing> list = new ArrayList<ConnectionOutfitClothing>(count);
        
        if (cursor.moveToFirst()) {
            if (identityScope != null) {
                // Locking once around the whole loop and reserving room for count entries avoids a
                // lock per row; rows are then loaded with lock false.
                identityScope.lock();
                identityScope.reserveRoom(count);
            }
            try {
                do {
                    list.add(loadCurrentDeep(cursor, false));
                } while (cursor.moveToNext());
            } finally {
                // The unlock sits in finally so an exception from a row does not leave the
                // identity scope locked.
                if (identityScope != null) {
                    identityScope.unlock();
                }
            }
        }
        return list;
    }
    
    protected List<ConnectionOutfitClothing> loadDeepAllAndCloseCursor(Cursor cursor) {
        try {
            return loadAllDeepFromCursor(cursor);
        } finally {
            // The cursor is closed here whether loading succeeds or throws.
            cursor.close();
        }
    }
    

    /** A raw-style query where you can pass any WHERE clause and arguments. */
    public List<ConnectionOutfitClothing> queryDeep(String where, String... selectionArg) {
        // The caller's where is appended directly, so it must begin with its own keyword and may
        // use the aliases T, T0 and T1, for example "WHERE T1.\"_id\"=?".
        Cursor cursor = db.rawQuery(getSelectDeep() + where, selectionArg);
        return loadDeepAllAndCloseCursor(cursor);
    }

}
