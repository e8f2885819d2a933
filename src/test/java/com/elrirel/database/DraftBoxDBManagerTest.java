/*
 * Round-trips drafts through DraftBoxDBManager on the Robolectric application. One trip draft and
 * one reply draft go in as ContentValues and are read back through the two list queries, with each
 * column checked on the entity getters. Both are then deleted by the ids their entities carry,
 * after which both lists must be empty.
 */
package com.elrirel.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.elrirel.entity.DraftBoxReplyEntity;
import com.elrirel.entity.PublishTripInfoEntity;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DraftBoxDBManagerTest {

	@Test
	public void tripAndReplyDraftsAreSavedListedReadBackAndDeleted() {
		DraftBoxDBManager db = new DraftBoxDBManager(RuntimeEnvironment.getApplication());
		db.open();
		ContentValues trip = new ContentValues();
		trip.put("trip_access_uid", "7");
		trip.put("trip_title", "西藏");
		trip.put("trip_text", "一起去拉萨");
		trip.put("trip_start_day", "20261224");
		trip.put("trip_image_url", "/sdcard/a.jpg");
		trip.put("trip_lat", "29.65");
		trip.put("trip_long", "91.13");
		trip.put("trip_uids", "12;34");
		trip.put("trip_place_name", "拉萨");
		trip.put("trip_save_time", "10:20:30");
		// The insert is expected to return a positive row id.
		assertTrue(db.insertToDraftBox(trip) > 0);
		ContentValues reply = new ContentValues();
		// Here access_uid is put as an int, and it is not read back.
		reply.put("access_uid", 7);
		reply.put("to_user_id", "12");
		reply.put("to_user_name", "小王");
		reply.put("bb_id", "99");
		reply.put("reply_comment_id", "5");
		reply.put("reply_text", "同去");
		reply.put("trip_save_time", "11:00:00");
		assertTrue(db.insertReplyToDraftBox(reply) > 0);

		List<PublishTripInfoEntity> trips = db.queryALLDraftBox();
		// Exactly one row per list relies on the empty database that Robolectric gives each test.
		assertEquals(1, trips.size());
		PublishTripInfoEntity t = trips.get(0);
		// The uid went in as the text "7" and comes back as the int 7.
		assertEquals(7, t.getAccess_uid());
		assertEquals(Arrays.asList("西藏", "一起去拉萨", "20261224", "/sdcard/a.jpg", "29.65", "91.13", "拉萨", "10:20:30"),
				Arrays.asList(t.getTitle(), t.getText(), t.getStart_day(), t.getImage(), t.getxLat(), t.getxLong(), t.getPlace_name(), t.getSave_time()));
		// The semicolon-joined uid text comes back split into a list.
		assertEquals(Arrays.asList("12", "34"), t.getUids());
		List<DraftBoxReplyEntity> replies = db.queryALLReplyDraftBox();
		assertEquals(1, replies.size());
		DraftBoxReplyEntity r = replies.get(0);
		assertEquals(Arrays.asList("12", "小王", "99", "5", "同去", "11:00:00"),
				Arrays.asList(r.getTo_user_id(), r.getTo_user_name(), r.getBb_id(), r.getReply_comment_id(), r.getReply_text(), r.getSave_time()));

		db.deleteDraftBoxItem(t.getId());
		db.deleteDraftBoxReplyItem(r.getId());
		assertTrue(db.queryALLDraftBox().isEmpty());
		assertTrue(db.queryALLReplyDraftBox().isEmpty());
		db.close();
	}
}
