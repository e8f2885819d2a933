/*
 * Wraps DraftBoxDB with insert, update, delete and query calls over the trip-draft, uid-photo and
 * reply-draft tables. open() must be called before any other method, because every operation goes
 * through the db field that it fills. close() closes the helper and sets it to null, so this
 * manager cannot be opened again afterwards. The query methods map each row into a
 * PublishTripInfoEntity or a DraftBoxReplyEntity, and insertToUidPhoto behaves as an
 * insert-or-update keyed by uid.
 */
package com.elrirel.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.elrirel.entity.DraftBoxReplyEntity;
import com.elrirel.entity.PublishTripInfoEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DraftBoxDBManager {

    private static final String TAG = "DraftBoxDBManager";

    private DraftBoxDB dbHelper = null;

    private SQLiteDatabase db = null;

    public DraftBoxDBManager(Context context) {
        if (dbHelper == null) {
            dbHelper = new DraftBoxDB(context);
        }
    }

    /**
     * 打开草稿箱数据库链接
     */
    public void open() {
        // May create or upgrade the database file, which runs DraftBoxDB.onCreate or onUpgrade.
        db = dbHelper.getWritableDatabase();
    }

    /**
     * 关闭草稿箱数据库链接
     */
    public void close() {
        if (dbHelper != null) {
            // Closing the helper also closes the database, but the db field still points at it, so
            // later calls on this manager act on a closed database.
            dbHelper.close();
            dbHelper = null;
        }
    }

    /**
     * 更新草稿箱里面的某一条信息
     */
    public void updateDraftBoxItem(String draftId, ContentValues values) {
        // A null values or an empty id makes the call do nothing, and nothing tells the caller.
        if ((values != null) && !TextUtils.isEmpty(draftId)) {
            db.update(DraftBoxDBEntity.DRAFTBOX_TABLE_NAME, values, DraftBoxDBEntity.DRAFT_ID
                    + "=?", new String[]{draftId});
        }
    }

    /**
     * 保存一条数据到草稿箱表中
     */
    public long insertToDraftBox(ContentValues values) {
        // Returns -1 when values is null or the insert fails, and the new row id otherwise.
        long row = -1;
        if (values != null) {
            // With empty values, the null-column hack inserts NULL into the NOT NULL access-uid
            // column, so the insert fails and returns -1.
            row = db.insert(DraftBoxDBEntity.DRAFTBOX_TABLE_NAME, DraftBoxDBEntity.ACCESS_UID,
                    values);
            Log.v(TAG, "insert row=" + row);
        }
        return row;
    }

    /**
     * 删除某一个项的草稿
     */
    public void deleteDraftBoxItem(String draftId){
        if(!TextUtils.isEmpty(draftId)){
            db.delete(DraftBoxDBEntity.DRAFTBOX_TABLE_NAME,DraftBoxDBEntity.DRAFT_ID+"=?",new String[]{draftId});
        }
    }

    /**
     * 获取草稿箱中的所有草稿数据
     */
    public List<PublishTripInfoEntity> queryALLDraftBox() {
        // Reads all columns with no ordering, so drafts come back in SQLite's default order.
        Cursor cursor = db.query(DraftBoxDBEntity.DRAFTBOX_TABLE_NAME, null, null, null,null,null,null);
        if (cursor != null) {
            List<PublishTripInfoEntity> infos = new ArrayList<PublishTripInfoEntity>();
            while (cursor.moveToNext()) {
                PublishTripInfoEntity info = new PublishTripInfoEntity();
                // The integer key is read as a String to match the entity's id type.
                String draftBoxId = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.DRAFT_ID));
                // The column is TEXT but is read with getInt, so only numeric text comes back
                // intact.
                int access_uid = cursor.getInt(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.ACCESS_UID));
                String trip_title = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.TITLE));
                String trip_text = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.TEXT));
                String trip_start_day = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.START_DAY));
                String trip_image_url = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.IMAGE_URL));
                String trip_lat = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.XLAT));
                String trip_long = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.XLONG));
                String trip_uids = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.UIDS));
                String trip_place_name = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.PLACE_NAME));
                String trip_save_time = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.SAVE_TIME));

                info.setId(draftBoxId);
                info.setAccess_uid(access_uid);
                info.setTitle(trip_title);
                info.setText(trip_text);
                info.setStart_day(trip_start_day);
                info.setImage(trip_image_url);
                info.setxLat(trip_lat);
                info.setxLong(trip_long);
                // A draft saved without uids holds "", which gives an empty list. "a;b" gives [a, b];
                // the list is fixed-size.
                info.setUids(trip_uids.length() == 0 ? new ArrayList<String>() : Arrays.asList(trip_uids.split(";")));
                info.setPlace_name(trip_place_name);
                info.setSave_time(trip_save_time);

                infos.add(info);
            }
            if (cursor != null) {
                cursor.close();
            }
            return infos;
        }
        // Null is returned only when the query yields no cursor; an empty table gives an empty
        // list.
        return null;
    }

    /**
     * 储存一条记录到顾客头像表中
     */
    public long insertToUidPhoto(String uid, String photourl) {
        long row = -1;
        // An empty uid writes nothing and returns -1.
        if (!TextUtils.isEmpty(uid)) {
            ContentValues values = new ContentValues();
            values.put(DraftBoxDBEntity.UIDPHOTO_UID, uid);
            values.put(DraftBoxDBEntity.UIDPHOTO_URL, photourl);
            // Queried only to check whether the uid already has a row.
            Cursor cursor = db.query(DraftBoxDBEntity.UIDPHOTO_TABLE_NAME, null, DraftBoxDBEntity.UIDPHOTO_UID + "=?", new String[]{uid},null,null,null);
            if(cursor!=null&&cursor.getCount()>0){
                // Here row is the count of updated rows, not a row id. For example, one existing
                // row for the uid gives 1, while a fresh insert returns the new row's id.
                row = db.update(DraftBoxDBEntity.UIDPHOTO_TABLE_NAME,values,DraftBoxDBEntity.UIDPHOTO_UID + "=?",new String[]{uid});
            }else
                row = db.insert(DraftBoxDBEntity.UIDPHOTO_TABLE_NAME,
                    DraftBoxDBEntity.UIDPHOTO_URL, values);

            if(cursor!=null){
                cursor.close();
            }
        }
        return row;
    }

    /**
     * 删除一条记录
     */
    public void deleteUidPhotoItem(String uid) {
        db.delete(DraftBoxDBEntity.UIDPHOTO_TABLE_NAME, DraftBoxDBEntity.UIDPHOTO_UID + "=?", new String[]{uid});
    }

    /**
     * 根据uid获取头像地址
     */
    public String getImageUrlFromUid(String uid) {
        String image_url = null;
        // The URL comes from the first matching row. The result is null when there is no match or
        // the stored URL is null.
        Cursor cursor = db.query(DraftBoxDBEntity.UIDPHOTO_TABLE_NAME, null, DraftBoxDBEntity.UIDPHOTO_UID + "=?", new String[]{uid},null,null,null);
        if(cursor!=null&&cursor.moveToFirst()){

            image_url = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.UIDPHOTO_URL));

        }
        if(cursor!=null){
            cursor.close();
        }
        return image_url;
    }

    /**
     * 更新草稿箱评论里面的某一条信息
     */
    public void updateDraftBoxReplyItem(String draftId, ContentValues values) {
        // Keyed on the reply table's _id. A null values or an empty id is ignored.
        if ((values != null) && !TextUtils.isEmpty(draftId)) {
            db.update(DraftBoxDBEntity.DRAFTBOX_REPLY_TABLE_NAME, values, DraftBoxDBEntity.DRAFT_REPLY_ID
                    + "=?", new String[]{draftId});
        }
    }

    /**
     * 保存一条数据到草稿箱评论表中
     */
    public long insertReplyToDraftBox(ContentValues values) {
        long row = -1;
        if (values != null) {
            // As with drafts, empty values put NULL into the NOT NULL access-uid column, so the
            // insert fails and returns -1.
            row = db.insert(DraftBoxDBEntity.DRAFTBOX_REPLY_TABLE_NAME, DraftBoxDBEntity.REPLY_ACCESS_UID,
                    values);
            Log.v(TAG, "insert row=" + row);
        }
        return row;
    }

    /**
     * 删除某一个项的草稿评论
     */
    public void deleteDraftBoxReplyItem(String draftId){
        if(!TextUtils.isEmpty(draftId)){
            db.delete(DraftBoxDBEntity.DRAFTBOX_REPLY_TABLE_NAME,DraftBoxDBEntity.DRAFT_REPLY_ID+"=?",new String[]{draftId});
        }
    }

    /**
     * 获取草稿箱中的所有评论草稿数据
     */
    public List<DraftBoxReplyEntity> queryALLReplyDraftBox() {
        // Same row-to-entity mapping as queryALLDraftBox, applied to the reply table.
        Cursor cursor = db.query(DraftBoxDBEntity.DRAFTBOX_REPLY_TABLE_NAME, null, null, null,null,null,null);
        if (cursor != null) {
            List<DraftBoxReplyEntity> infos = new ArrayList<DraftBoxReplyEntity>();
            while (cursor.moveToNext()) {
                DraftBoxReplyEntity info = new DraftBoxReplyEntity();
                String draftBoxId = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.DRAFT_REPLY_ID));
                // Stored as TEXT and read as an int, so only numeric text comes back intact.
                int access_uid = cursor.getInt(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.REPLY_ACCESS_UID));
                String to_user_id = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.TO_USER_ID));
                String to_user_name = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.TO_USER_NAME));
                String bb_id = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.BB_ID));
                String reply_comment_id = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.REPLY_COMMENT_ID));
                String reply_text = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.REPLY_TEXT));
                String trip_save_time = cursor.getString(cursor.getColumnIndexOrThrow(DraftBoxDBEntity.SAVE_TIME));

                info.setId(draftBoxId);
                info.setAccess_uid(access_uid);
                info.setTo_user_id(to_user_id);
                info.setTo_user_name(to_user_name);
                info.setBb_id(bb_id);
                info.setReply_comment_id(reply_comment_id);
                info.setReply_text(reply_text);
                info.setSave_time(trip_save_time);

                infos.add(info);
            }
            if (cursor != null) {
                cursor.close();
            }
            return infos;
        }
        return null;
    }

}
