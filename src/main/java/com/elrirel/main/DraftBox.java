/*
 * Lists the locally stored drafts in one screen and reopens the one tapped for editing. onCreate
 * builds the header with a back button and a hidden right button, binds the adapter to
 * draftListData, then calls loadDraftBox. loadDraftBox reads both draft tables through
 * DraftBoxDBManager and rebuilds that list in place, with trip drafts placed ahead of reply
 * drafts. A tap opens PublishTripInfo or WritePage with the draft as the "draft_info" extra, and
 * each return through onActivityResult reloads the list so it matches the database again.
 */
package com.elrirel.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrirel.database.DraftBoxDBManager;
import com.elrirel.entity.DraftBoxListEntity;
import com.elrirel.entity.DraftBoxReplyEntity;
import com.elrirel.entity.PublishTripInfoEntity;
import com.elrirel.main.adapter.DraftBoxListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 草稿箱：结伴信息草稿与回复草稿。点击重新打开编辑
 */
public class DraftBox extends BaseActivity {

	private ListView draftboxListView;
	private DraftBoxListAdapter draftBoxListAdapter;
	/**
	 * Filled only by loadDraftBox. Item clicks index into it by position, so it has to keep the
	 * same order as the rows the adapter shows.
	 */
	private List<DraftBoxListEntity> draftListData = new ArrayList<DraftBoxListEntity>();

	private Button headModelLeftBtn, headModelRightBtn;
	private TextView headModelTitle;
	private LayoutInflater inflater;
	private RelativeLayout topbarLayout;
	private View headView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.draft_box);

		inflater = LayoutInflater.from(this);
		headView = inflater.inflate(R.layout.header_model, null);
		topbarLayout = (RelativeLayout) findViewById(R.id.topbarLayout);
		topbarLayout.addView(headView);
		headModelTitle = (TextView) headView.findViewById(R.id.headModelTitle);
		headModelTitle.setText("草稿箱");
		headModelLeftBtn = (Button) headView.findViewById(R.id.headModelLeftBtn);
		headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
		headModelLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
			}
		});
		headModelRightBtn = (Button) headView.findViewById(R.id.headModelRightBtn);
		// INVISIBLE rather than GONE keeps the button's space in the header layout.
		headModelRightBtn.setVisibility(View.INVISIBLE);

		draftboxListView = (ListView) findViewById(R.id.draftboxListView);
		draftBoxListAdapter = new DraftBoxListAdapter(this, draftListData);
		draftboxListView.setAdapter(draftBoxListAdapter);
		draftboxListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The click position is used directly as the list index. Type 0 rows carry a trip
				// draft and any other type carries a reply draft, matching how loadDraftBox tags
				// them.
				DraftBoxListEntity entity = draftListData.get(position);
				Intent intent;
				if (entity.getType() == 0) {
					intent = new Intent(DraftBox.this, PublishTripInfo.class);
					intent.putExtra("draft_info", entity.getTripInfo());
				} else {
					intent = new Intent(DraftBox.this, WritePage.class);
					intent.putExtra("action_type", 1);
					intent.putExtra("draft_info", entity.getReplyInfo());
				}
				// Starting for a result makes onActivityResult fire when the editor closes, and
				// that is what triggers the reload.
				startActivityForResult(intent, 0);
			}
		});

		loadDraftBox();
	}

	/**
	 * 从数据库读取全部草稿：先结伴信息草稿(type 0)，再回复草稿(type 1)
	 */
	void loadDraftBox() {
		// A new manager is opened for each load and closed before the list is touched, so the
		// database is held open only for the two queries.
		DraftBoxDBManager dbManager = new DraftBoxDBManager(this);
		dbManager.open();
		List<PublishTripInfoEntity> tripDrafts = dbManager.queryALLDraftBox();
		List<DraftBoxReplyEntity> replyDrafts = dbManager.queryALLReplyDraftBox();
		dbManager.close();

		// Clearing first makes each call a full rebuild, so repeated reloads never duplicate rows.
		// Example: 2 trip drafts and 1 reply draft give rows 0 and 1 of type 0 and row 2 of type
		// 1.
		draftListData.clear();
		for (PublishTripInfoEntity tripInfo : tripDrafts) {
			DraftBoxListEntity entity = new DraftBoxListEntity();
			entity.setType(0);
			entity.setTripInfo(tripInfo);
			draftListData.add(entity);
		}
		for (DraftBoxReplyEntity replyInfo : replyDrafts) {
			DraftBoxListEntity entity = new DraftBoxListEntity();
			entity.setType(1);
			entity.setReplyInfo(replyInfo);
			draftListData.add(entity);
		}
		// The adapter is notified only after both loops, so it sees the finished list.
		draftBoxListAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 238: 草稿已发送并从数据库删除；其他结果时草稿可能已被重新保存，同样重新读取
		loadDraftBox();
	}

	@Override
	protected void setBaseValues() {
		THISFILE = DraftBox.class.getName();
	}
}
