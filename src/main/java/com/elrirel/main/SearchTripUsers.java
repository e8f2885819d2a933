/*
 * Asks for a nickname and, on search, starts SearchTripUsersResult with it as the "searchText"
 * extra, then finishes itself. The back button finishes with a slide animation. A blank entry
 * shows a toast and leaves the page open.
 */
package com.elrirel.main;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * 按昵称查找用户：输入昵称后打开SearchTripUsersResult，本页关闭（结果页的返回键会重新打开本页）
 */
public class SearchTripUsers extends BaseActivity {
	private TextView headModelTitle;
	private Button headModelLeftBtn;
	private Button headModelRightBtn;
	private View headView;
	private LayoutInflater inflater;
	private RelativeLayout topbarLayout;
	private EditText inputText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_trip_user);

		inflater = LayoutInflater.from(this);
		headView = inflater.inflate(R.layout.header_model, null);
		topbarLayout = (RelativeLayout) findViewById(R.id.topbarLayout);
		topbarLayout.addView(headView);

		headModelTitle = (TextView) headView.findViewById(R.id.headModelTitle);
		headModelTitle.setText("查找用户");

		headModelLeftBtn = (Button) headView.findViewById(R.id.headModelLeftBtn);
		headModelLeftBtn.setBackgroundResource(R.drawable.back_bg);
		headModelLeftBtn.setOnClickListener(backListener);

		headModelRightBtn = (Button) headView.findViewById(R.id.headModelRightBtn);
		headModelRightBtn.setText("搜索");
		headModelRightBtn.setVisibility(View.VISIBLE);
		headModelRightBtn.setOnClickListener(backListener);

		inputText = (EditText) findViewById(R.id.inputText);
	}

	/**
	 * Handles both header buttons, back and search, told apart by view id.
	 */
	View.OnClickListener backListener = new View.OnClickListener() {
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.headModelLeftBtn:
				hideInput(inputText);
				finish();
				overridePendingTransition(R.anim.slide_come, R.anim.slide_back);
				break;
			case R.id.headModelRightBtn:
				String searchText = inputText.getText().toString().trim();
				// The check runs on the trimmed text, so input of only spaces is rejected like
				// empty input; the early return leaves the screen and keyboard unchanged.
				if (TextUtils.isEmpty(searchText)) {
					Toast.makeText(SearchTripUsers.this, "请输入要查找的昵称", Toast.LENGTH_SHORT).show();
					return;
				}
				hideInput(inputText);
				Intent intent = new Intent(SearchTripUsers.this, SearchTripUsersResult.class);
				intent.putExtra("searchText", searchText);
				startActivity(intent);
				// Finishing right after startActivity removes this page from the back stack once
				// the result screen has been started.
				finish();
				break;
			}
		}
	};

	@Override
	protected void setBaseValues() {
		THISFILE = SearchTripUsers.class.getName();
	}
}
