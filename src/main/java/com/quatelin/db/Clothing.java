/*
 * Holds one stored clothing item: three integer counts, a small and a large JPEG image as byte
 * arrays, a link to a GlobalVariables row, and lazily loaded lists of join rows to outfits and to
 * tags. Relations and the delete, update and refresh calls go through the DaoSession handed in by
 * __setDaoSession, and each throws DaoException while that session is unset. Images are kept as
 * bytes but read and written as Bitmaps through the two shared GlobalVariables caches, keyed by a
 * random UUID held by the object, so a bitmap is decoded once and then reused while it stays
 * cached.
 */
package com.quatelin.db;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import de.greenrobot.dao.DaoException;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

/**
 * The class is Serializable, but daoSession and myDao are transient, so a deserialized copy comes
 * back detached and its DAO-backed calls throw until __setDaoSession is called again.
 */
public class Clothing implements Serializable{

    private Long id;
    private Long globalVariablesId;
    private Integer currentWpw;
    private Integer genCurrentWpw;
    private byte[] imageBytes;
    private byte[] largeImageBytes;
    private Integer wpw;
    /** Used to resolve relations */
    private transient DaoSession daoSession;

    private GlobalVariables globalVariables;
    /**
     * Holds the id that globalVariables was loaded for; getGlobalVariables reloads whenever it
     * differs from globalVariablesId, so changing that id alone makes the next get fetch the new
     * row.
     */
    private Long globalVariables__resolvedKey;


    /** Used for active entity operations. */
    private transient ClothingDao myDao;


    /**
     * Not among the persisted fields, so two separate Clothing instances for the same row get
     * different keys and do not share cache entries.
     */
    private UUID key = UUID.randomUUID(); // Used by the cache to identify the image
    public int tmpWpw = 0;


    public Clothing() {
    }

    /**
     * Starts all three counts at the same value, e.g. new Clothing(5) gives wpw, currentWpw and
     * genCurrentWpw of 5.
     */
    public Clothing(int wpw) {
        this.wpw = wpw;
        this.currentWpw = wpw;
        this.genCurrentWpw = wpw;
    }

    /**
     * Both images go through the thumbnail setters, so both must be non-null; each is cached and
     * JPEG-encoded at once.
     */
    public Clothing(int wpw, Bitmap smallImage, Bitmap largeImage) {
        this.wpw = wpw;
        this.currentWpw = wpw;
        this.genCurrentWpw = wpw;
        this.setThumbnail(smallImage);
        this.setLargeThumbnail(largeImage);
    }

    public Clothing(Long id) {
        this.id = id;
    }

