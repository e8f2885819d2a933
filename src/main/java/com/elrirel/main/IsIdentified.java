/*
 * A screen where the user types a real name and an ID card number into two dialogs, then submits
 * them for verification. Each dialog's confirm button stores its text in a field, and the apply
 * button checks both fields against the verification state in Constant.isidentified. That state is
 * 0 for not yet applied, 1 for passed and 2 for under review. In state 0 with both fields filled,
 * applyAction sends the values off the main thread and reports the server's answer. A successful
 * submission moves the state to 2.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class IsIdentified extends BaseActivity implements View.OnClickListener{
	
	private ImageView back;
	private RelativeLayout name,number;
	private Button apply;
	/**
	 * Both start as empty strings, and only a dialog's confirm button changes them, so a field the
	 * user never confirmed counts as missing.
	 */
	private String nametv="";
	private String numbertv="";
	private View view;
	private Context context;
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_is_identified);
		
		context=this;
		
		back=(ImageView)findViewById(R.id.isidentified_back);
		name=(RelativeLayout)findViewById(R.id.is_identified_name);
		number=(RelativeLayout)findViewById(R.id.is_identified_number);
		apply=(Button)findViewById(R.id.for_identified);
		
		back.setOnClickListener(this);
		name.setOnClickListener(this);
		number.setOnClickListener(this);
		apply.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.is_identified, menu);
		return true;
	}

	@Override
	protected void setBaseValues() {
		THISFILE=IsIdentified.class.getName();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.isidentified_back:
			finish();
			break;
		case R.id.is_identified_name:
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);  
			alertDialog.setTitle("请输入姓名");
			
			// A fresh layout is inflated on every tap, so each dialog opens with an empty input
			// box.
			view = View.inflate(context, R.layout.input_edit_transparent, null);
	        final EditText et=(EditText)view.findViewById(R.id.input_edit);
	        et.setText("");
	        alertDialog.setView(view);
	        alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() { 
	            @Override  
	            public void onClick(DialogInterface dialog, int whichButton) { 
	            	// The text is stored untrimmed, so input made only of spaces passes the empty
	            	// check. Cancel keeps the previous value.
	            	nametv=et.getText().toString();
	            	
	            	
	            }  
	        });  
	        alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int whichButton) {}  
            });  
            alertDialog.show();
			break;
		case R.id.is_identified_number:
			AlertDialog.Builder alertDialog2 = new AlertDialog.Builder(this);  
			alertDialog2.setTitle("请输入身份证号码");  
			view = View.inflate(context, R.layout.input_card_id, null);
	        final EditText et2=(EditText)view.findViewById(R.id.card_id_input);
	        et2.setText("");
	        alertDialog2.setView(view);
	        alertDialog2.setPositiveButton("确认", new DialogInterface.OnClickListener() { 
	            @Override  
	            public void onClick(DialogInterface dialog, int whichButton) { 
	            	numbertv=et2.getText().toString();
	            	
	            	
	            }  
	        });  
	        alertDialog2.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
                @Override  
                public void onClick(DialogInterface dialog, int whichButton) {}  
            });  
            alertDialog2.show();
			break;
		case R.id.for_identified:
			
			
			// The missing-field check applies only in state 0, so a user already in state 1 or 2
			// gets the status message even with empty fields.
			if(Constant.isidentified==0&&("".equals(nametv)||"".equals(numbertv))){
				Toast.makeText(context, "亲，信息还没填全哦", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(Constant.isidentified==1){
				Toast.makeText(context, "您已通过诚信认证了", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(Constant.isidentified==2){
				Toast.makeText(context, "真正审核中", Toast.LENGTH_SHORT).show();
				return;
			}
			
			if(nametv==null||numbertv==null){
				
			}else if(Constant.isidentified==0){
				Map<String, String> map = new HashMap<String, String>();
				// Every value is sent as a string, so ACCESS_UID is turned into text by
				// concatenation.
				map.put("access_uid", ""+ Constant.ACCESS_UID+ "");
				map.put("real_name", ""+nametv+ "");
				map.put("id_card_no", ""+numbertv+ "");
				
				applyAction apply = new applyAction(map);   
				apply.execute((Void)null);
				
			}
			
			break;
		default:
			break;
		}
	}
	
	
	


	/**
	 * An AsyncTask that posts the map to the verification endpoint. onPreExecute shows the shared
	 * progress dialog, doInBackground makes the request, and onPostExecute or onCancelled
	 * dismisses the dialog and nulls it.
	 */
	class applyAction extends AsyncTask<Void, String, String> {
		Map<String, String> map;

		public applyAction(Map<String, String> m) {
			map = m;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (null != progress) {
				progress.dismiss();
				progress = null;
			}
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// An existing progress dialog is reused rather than stacked. Its cancel listener is
			// always replaced, so cancelling it stops this task.
			if (null == progress) {
				progress = ProgressDialog.show(IsIdentified.this, null,"申请中，请稍候...");
			}
			progress.setCancelable(true);
			progress.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					// After cancel(true), onCancelled runs in place of onPostExecute, so the
					// dialog is dismissed there and no result is shown.
					cancel(true);
					Toast.makeText(context, "已取消",Toast.LENGTH_SHORT).show();
				}
			});
		}

		@Override
		protected String doInBackground(Void... params) {
			
				// This runs on the worker thread and returns the raw response text. A null or
				// empty result is treated as a network failure in onPostExecute.
				String temp = JBYUtilsImpl.getInstance().identifiedapply("https://www.travelmate.example/05/user/ident_apply.json",map);
			
			
			return temp;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			if(null!=progress){
				progress.dismiss();
				progress=null;
			}
				
			if(result==null||"".equals(result)){
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
				return;
				}
			
			try {
				JSONObject temp=new JSONObject(result);
				int errorCode = temp.getInt("error_code");
				switch (errorCode) {
				case 0:
					// The state is set locally to 2, so a second tap shows the under-review
					// message without sending another request.
					Constant.isidentified=2;
					Toast.makeText(context, "已提交申请,我们会尽快审核", Toast.LENGTH_SHORT).show();
					break;
				default:					
					// Any non-zero code shows the server's error_text. If that key is absent,
					// getString throws and the catch shows the network message instead.
					Toast.makeText(context, temp.getString("error_text"), Toast.LENGTH_SHORT).show();
					break;
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(context, "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
}
