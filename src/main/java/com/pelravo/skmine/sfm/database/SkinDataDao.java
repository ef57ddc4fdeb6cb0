/*
 * Maps SkinData objects to the skins201221 table for greenDAO. It creates and drops the table,
 * binds an entity's eight fields into statement parameters 1 to 8, and builds or refills entities
 * from cursor columns starting at a given offset. After an insert it writes the generated row id
 * back into the entity. When it attaches an entity it hands over its session, so the entity's own
 * delete, refresh and update calls work. Booleans travel as 0/1 integers in both directions.
 */
package com.pelravo.skmine.sfm.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "skins201221".
 */
public class SkinDataDao extends AbstractDao<SkinData, Long> {

    /**
     * The same name is written literally in createTable and dropTable, so renaming the table means
     * changing all three.
     */
    public static final String TABLENAME = "skins201221";

    /**
     * Properties of entity SkinData.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property's first argument is its column position: the same index is used as offset
         * + n when reading a cursor and as n + 1 when binding. Id maps to the primary key column
         * _id.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");

        public final static Property CountLike = new Property(1, int.class, "countLike", false, "COUNT_LIKE");

        public final static Property CountDownload = new Property(2, int.class, "countDownload", false, "COUNT_DOWNLOAD");

        public final static Property IsLike = new Property(3, boolean.class, "isLike", false, "IS_LIKE");

        public final static Property IsDownload = new Property(4, boolean.class, "isDownload", false, "IS_DOWNLOAD");

        public final static Property ServerLike = new Property(5, boolean.class, "serverLike", false, "SERVER_LIKE");

        public final static Property ServerDownload = new Property(6, boolean.class, "serverDownload", false, "SERVER_DOWNLOAD");

        public final static Property ServerInstall = new Property(7, boolean.class, "serverInstall", false, "SERVER_INSTALL");

    }

    private DaoSession daoSession;

    /**
     * Built without a session, daoSession stays null, so attachEntity leaves entities detached.
     */
    public SkinDataDao(DaoConfig config) {
        super(config);
    }

    public SkinDataDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /**
     * Creates the underlying database table.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS, so calling it
        // when the table exists does nothing instead of failing.
        String constraint = ifNotExists ? "IF NOT EXISTS " : "";
        db.execSQL("CREATE TABLE " + constraint + "\"skins201221\" (" +
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"COUNT_LIKE\" INTEGER NOT NULL ," + // 1: countLike
                "\"COUNT_DOWNLOAD\" INTEGER NOT NULL ," + // 2: countDownload
                "\"IS_LIKE\" INTEGER NOT NULL ," + // 3: isLike
                "\"IS_DOWNLOAD\" INTEGER NOT NULL ," + // 4: isDownload
                "\"SERVER_LIKE\" INTEGER NOT NULL ," + // 5: serverLike
                "\"SERVER_DOWNLOAD\" INTEGER NOT NULL ," + // 6: serverDownload
                "\"SERVER_INSTALL\" INTEGER NOT NULL );"); // 7: serverInstall
    }

    /**
     * Drops the underlying database table.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"skins201221\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, SkinData entity) {
        // Clearing first keeps a value bound for an earlier entity from carrying over. When id is
        // null, parameter 1 is left unbound and goes in as NULL, so SQLite assigns the INTEGER
        // PRIMARY KEY itself.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCountLike());
        stmt.bindLong(3, entity.getCountDownload());
        // Flags bind as 1L or 0L; readEntity turns any nonzero value back into true.
        stmt.bindLong(4, entity.getIsLike() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsDownload() ? 1L: 0L);
        stmt.bindLong(6, entity.getServerLike() ? 1L: 0L);
        stmt.bindLong(7, entity.getServerDownload() ? 1L: 0L);
        stmt.bindLong(8, entity.getServerInstall() ? 1L: 0L);
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, SkinData entity) {
        // Same binding as the DatabaseStatement overload, for a plain Android SQLiteStatement;
        // keep the two in step when columns change.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getCountLike());
        stmt.bindLong(3, entity.getCountDownload());
        stmt.bindLong(4, entity.getIsLike() ? 1L: 0L);
        stmt.bindLong(5, entity.getIsDownload() ? 1L: 0L);
        stmt.bindLong(6, entity.getServerLike() ? 1L: 0L);
        stmt.bindLong(7, entity.getServerDownload() ? 1L: 0L);
        stmt.bindLong(8, entity.getServerInstall() ? 1L: 0L);
    }

    @Override
    protected final void attachEntity(SkinData entity) {
        super.attachEntity(entity);
        // Gives the entity this DAO's session so its own delete, refresh and update methods can
        // reach the DAO.
        entity.__setDaoSession(daoSession);
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset + 0 holds the key; a SQL NULL yields a null Long rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public SkinData readEntity(Cursor cursor, int offset) {
        // Columns are read relative to offset. With offset 0, id comes from column 0 and
        // serverInstall from column 7; with offset 8, the same fields come from columns 8 to 15.
        SkinData entity = new SkinData( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // countLike
            cursor.getInt(offset + 2), // countDownload
            cursor.getShort(offset + 3) != 0, // isLike
            cursor.getShort(offset + 4) != 0, // isDownload
            cursor.getShort(offset + 5) != 0, // serverLike
            cursor.getShort(offset + 6) != 0, // serverDownload
            cursor.getShort(offset + 7) != 0 // serverInstall
        );
        return entity;
    }
     
    @Override
    public void readEntity(Cursor cursor, SkinData entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setCountLike(cursor.getInt(offset + 1));
        entity.setCountDownload(cursor.getInt(offset + 2));
        entity.setIsLike(cursor.getShort(offset + 3) != 0);
        entity.setIsDownload(cursor.getShort(offset + 4) != 0);
        entity.setServerLike(cursor.getShort(offset + 5) != 0);
        entity.setServerDownload(cursor.getShort(offset + 6) != 0);
        entity.setServerInstall(cursor.getShort(offset + 7) != 0);
     }
    
    @Override
    protected final Long updateKeyAfterInsert(SkinData entity, long rowId) {
        // Copies the insert's row id into the entity, so hasKey turns true and later update or
        // delete calls address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    @Override
    public Long getKey(SkinData entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(SkinData entity) {
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        return true;
    }
    
}
