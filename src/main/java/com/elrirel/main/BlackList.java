/*
 * Loads the current user's blacklist from the server and lists it, with a remove action on each
 * entry. refresh starts GetAction, which posts access_uid and, on error code 0, fills the ListView
 * with a new BlackListAdapter. The adapter's delete callback starts deleteAction with that entry's
 * id, and a successful delete calls refresh again so the whole list is reloaded. Both tasks share
 * the inherited progress field, showing a dialog only when it is null and dismissing and nulling
 * it when they finish or are cancelled.
 */
package com.elrirel.main;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.elrirel.entity.BlackListEntity;
import com.elrirel.entity.BlackListEntity_P;
import com.elrirel.main.adapter.BlackListAdapter;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BlackList extends BaseActivity {

	private BlackListAdapter adapter;
	private Context context;
	private ListView listview;
	private ImageView back;
	
	public BlackList() {
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_black_list);
		
		context=this;
		
		listview=(ListView)findViewById(R.id.blacklist_listview);
		back=(ImageView)findViewById(R.id.black_list_back);
		
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		refresh();
	}
	
	/**
	 * Called from onCreate and after each successful removal; it builds a new map and a new task
	 * every time, since an AsyncTask instance can be executed only once.
	 */
	public void refresh()
	{
		Map<String, String> map=new HashMap<String, String>();
		map.put("access_uid", Constant.ACCESS_UID+"" );
		
		GetAction get=new GetAction(map);
		get.execute((Void)null);
		
	}
	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.black_list, menu);
		return true;
	}
	
	/**
	 * Takes no input, publishes no progress and yields the raw response text, or null, to
	 * onPostExecute.
	 */
	class GetAction extends AsyncTask<Void,String,String>
	{
		Map<String, String> map;
		
		public GetAction(Map<String, String> map)
		{
			this.map=map;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			if(progress!=null)
			{
				progress.dismiss();
				progress=null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// The null check keeps to a single progress dialog if a task starts while another's is
			// still shown; nulling the field after dismissal lets the next task show its own.
			if(progress==null)
			{
				progress=ProgressDialog.show(BlackList.this, null, "数据刷新中，请稍候...");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the UI thread; its return value is handed to onPostExecute on the UI
			// thread, where the views are touched.
			String result=JBYUtilsImpl.getInstance().getblacklist("http://www.travelpal.example/05/friendships/blacklist/list.json", map);
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(progress!=null)
			{
				progress.dismiss();
				progress=null;
			}
			
			// A null result, a non-zero error code and any exception while parsing all end in the
			// same network toast and leave the current list as it was.
			if (result != null) {
				try {	
					Gson gson = new Gson();
					BlackListEntity_P entity=new BlackListEntity_P();
					entity = gson.fromJson(result, BlackListEntity_P.class);
					int temp = entity.geterrorcode();
					if(0==temp)
					{
						List<BlackListEntity> users=entity.getusers();
						// Error code 0 with a null users list means the blacklist is empty: an
						// adapter over an empty list, with a delete that does nothing, clears any
						// old rows before the toast.
						if(users!= null)
						{
							adapter=new BlackListAdapter(context, users, new BlackListAdapter.blackdeleteaction() {
								
								@Override
								public void delete(String id) {
									
									Map<String, String> map=new HashMap<String, String>();
									
									// The delete request carries access_uid plus uids, set to the
									// single id that the adapter passes for the tapped entry.
									map.put("access_uid", Constant.ACCESS_UID+"");
									
									map.put("uids", id);
									
									deleteAction delete=new deleteAction(map);
									delete.execute((Void)null);
								}
							});
							listview.setAdapter(adapter);
						}else {
							List<BlackListEntity> entity2=new ArrayList<BlackListEntity>();
							adapter=new BlackListAdapter(context, entity2, new BlackListAdapter.blackdeleteaction() {
								
								@Override
								public void delete(String id) {
									
								}
							} );
							listview.setAdapter(adapter);
							Toast.makeText(context, "宝贝儿你的人气圈真好，黑名单是空的", Toast.LENGTH_SHORT).show();
						}
					}else{
						Toast.makeText(context, "亲，网抽了，检查下网络吧", Toast.LENGTH_SHORT).show();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(context, "亲，网抽了，检查下网络吧", Toast.LENGTH_SHORT).show();
				}
				
				
			}else {
				Toast.makeText(context, "亲，网抽了，检查下网络吧", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
	class deleteAction extends AsyncTask<Void,String,String>
	{
		Map<String, String> map;
		
		public deleteAction(Map<String, String> map)
		{
			this.map=map;
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			
			if(progress!=null)
			{
				progress.dismiss();
				progress=null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(progress==null)
			{
				progress=ProgressDialog.show(BlackList.this, null, "正在删除，请稍候...");
			}
		}

		@Override
		protected String doInBackground(Void... params) {
			String result=JBYUtilsImpl.getInstance().removeblacklist("http://www.travelpal.example/05/friendships/blacklist/delete.json", map);
			
			return result;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(progress!=null)
			{
				progress.dismiss();
				progress=null;
			}
			
			JSONObject jo = null;
			if (result != null) {
				try {	
					jo=new JSONObject(result);
					// getInt throws JSONException when error_code is missing or not a number,
					// which the catch below treats like a failed removal.
					int temp = jo.getInt("error_code");
					if(0==temp)
					{
						Toast.makeText(context, "移除成功，就是嘛，朋友哪有隔夜的仇呢", Toast.LENGTH_SHORT).show();
						// The list is reloaded from the server instead of dropping the row
						// locally; refresh can show its own progress dialog because this one was
						// already dismissed and nulled above.
						refresh();
					}else {
						Toast.makeText(context, "移除失败，请检查网络", Toast.LENGTH_SHORT).show();
					}
					
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "移除失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
				
				
			}else {
				Toast.makeText(context, "移除失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	

	@Override
	protected void setBaseValues() {
		THISFILE=BlackList.class.getName();
	}
}
