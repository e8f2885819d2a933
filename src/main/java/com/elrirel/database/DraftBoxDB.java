/*
 * Creates and versions the SQLite database that stores trip drafts, per-uid photo URLs and reply
 * drafts. onCreate runs three CREATE TABLE statements built from the column names in
 * DraftBoxDBEntity. onUpgrade drops all three tables and then calls onCreate, so raising the
 * schema version throws away every stored draft. The database name and version both come from
 * DraftBoxDBEntity.
 */
package com.elrirel.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DraftBoxDB extends SQLiteOpenHelper {

    /**
     * The draft table has an autoincrement _id key. Access uid, title and text are NOT NULL, so an
     * insert missing any of them fails. Every other column, coordinates included, is nullable
     * TEXT.
     */
    private static final String CREATE_DRAFTBOX_SQL = "CREATE TABLE IF NOT EXISTS "
            + DraftBoxDBEntity.DRAFTBOX_TABLE_NAME + "(" + DraftBoxDBEntity.DRAFT_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + DraftBoxDBEntity.ACCESS_UID + " TEXT NOT NULL,"
            + DraftBoxDBEntity.TITLE + " TEXT NOT NULL," + DraftBoxDBEntity.TEXT
            + " TEXT NOT NULL," + DraftBoxDBEntity.START_DAY + " TEXT," + DraftBoxDBEntity.IMAGE_URL
            + " TEXT," + DraftBoxDBEntity.XLAT + " TEXT," + DraftBoxDBEntity.XLONG + " TEXT,"
            + DraftBoxDBEntity.UIDS + " TEXT," + DraftBoxDBEntity.PLACE_NAME + " TEXT," + DraftBoxDBEntity.SAVE_TIME + " TEXT" + ");";

    /**
     * Holds at most one photo URL per uid in practice, because DraftBoxDBManager.insertToUidPhoto
     * updates an existing uid row instead of adding another; the schema itself does not enforce
     * that uniqueness.
     */
    private static final String CREATE_UID_PHOTO_SQL = "CREATE TABLE IF NOT EXISTS "
            + DraftBoxDBEntity.UIDPHOTO_TABLE_NAME + "(" + DraftBoxDBEntity.UIDPHTOT_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + DraftBoxDBEntity.UIDPHOTO_UID + " TEXT NOT NULL,"
            + DraftBoxDBEntity.UIDPHOTO_URL + " TEXT" + ");";

    /**
     * The reply table reuses the SAVE_TIME column name, so its save-time column is also called
     * trip_save_time.
     */
    private static final String CREATE_REPLY_SQL = "CREATE TABLE IF NOT EXISTS "
            + DraftBoxDBEntity.DRAFTBOX_REPLY_TABLE_NAME + "(" + DraftBoxDBEntity.DRAFT_REPLY_ID
            + " INTEGER PRIMARY KEY AUTOINCREMENT," + DraftBoxDBEntity.REPLY_ACCESS_UID + " TEXT NOT NULL,"
            + DraftBoxDBEntity.TO_USER_ID + " TEXT NOT NULL," + DraftBoxDBEntity.TO_USER_NAME
            + " TEXT NOT NULL," + DraftBoxDBEntity.BB_ID + " TEXT NOT NULL," + DraftBoxDBEntity.REPLY_COMMENT_ID + " TEXT NOT NULL,"
            + DraftBoxDBEntity.REPLY_TEXT + " TEXT," + DraftBoxDBEntity.SAVE_TIME + " TEXT" + ");";

    private static final String TAG = "DraftBoxDB";

    public DraftBoxDB(Context context) {
        // A null cursor factory makes SQLiteOpenHelper use its default cursors.
        super(context, DraftBoxDBEntity.DRAFTBOX_DATABASE_NAME, null,
                DraftBoxDBEntity.DRAFTBOX_DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DRAFTBOX_SQL);
        db.execSQL(CREATE_UID_PHOTO_SQL);
        db.execSQL(CREATE_REPLY_SQL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.v(TAG, "upgrade database from version " + oldVersion + " to " + newVersion
                + ", which will destroy all old data!");
        // The drops run before onCreate because the CREATE statements use IF NOT EXISTS and would
        // otherwise leave the old tables in place.
        db.execSQL("drop table "+DraftBoxDBEntity.DRAFTBOX_TABLE_NAME);
        db.execSQL("drop table "+DraftBoxDBEntity.UIDPHOTO_TABLE_NAME);
        db.execSQL("drop table "+DraftBoxDBEntity.DRAFTBOX_REPLY_TABLE_NAME);
        onCreate(db);
    }

}