    /**
     * Sets every field except the session, the relation caches and the key; the entity stays
     * detached until __setDaoSession is called.
     */
    public Clothing(Long id, Long globalVariablesId, Integer currentWpw, Integer genCurrentWpw, byte[] imageBytes, byte[] largeImageBytes, Integer wpw) {
        this.id = id;
        this.globalVariablesId = globalVariablesId;
        this.currentWpw = currentWpw;
        this.genCurrentWpw = genCurrentWpw;
        this.imageBytes = imageBytes;
        this.largeImageBytes = largeImageBytes;
        this.wpw = wpw;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // A null session also clears myDao, which makes delete, update and refresh throw
        // DaoException.
        myDao = daoSession != null ? daoSession.getClothingDao() : null;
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

    public Integer getCurrentWpw() {
        return currentWpw;
    }


    public Integer getGenCurrentWpw() {
        return genCurrentWpw;
    }

    public void setCurrentWpw(Integer currentWpw) {
        this.currentWpw = currentWpw;
    }

    public void setGenCurrentWpw(Integer genCurrentWpw) {
        this.genCurrentWpw = genCurrentWpw;
    }

    public byte[] getImageBytes() {
        return imageBytes;
    }

    public void setImageBytes(byte[] imageBytes) {
        this.imageBytes = imageBytes;
    }

    public byte[] getLargeImageBytes() {
        return largeImageBytes;
    }

    public void setLargeImageBytes(byte[] largeImageBytes) {
        this.largeImageBytes = largeImageBytes;
    }

    public Integer getWpw() {
        return wpw;
    }

    public void setWpw(Integer wpw) {
        this.wpw = wpw;
    }

    /** To-one relationship, resolved on first access. */
    public GlobalVariables getGlobalVariables() {
        // The id is read once, so the check, the load and the recorded resolved key all use the
        // same value; a null id never counts as resolved, so each call with a null id goes back to
        // the DAO.
        Long __key = this.globalVariablesId;
        if (globalVariables__resolvedKey == null
                || !globalVariables__resolvedKey.equals(__key)) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            GlobalVariablesDao targetDao = daoSession
                    .getGlobalVariablesDao();
            // The load runs outside the lock; only the pair of assignments below is made atomic.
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
            // Copies the target's id, so an unsaved target with a null id leaves the foreign key
            // null; the resolved key is set to match so the next get returns this object without
            // loading.
            globalVariablesId = globalVariables == null ? null : globalVariables
                    .getId();
            globalVariables__resolvedKey = globalVariablesId;
        }
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ConnectionOutfitClothing> getConnectionsToOutfits() {
        // The query runs outside the lock and the field is checked again inside it, so if two
        // threads race the first stored list wins and the other result is dropped; later calls
        // return that same cached list until reset.
        if (connectionsToOutfits == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ConnectionOutfitClothingDao targetDao = daoSession
                    .getConnectionOutfitClothingDao();
            List<ConnectionOutfitClothing> connectionsToOutfitsNew = targetDao
                    ._queryClothing_ConnectionsToOutfits(id);
            synchronized (this) {
                if (connectionsToOutfits == null) {
                    connectionsToOutfits = connectionsToOutfitsNew;
                }
            }
        }
        return connectionsToOutfits;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetConnectionsToOutfits() {
        connectionsToOutfits = null;
    }

    /** To-many relationship, resolved on first access (and after reset). Changes to to-many relations are not persisted, make changes to the target entity. */
    public List<ConnectionTagClothing> getConnectionsToTags() {
        if (connectionsToTags == null) {
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            ConnectionTagClothingDao targetDao = daoSession
                    .getConnectionTagClothingDao();
            List<ConnectionTagClothing> connectionsToTagsNew = targetDao
                    ._queryClothing_ConnectionsToTags(id);
            synchronized (this) {
                if (connectionsToTags == null) {
                    connectionsToTags = connectionsToTagsNew;
                }
            }
        }
        return connectionsToTags;
    }

    /** Resets a to-many relationship, making the next get call to query for a fresh result. */
    public synchronized void resetConnectionsToTags() {
        connectionsToTags = null;
    }

    /** Convenient call for {@link AbstractDao#delete(Object)}. Entity must attached to an entity context. */
    public void delete() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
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

    private List<ConnectionOutfitClothing> connectionsToOutfits;  // To-many relationship
    private List<ConnectionTagClothing> connectionsToTags;  // To-many relationship

    public final Bitmap getThumbnail(){

        Bitmap tmpImage = null;

        // A null or empty byte array yields null without touching the cache.
        if (this.imageBytes == null || this.imageBytes.length == 0) {
            tmpImage =   null;
        } else if (GlobalVariables.getShared().thumbnailCache.get(this.key) != null) {
            tmpImage =  GlobalVariables.getShared().thumbnailCache.get(this.key);
        } else {

            tmpImage =  BitmapFactory.decodeByteArray(this.imageBytes, 0, this.imageBytes.length);
            GlobalVariables.getShared().thumbnailCache.put(this.key,tmpImage);
        }


        return tmpImage;

    }

    public final Bitmap getLargeThumbnail(){

        Bitmap tmpImage = null;

        if (this.largeImageBytes == null || this.largeImageBytes.length == 0) {
            tmpImage =  null;
        } else if (GlobalVariables.getShared().largeThumbnailCache.get(this.key) != null) {
            tmpImage =  GlobalVariables.getShared().largeThumbnailCache.get(this.key);
        } else {
            tmpImage = BitmapFactory.decodeByteArray(this.largeImageBytes, 0, this.largeImageBytes.length);
            GlobalVariables.getShared().largeThumbnailCache.put(this.key,tmpImage);
        }

        return tmpImage;

    }

    public final void setThumbnail(Bitmap image) {

        // The given bitmap itself is cached, while the stored bytes are a JPEG re-encoding at
        // quality 100, so after eviction getThumbnail returns a decoded JPEG copy rather than the
        // original object; image must be non-null since compress is called on it.
        GlobalVariables.getShared().thumbnailCache.put(this.key,image);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        this.imageBytes = outputStream.toByteArray();

    }

    public final void setLargeThumbnail(Bitmap image) {

        // Same as setThumbnail, but for the large cache and largeImageBytes.
        GlobalVariables.getShared().largeThumbnailCache.put(this.key,image);
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

        image.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        this.largeImageBytes = outputStream.toByteArray();

    }

    public final ArrayList<Tag> getTags() {

        ArrayList<Tag>tmpTags = new ArrayList<>();
        // Throws DaoException if detached, since the connection list is loaded through the
        // session.
        List<ConnectionTagClothing> tmpConnections = getConnectionsToTags();

        for (Iterator<ConnectionTagClothing> iterator = tmpConnections.iterator(); iterator.hasNext();) {
            ConnectionTagClothing tmpCon = iterator.next();

            // A connection whose tag no longer resolves is removed from the cached list and
            // deleted from the database; e.g. connections A (tag T1) and B (missing tag) return
            // [T1], delete B and leave the cached list as [A].
            if (tmpCon.getTag() == null) {
                iterator.remove();
                tmpCon.delete();
            } else {
                tmpTags.add(tmpCon.getTag());
            }

        }

        return tmpTags;

    }

    /**
     * Identifies this object's entries in both thumbnail caches.
     */
    public final UUID getKey() {
        return this.key;
    }

}
