/*
 * Opens the app's SQLite database file and, on first use, creates its two tables from the names in
 * LoveContract. getInstance hands out one shared helper. SQLiteOpenHelper calls onCreate only when
 * the database file does not exist yet, so both tables are created in the same step.
 */
package com.obvavan.love.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.obvavan.love.database.LoveContract.CommunicationColumns;
import com.obvavan.love.database.LoveContract.MessageColumns;

public class LoveDbHelper extends SQLiteOpenHelper {
    private static final String DB_NAME = "love.db";
    /**
     * SQLiteOpenHelper compares this number with the version stored in an existing file; a higher
     * value makes it call onUpgrade instead of onCreate.
     */
    private static final int DB_VERSION = 1;

    /**
     * Column order here need not match MessageColumns, because readers look columns up by name.
     * AUTOINCREMENT makes ids only grow, so deleted ids are not reused.
     */
    private static final String CREATE_MESSAGE_TABLE_SQL = "CREATE TABLE " + LoveContract.MessageColumns.TABLE_NAME + " (" +
            MessageColumns._ID                                       + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            MessageColumns.COLUMN_COMMUNICATION_ID     + " INTEGER," +
            MessageColumns.COLUMN_FROM_ID              + " INTEGER," +
            MessageColumns.COLUMN_FROM_NAME            + " TEXT," +
            MessageColumns.COLUMN_AVATAR               + " TEXT," +
            MessageColumns.COLUMN_TO_ID                + " INTEGER," +
            MessageColumns.COLUMN_TO_NAME              + " TEXT," +
            MessageColumns.COLUMN_TYPE                 + " INTEGER," +
            MessageColumns.COLUMN_TIME                 + " TEXT," +
            MessageColumns.COLUMN_CTIME                + " TEXT," +
            MessageColumns.COLUMN_STATUS               + " INTEGER," +
            MessageColumns.COLUMN_DATA_ID              + " INTEGER," +
            MessageColumns.COLUMN_CONTENT              + " TEXT," +
            MessageColumns.COLUMN_LOCAL_IMAGE_PATH                    + " TEXT" + ");";

    /**
     * One row per conversation; it has no unread-count column.
     */
    private static final String CREATE_COMMUNICATION_TABLE_SQL = "CREATE TABLE " + LoveContract.CommunicationColumns.TABLE_NAME + " (" +
            CommunicationColumns._ID                                               + " INTEGER PRIMARY KEY AUTOINCREMENT," +
            CommunicationColumns.COLUMN_USER_ID                     + " INTEGER," +
            CommunicationColumns.COLUMN_COMMUNICATOR_ID             + " INTEGER," +
            CommunicationColumns.COLUMN_COMMUNICATOR_NAME           + " TEXT," +
            CommunicationColumns.COLUMN_COMMUNICATOR_AVATAR         + " TEXT," +
            CommunicationColumns.COLUMN_LAST_MESSAGE_CONTENT        + " TEXT," +
            CommunicationColumns.COLUMN_LAST_MESSAGE_TIME           + " TEXT," +
            CommunicationColumns.COLUMN_LAST_MESSAGE_TYPE           + " INTEGER" + ");";

    /**
     * Set lazily by getInstance and kept for the life of the process.
     */
    private static LoveDbHelper sInstance;

    private LoveDbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * synchronized stops two threads from each building a helper on the first call. Only the first
     * caller's context is kept, and later callers' contexts are ignored.
     */
    public static synchronized LoveDbHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new LoveDbHelper(context);
        }
        return sInstance;
    }

    /**
     * Called once, when the database file is first created.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_MESSAGE_TABLE_SQL);
        db.execSQL(CREATE_COMMUNICATION_TABLE_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
