/*
 * Lets the user write a short impression of another user, whose uid and nickname come from the
 * intent. The user can also pick a background colour for it or fill the text from one of five
 * sample labels. Pressing done sends the text and chosen colour in one request through AddAction
 * and closes the screen at once; the task then reports success or failure with a toast. The colour
 * picker's callback keeps tempcolor in step with the colour applied to the edit field.
 */
package com.elrirel.main;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrirel.utils.ColorPickerDialog;
import com.elrirel.utils.Constant;
import com.elrirel.utils.JBYUtilsImpl;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SendImpressActivity extends BaseActivity implements View.OnClickListener {
	private Context context;
	private Button done, colorbg;
	private ImageView back;
	private TextView title, eg1, eg2, eg3, eg4, eg5;
	private EditText edit;
	private String nick_name;
	private int uid;
	private ColorPickerDialog dialog;
	/**
	 * Sent as a #rrggbb string; stays at this value if the picker is never used.
	 */
	private String tempcolor = "#98f376";// 初始颜色

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_send_impress);
		context = this;
		uid = getIntent().getIntExtra("uid", 0);
		nick_name = getIntent().getStringExtra("nick_name");

		back = (ImageView) findViewById(R.id.send_impress_back);
		done = (Button) findViewById(R.id.send_impress_yes);
		title = (TextView) findViewById(R.id.send_impress_title);
		colorbg = (Button) findViewById(R.id.send_impress_edit_color);
		edit = (EditText) findViewById(R.id.send_impress_edit);
		eg1 = (TextView) findViewById(R.id.impress_eg_1);
		eg2 = (TextView) findViewById(R.id.impress_eg_2);
		eg3 = (TextView) findViewById(R.id.impress_eg_3);
		eg4 = (TextView) findViewById(R.id.impress_eg_4);
		eg5 = (TextView) findViewById(R.id.impress_eg_5);
		back.setOnClickListener(this);
		done.setOnClickListener(this);
		colorbg.setOnClickListener(this);
		eg1.setOnClickListener(this);
		eg2.setOnClickListener(this);
		eg3.setOnClickListener(this);
		eg4.setOnClickListener(this);
		eg5.setOnClickListener(this);
		title.setText("你对" + nick_name + "的印象:");

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.send_impress, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.send_impress_back:
			finish();
			break;
		case R.id.send_impress_yes:

			Map<String, String> map = new HashMap<String, String>();
			map.put("access_uid", Constant.ACCESS_UID + "");
			map.put("uid", uid + "");
			// Text and colour travel in one parameter separated by a newline, so "nice guy" with
			// the default colour becomes "nice guy\n#98f376".
			map.put("impress", edit.getText().toString() + "" + "\n" + tempcolor + "");

			AddAction addimpress = new AddAction(map);
			addimpress.execute((Void[]) null);
			// The request is started before the activity finishes, so its result toast appears
			// after this screen is gone.
			finish();
			break;
		case R.id.send_impress_edit_color:
			dialog = new ColorPickerDialog(context, "", new ColorPickerDialog.OnColorChangedListener() {

				@Override
				public void colorChanged(int color) {
					edit.setBackgroundColor(color);
					// Alpha bits are masked off and each channel is formatted as two lowercase hex
					// digits. For example, 0xFF98F376 gives 98, f3 and 76, so tempcolor becomes
					// #98f376, and a channel value of 5 becomes 05.
					int R = (color & 0xff0000) >> 16;
					int G = (color & 0x00ff00) >> 8;
					int B = (color & 0x0000ff);
					String r = String.format("%1$02x", R);
					String g = String.format("%1$02x", G);
					String b = String.format("%1$02x", B);
					tempcolor = "#" + r + g + b;
				}
			});
			dialog.show();

			break;
		case R.id.impress_eg_1:
			edit.setText(eg1.getText().toString());
			break;
		case R.id.impress_eg_2:
			edit.setText(eg2.getText().toString());
			break;
		case R.id.impress_eg_3:
			edit.setText(eg3.getText().toString());
			break;
		case R.id.impress_eg_4:
			edit.setText(eg4.getText().toString());
			break;
		case R.id.impress_eg_5:
			edit.setText(eg5.getText().toString());
			break;
		}
	}
	

	public void inttoHex(int R, int G, int B) {
	}

	protected static final String HEXES = "0123456789ABCDEF";

	/**
	 * Each byte becomes two uppercase hex digits, high nibble first; masking before shifting keeps
	 * a negative byte such as -1 from sign-extending, so it yields "FF". An empty array gives an
	 * empty string and null gives null.
	 */
	public static String getHexString(byte[] raw) {

		if (raw != null) {
			final StringBuilder hex = new StringBuilder(2 * raw.length);
			for (final byte b : raw) {
				hex.append(HEXES.charAt((b & 0xF0) >> 4)).append(HEXES.charAt((b & 0x0F)));
			}
			return hex.toString();
		} else {
			return null;
		}

	}

	@Override
	protected void setBaseValues() {
		THISFILE = SendImpressActivity.class.getName();
	}

	/**
	 * Posts the impression off the UI thread; it shows no progress dialog of its own and only
	 * dismisses one if present.
	 */
	class AddAction extends AsyncTask<Void, String, String> {
		Map<String, String> map;

		public AddAction(Map<String, String> map) {
			this.map = map;
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(Void... arg0) {
			String json = JBYUtilsImpl.getInstance().addimpress("http://www.travelpal.example/05/user/impress/add.json", map);
			return json;
		}

		@Override
		protected void onPostExecute(String json) {
			super.onPostExecute(json);

			if (progress != null) {
				progress.dismiss();
				progress = null;
			}
			// Only a non-empty reply whose error_code is 0 counts as success; an empty or null
			// reply, another code, or JSON without an integer error_code all show the failure
			// toast.
			if (json != null && !"".equals(json)) {
				try {
					JSONObject jsonObject = new JSONObject(json);
					if (jsonObject.getInt("error_code") == 0) {
						Toast.makeText(context, "贴条成功啦", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, "额，没贴上，再试试呗", Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(context, "额，没贴上，再试试呗", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(context, "额，没贴上，再试试呗", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
