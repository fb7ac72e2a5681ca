/*
 * greenDAO mapping between VideoData and the VIDEO_DATA table, with four columns kept in one fixed
 * order: id, title, videoUrl, cover. The property list, CREATE statement, binders and cursor
 * readers all follow that order. Binders use parameter indexes 1 to 4 and readers use column
 * offsets 0 to 3 from a starting offset. Null fields stay unbound on write and are read back as
 * null.
 */
package com.zalronia.shakequickly.common.greenDao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.zalronia.shakequickly.common.bean.VideoData;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "VIDEO_DATA".
 */
public class VideoDataDao extends AbstractDao<VideoData, Long> {

    public static final String TABLENAME = "VIDEO_DATA";

    /**
     * Properties of entity VideoData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal, Java type, property name, primary-key flag and column name; the ordinals match
         * the column order used by bindValues and readEntity.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property VideoUrl = new Property(2, String.class, "videoUrl", false, "VIDEO_URL");
        public final static Property Cover = new Property(3, String.class, "cover", false, "COVER");
    }

    public VideoDataDao(DaoConfig config) {
        super(config);
    }

    public VideoDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS "VIDEO_DATA"
        // (...), so running it on an existing table does nothing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"VIDEO_DATA\" (" +
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"VIDEO_URL\" TEXT," + // 2: videoUrl
                "\"COVER\" TEXT);"); // 3: cover
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // For example, ifExists true yields DROP TABLE IF EXISTS "VIDEO_DATA".
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"VIDEO_DATA\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, VideoData entity) {
        // Clearing first means that a field skipped below as null binds as NULL instead of keeping
        // a value bound for an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        // A null id stays unbound, so on insert AUTOINCREMENT picks the key.
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(3, videoUrl);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, VideoData entity) {
        // The same binding as the DatabaseStatement overload, applied to a raw SQLiteStatement.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(2, title);
        }

        String videoUrl = entity.getVideoUrl();
        if (videoUrl != null) {
            stmt.bindString(3, videoUrl);
        }

        String cover = entity.getCover();
        if (cover != null) {
            stmt.bindString(4, cover);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    @Override
    public VideoData readEntity(Cursor cursor, int offset) {
        // Each column is null-checked before it is read, so a NULL id stays null instead of
        // becoming 0.
        VideoData entity = new VideoData( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // videoUrl
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // cover
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, VideoData entity, int offset) {
        // Refills an existing entity in place, using the same column order as the constructor
        // form.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTitle(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setVideoUrl(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setCover(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    @Override
    protected final Long updateKeyAfterInsert(VideoData entity, long rowId) {
        // Writes the inserted row id back into the entity, so the caller's object carries its new
        // key.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(VideoData entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(VideoData entity) {
        // An entity counts as keyed only once its id is non-null.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
}
