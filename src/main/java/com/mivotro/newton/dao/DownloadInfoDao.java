/*
 * Maps DownloadInfo objects to rows of the DOWNLOAD_INFO table and back. Properties numbers the
 * four columns 0 to 3, and createTable builds them in that order. The bindValues pair binds an
 * entity's fields to statement parameters 1 to 4, and the readEntity pair reads cursor columns
 * offset+0 to offset+3, so all four places must keep the same order. Because the key type is Void,
 * the key methods return null or false, and rows are told apart only by the UNIQUE FILE_PATH
 * column.
 */
package com.mivotro.newton.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.mivotro.newton.moudles.network.DownloadInfo;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "DOWNLOAD_INFO", in the form greenDAO generates for an entity without a primary
 * key. FILE_PATH is unique, so insertOrReplace replaces the row of the same file. isFromNetwork is
 * not stored.
 */
public class DownloadInfoDao extends AbstractDao<DownloadInfo, Void> {

    public static final String TABLENAME = "DOWNLOAD_INFO";

    /**
     * Properties of entity DownloadInfo.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 matches cursor offset+0 and bind parameter 1, and the false flag marks this
         * column as not a primary key.
         */
        public final static Property FilePath = new Property(0, String.class, "filePath", false, "FILE_PATH");
        public final static Property LastModified = new Property(1, String.class, "lastModified", false, "LAST_MODIFIED");
        public final static Property TotalByte = new Property(2, long.class, "totalByte", false, "TOTAL_BYTE");
        public final static Property ETag = new Property(3, String.class, "eTag", false, "E_TAG");
    }

    public DownloadInfoDao(DaoConfig config) {
        super(config);
    }

    public DownloadInfoDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true, an existing table is left alone instead of the CREATE raising an
        // error.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        // SQLite lets a UNIQUE column hold several NULL values, so entities without a filePath are
        // never merged with one another by insertOrReplace.
        db.execSQL("CREATE TABLE " + constraint + "\"DOWNLOAD_INFO\" (" + //
                "\"FILE_PATH\" TEXT UNIQUE ," + // 0: filePath
                "\"LAST_MODIFIED\" TEXT," + // 1: lastModified
                "\"TOTAL_BYTE\" INTEGER NOT NULL ," + // 2: totalByte
                "\"E_TAG\" TEXT);"); // 3: eTag
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DOWNLOAD_INFO\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, DownloadInfo entity) {
        // Statements are reused, and a null field skips its bind. Without clearBindings, the
        // previous entity's value would stay in that slot; after clearing, the slot binds as NULL.
        stmt.clearBindings();

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(1, filePath);
        }

        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(2, lastModified);
        }
        // totalByte is a primitive long, so it is always bound; an unset value is stored as 0,
        // which satisfies NOT NULL.
        stmt.bindLong(3, entity.getTotalByte());

        String eTag = entity.getETag();
        if (eTag != null) {
            stmt.bindString(4, eTag);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, DownloadInfo entity) {
        // This is the same binding as above for the platform SQLiteStatement type, so any change
        // to one overload must be made in both.
        stmt.clearBindings();

        String filePath = entity.getFilePath();
        if (filePath != null) {
            stmt.bindString(1, filePath);
        }

        String lastModified = entity.getLastModified();
        if (lastModified != null) {
            stmt.bindString(2, lastModified);
        }
        stmt.bindLong(3, entity.getTotalByte());

        String eTag = entity.getETag();
        if (eTag != null) {
            stmt.bindString(4, eTag);
        }
    }

    @Override
    public Void readKey(Cursor cursor, int offset) {
        // There is no key column, so there is nothing to read.
        return null;
    }

    @Override
    public DownloadInfo readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset so that the entity can be taken from a cursor where
        // its columns start later; with offset 0 they are columns 0 to 3.
        DownloadInfo entity = new DownloadInfo( //
                cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // filePath
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // lastModified
                cursor.getLong(offset + 2), // totalByte
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // eTag
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, DownloadInfo entity, int offset) {
        entity.setFilePath(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setLastModified(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        // TOTAL_BYTE is declared NOT NULL, so it is read without the isNull check used for the
        // text columns.
        entity.setTotalByte(cursor.getLong(offset + 2));
        entity.setETag(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /**
     * The SQLite row id produced by an insert is dropped, because DownloadInfo has no key field to
     * receive it.
     */
    @Override
    protected final Void updateKeyAfterInsert(DownloadInfo entity, long rowId) {
        // Unsupported or missing PK type
        return null;
    }

    @Override
    public Void getKey(DownloadInfo entity) {
        return null;
    }

    @Override
    public boolean hasKey(DownloadInfo entity) {
        // Reports false for every entity, since DownloadInfo carries no key value.
        return false;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }

}
