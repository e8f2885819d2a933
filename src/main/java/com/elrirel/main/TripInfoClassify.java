/*
 * Shows the trip categories in a grid. onCreate starts GetclassifyAction once with the user id; a
 * successful result fills classifyentity and setadapter binds or refreshes the grid. Tapping a
 * category opens ClassifyInfoItem with its id and name, and the back button finishes the screen
 * and switches Wizard to the "Message" tab.
 */
package com.elrirel.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.elrirel.entity.ClassifyInfoEntity;
import com.elrirel.entity.ClassifyInfoEntity_P;
import com.elrirel.main.adapter.ClassifyInfoAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TripInfoClassify extends BaseActivity {

	private Button back;
	private GridView gridview;
	private ClassifyInfoAdapter adapter;
	private Context context;
	private List<ClassifyInfoEntity> classifyentity = new ArrayList<ClassifyInfoEntity>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trip_info_classify);
		context = this;
		back = (Button) findViewById(R.id.classify_back);
		gridview = (GridView) findViewById(R.id.classify_gridview);
		// The only request parameter is the current user id.
		Map<String, String> map = new HashMap<String, String>();
		map.put("access_uid", String.valueOf(Constant.ACCESS_UID));
		GetclassifyAction classifyaction = new GetclassifyAction(map);
		classifyaction.execute((Void) null);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
				((Wizard) Wizard.context).tabHost.setCurrentTabByTag("Message");
			}
		});
	}

	/**
	 * The adapter is built once around the given list; onPostExecute passes the list it has just
	 * refilled, so a later call only needs to notify.
	 */
	public void setadapter(List<ClassifyInfoEntity> classifyentity) {
		this.classifyentity = classifyentity;
		if (adapter == null) {
			adapter = new ClassifyInfoAdapter(context, classifyentity,
					new ClassifyInfoAdapter.ItemClickCallBack() {
						@Override
						public void onPressed(ClassifyInfoEntity entity) {
							Intent intent = new Intent(
									TripInfoClassify.this,
									ClassifyInfoItem.class);
							// The category id and name are what ClassifyInfoItem receives as
							// "info" and "title".
							intent.putExtra("info", entity.getbgid());
							intent.putExtra("title", entity.getname());
							startActivity(intent);
						}
					});
			gridview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}

	}

	@Override
	protected void setBaseValues() {
		THISFILE = TripInfoClassify.class.getName();
	}

	/**
	 * 获取频道信息AsyncTask
	 */
	class GetclassifyAction extends
			AsyncTask<Void, String, ClassifyInfoEntity_P> {

		String url;
		Map<String, String> map;

		public GetclassifyAction(Map<String, String> map) {
			super();
			this.map = map;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (progress == null) {
				progress = ProgressDialog.show(TripInfoClassify.this, null,
						"数据刷新中，请稍候...");
			}
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					// The task is cancelled and onPostExecute does not run, so the grid keeps
					// whatever it already showed.
					cancel(true);
					Toast.makeText(context, "已取消加载", Toast.LENGTH_SHORT).show();
				}
			});

		}

		@Override
		protected ClassifyInfoEntity_P doInBackground(Void... params) {

			String url = "http://www.tripmate.example/05/blackboard/status/group/get.json";// 消息分类
			String JSONResult = JBYUtilsImpl.getInstance().getClassifyInfo(url,
					map);
			ClassifyInfoEntity_P entity_P = JBYUtilsImpl.getInstance()
					.analyClassifyInfo(JSONResult);
			return entity_P;
		}

		@Override
		public void onPostExecute(ClassifyInfoEntity_P Result) {
			super.onPostExecute(Result);
			if (progress != null) {
				progress.dismiss();
				// Clearing progress makes the next task's onPreExecute create a fresh dialog.
				progress = null;
			}
			// A null result or a non-zero error code leaves the grid unchanged without any
			// message.
			if (Result != null && Result.geterrorcode() == 0) {
				List<ClassifyInfoEntity> list = Result.getstatus();
				if (list != null) {
					try {
						// Refilling the existing list in place keeps the adapter's reference
						// valid.
						classifyentity.clear();
						classifyentity.addAll(list);
						setadapter(classifyentity);

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
}
