/*
 * Holds the app database for the whole process. init builds one DevOpenHelper for the file
 * newton.db. The two getters each open the database lazily on first use and wrap it in its own
 * DaoMaster and DaoSession, then reuse that session. getInstance returns null until init has run,
 * so init must come first.
 */
package com.mivotro.newton.manager;

import android.content.Context;

import com.mivotro.newton.dao.DaoMaster;
import com.mivotro.newton.dao.DaoSession;

/**
 * 数据库的总管理：一个数据库文件，读写各用一个DaoSession
 */
public final class DBManager {

    private static final String DB_NAME = "newton.db";

    private static DBManager instance;

    private final DaoMaster.OpenHelper openHelper;

    private DaoSession readableDaoSession;

    private DaoSession writableDaoSession;

    private DBManager(Context context) {
        // With DevOpenHelper, raising the schema version drops and recreates the tables instead of
        // migrating them.
        openHelper = new DaoMaster.DevOpenHelper(context, DB_NAME);
    }

    /**
     * Called once from the Application; a later call replaces the instance.
     */
    public static void init(Context context) {
        instance = new DBManager(context.getApplicationContext());
    }

    public static DBManager getInstance() {
        return instance;
    }

    /**
     * synchronized so that two threads calling at the same time cannot each create a separate
     * readable session.
     */
    public synchronized DaoSession getReadableDaoSession() {
        if (readableDaoSession == null) {
            readableDaoSession = new DaoMaster(openHelper.getReadableDb()).newSession();
        }
        return readableDaoSession;
    }

    /**
     * Lazily creates the writable session, guarded by the same lock as the readable getter.
     */
    public synchronized DaoSession getWritableDaoSession() {
        if (writableDaoSession == null) {
            writableDaoSession = new DaoMaster(openHelper.getWritableDb()).newSession();
        }
        return writableDaoSession;
    }
}
