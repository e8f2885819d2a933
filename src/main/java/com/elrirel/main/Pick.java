/*
 * Shows a swipeable gallery of users fetched page by page from the pickup search endpoint, and
 * mirrors the selected user's details in the text and icon views below it. onCreate wires the
 * gallery and calls requestData for the first page. Each successful response appends users to
 * idList, which the adapter reads. Selecting an item copies that user's nickname, photo URL and
 * uid into static Constant fields, and the item click handler and pickok pass those on, so they
 * always refer to the last selected item. The paging cursor, the loaded count and the gender and
 * city filters also live in Constant and are shared with PickSet.
 */
package com.elrirel.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ab.http.AbHttpUtil;
import com.ab.http.AbRequestParams;
import com.ab.http.AbStringHttpResponseListener;
import com.google.gson.Gson;
import com.elrirel.entity.PickUpEntity;
import com.elrirel.entity.PickUpUsersEntity;
import com.elrirel.main.adapter.PickAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.widget.SlideOnePageGallery;

import java.util.ArrayList;
import java.util.List;

public class Pick extends BaseActivity {
	/**
	 * Static handle to the live instance, set in onCreate, so PickSet can call requestData on it
	 * after changing the filters.
	 */
	public static Context context = null;
	private PickAdapter adapter;
	private SlideOnePageGallery imageGallery;
	private RelativeLayout genderbg;
	private ImageView isidentified;
	private ImageView ishost;
	private List<PickUpUsersEntity> idList;
	private TextView nickname, age, tripinfo;
	private Gson gson = null;
	private AbHttpUtil mAbHttpUtil = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pick);
		context = this;

		// With a zero uid no views are looked up, no listeners are set and no request is made, so
		// the screen stays empty.
		if (Constant.ACCESS_UID != 0) {
			imageGallery = (SlideOnePageGallery) findViewById(R.id.app_app_image_gallery);
			nickname = (TextView) findViewById(R.id.pick_nickname_one);
			tripinfo = (TextView) findViewById(R.id.pick_trip_info_one);
			age = (TextView) findViewById(R.id.pick_age_one);
			genderbg = (RelativeLayout) findViewById(R.id.pick_gender_bg_one);
			isidentified = (ImageView) findViewById(R.id.pick_isidentified_one);
			ishost = (ImageView) findViewById(R.id.pick_ishost_one);
			// idList is the one list handed to the adapter; requestData changes it in place and
			// then notifies the adapter, so it must not be reassigned.
			idList = new ArrayList<PickUpUsersEntity>();
			adapter = new PickAdapter(this, idList);
			imageGallery.setAdapter(adapter);
			imageGallery
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							Intent intent = new Intent(Pick.this,
									UserActivity.class);
							// The uid goes out as a String here, while pickok puts the value
							// returned by getuid as it is.
							intent.putExtra("uid", "" + Constant.PICK_OTHER_UID);
							intent.putExtra("nick_name", Constant.PICK_NICK_NAME);
							intent.putExtra("photo", Constant.PICK_PHOTO_URL);
							startActivity(intent);

						}
					});
			imageGallery
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
						@Override
						public void onItemSelected(AdapterView<?> parent,
								View view, int position, long id) {
							// position indexes idList directly, which holds because the adapter
							// was built on that same list.
							PickUpUsersEntity pick = idList.get(position);
							Constant.PICK_NICK_NAME = pick.getnickname();
							Constant.PICK_PHOTO_URL = pick.getprofileimageurl();
							Constant.PICK_OTHER_UID = pick.getuid();
							nickname.setText(pick.getnickname());
							// A non-null title is shown as it is; an empty title is then replaced
							// by the fixed prompt text.
							if (pick.getlastbbtitle() != null) {
								tripinfo.setText(pick.getlastbbtitle());
							}
							if ("".equals(pick.getlastbbtitle())) {
								if (pick != null) {
									tripinfo.setText("\u4e3b\u4eba\u8fd8\u6ca1\u6709\u76ee\u7684\u5730\uff0c\u7ea6TA\u51fa\u53bb\u73a9\u5427");
								} else {
									tripinfo.setText("");
								}
							}
							// Gender codes "f" and "m" choose their backgrounds; any other value,
							// including null, gets the transparent one.
							if ("f".equals(pick.getgender())) {
								genderbg.setBackgroundResource(R.drawable.tripfemale);
							} else if ("m".equals(pick.getgender())) {
								genderbg.setBackgroundResource(R.drawable.tripmale);
							} else {
								genderbg.setBackgroundResource(R.drawable.pick_user_gender_bg_trans);
							}
							if ("".equals(pick.getage() + "")) {
								age.setText("");
							} else {
								age.setText(pick.getage() + "");
							}

							// Only a flag equal to 1 shows the icon; INVISIBLE rather than GONE
							// keeps the layout from shifting between users.
							if (pick.getisIdentified() == 1) {
								isidentified.setVisibility(View.VISIBLE);
							} else {
								isidentified.setVisibility(View.INVISIBLE);
							}
							if (pick.getishost() == 1) {
								ishost.setVisibility(View.VISIBLE);
							} else {
								ishost.setVisibility(View.INVISIBLE);
							}
							// Load the next page once the last loaded photo is selected
							if ((Constant.PICK_PHOTO_SIZE - 1) == position) {
								// Example: after one page of 20 users PICK_PHOTO_SIZE is 20, so
								// selecting position 19 requests the page at PICK_NEXT_CURSOR and
								// the new users are appended.
								requestData();
							}
						}

						@Override
						public void onNothingSelected(AdapterView<?> parent) {

						}
					});

			requestData();
		}

	}

	/**
	 * Posts the current filters and cursor from Constant; the result arrives later in onSuccess,
	 * so callers must not expect idList to change on return.
	 */
	public void requestData() {

		mAbHttpUtil = AbHttpUtil.getInstance(this);
		AbRequestParams params = new AbRequestParams();
		params.put("access_uid", "" + Constant.ACCESS_UID);
		params.put("gender", Constant.PICK_GENDER);
		params.put("city", Constant.PICK_CITY);
		// A cursor of 0 asks for the first page; onSuccess uses the same 0 to decide whether to
		// clear the old results.
		params.put("next_cursor", Constant.PICK_NEXT_CURSOR + "");
		String url = "https://www.tripmates.example/05/user/pickup/search.json";

		mAbHttpUtil.post(url, params, new AbStringHttpResponseListener() {
			@Override
			public void onStart() {
			}

			@Override
			public void onSuccess(int statusCode, String content) {
				gson = new Gson();
				PickUpEntity entity = gson.fromJson(content, PickUpEntity.class);
				List<PickUpUsersEntity> list = entity.getusers();
				// Cursor 0 marks a new search (PickSet resets it to 0), so earlier users are
				// dropped before appending instead of being mixed with the new filter's results.
				if (Constant.PICK_NEXT_CURSOR == 0)
					idList.clear();
				idList.addAll(list);
				adapter.notifyDataSetChanged();
				// The response list is cleared only after addAll has copied its elements into
				// idList, so idList keeps them.
				list.clear();
				// Both values are updated after the append, so the next last-item check in
				// onItemSelected uses the new total.
				Constant.PICK_NEXT_CURSOR = entity.getnextcursor();
				Constant.PICK_PHOTO_SIZE = idList.size();
			}

			@Override
			public void onFailure(int statusCode, String content, Throwable error) {
			}

			@Override
			public void onFinish() {
			}
		});
	}

	/**
	 * Opens SendMessage for the user last selected in the gallery, read from the static Constant
	 * fields, with ispick set to 1.
	 */
	public void pickok(View v) {
		Intent intent = new Intent(this, SendMessage.class);
		intent.putExtra("uid", Constant.PICK_OTHER_UID);
		intent.putExtra("nick_name", Constant.PICK_NICK_NAME);
		intent.putExtra("photo", Constant.PICK_PHOTO_URL);
		intent.putExtra("ispick", 1);
		startActivity(intent);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press, and only while Wizard.context exists, switches Wizard's tab
		// to "Message" and consumes the event instead of closing the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0
				&& Wizard.context != null) {
			((Wizard) (Wizard.context)).tabHost.setCurrentTabByTag("Message");
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void setBaseValues() {
		// Passes this class's fully qualified name to BaseActivity through THISFILE.
		THISFILE = Pick.class.getName();
	}
}
