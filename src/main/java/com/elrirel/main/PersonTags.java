/*
 * Lets the user pick profile tags from one of two fixed word lists, chosen by
 * Constant.TAGS_GENGER, shown as tappable boxes in a FixGridLayout. Each tap appends the tag's
 * text to the comma-terminated string tagsentity, unless it is already there. The reset button
 * rebuilds the grid and clears tagsentity. The done button writes tagsentity into Constant.entity
 * and closes the screen, while back closes it without saving.
 */
package com.elrirel.main;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrirel.utils.Constant;
import com.elrirel.widget.FixGridLayout;

public class PersonTags extends BaseActivity implements OnClickListener{
	private Context context;
	private int number = 0;
	private FixGridLayout tagsword;
	/**
	 * Selected tags, each followed by a comma, e.g. "a,b,"; empty means nothing picked.
	 */
	private String tagsentity = "";
	private String[] maletags = {"成熟","稳重","幽默","闷骚","直率","睿智","理性","感性","阳光"," 萌","单纯","可爱","自信","话痨","安静","帅锅","爱笑","随和","真诚","仗义","开朗","老驴","新驴","屌丝","高富帅","谨慎","理想","完美"};
	private String[] femaletags = {"小资","理性","感性","幽默","直率"," 萌","单纯","可爱","自信","话痨","安静","美女","爱笑","随和","真诚","仗义","开朗","老驴","新驴","谨慎","理想","完美"};
	private ImageView back;
	private Button done;
	private Button reset;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_tags);
		context=this;
		
		tagsword = (FixGridLayout) findViewById(R.id.tags_word);
		back = (ImageView) findViewById(R.id.person_tags_back);
		done = (Button) findViewById(R.id.person_tags_yes);
		reset = (Button) findViewById(R.id.tags_btn);
		
		reset.setOnClickListener(this);
		back.setOnClickListener(this);
		done.setOnClickListener(this);		
		refresh();
	}

	public void refresh(){		
		// Clearing both the string and the grid's children is what makes reset start over;
		// otherwise the old boxes would stay and the new ones would be added after them.
		tagsentity = "";
		tagsword.removeAllViews();
		// Only "m" and "f" build a grid. Any other value, null included, shows a not-logged-in
		// toast and leaves the grid empty.
		if("m".equals(Constant.TAGS_GENGER)){
			for(int i=0;i<maletags.length;i++){
				final RelativeLayout bg = new RelativeLayout(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				bg.setLayoutParams(params);
				// The box id is the index plus 100 and its text id is the index, so a click can
				// reach the text by subtracting 100: index 3 gives box 103 and text 3.
				bg.setId(i+100);
				bg.setBackgroundResource(R.drawable.tag_show_normal);
				
				TextView tv = new TextView(context);
				tv.setId(i);
				tv.setText(maletags[i]);
				RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramss.addRule(RelativeLayout.CENTER_IN_PARENT);
				tv.setLayoutParams(paramss);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(12);
				
				bg.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						try {
							int id = v.getId();
							RelativeLayout b = (RelativeLayout)tagsword.findViewById(id);
							TextView t = (TextView)b.findViewById(id-100);
							// Putting a comma in front of the list lets the first tag match too:
							// with tagsentity "a,b," the check searches ",a,b," for ",b,", finds
							// it, and does not append b again.
							String text = t.getText().toString();
							
							// There is no way to unselect apart from reset.
							if (!("," + tagsentity).contains("," + text + ","))
								tagsentity = tagsentity + text  + ","; //取被点击按钮的标签 
							// The box turns to the selected background even when the tag was
							// already in the list.
							bg.setBackgroundResource(R.drawable.tag_show_bg);
						} catch (Exception e) {
							e.printStackTrace();
						}								
					}
				});
				bg.addView(tv);
				tagsword.addView(bg);
			}
		}else if("f".equals(Constant.TAGS_GENGER)){
			for(int i=0;i<femaletags.length;i++){
				final RelativeLayout bg = new RelativeLayout(context);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				bg.setLayoutParams(params);
				// Same id scheme as the male list: box id is the index plus 100, and the text id
				// is the index.
				bg.setId(i+100);
				bg.setBackgroundResource(R.drawable.tag_show_normal);
				
				TextView tv = new TextView(context);
				tv.setId(i);
				tv.setText(femaletags[i]);
				RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				paramss.addRule(RelativeLayout.CENTER_IN_PARENT);
				tv.setLayoutParams(paramss);
				tv.setTextColor(Color.BLACK);
				tv.setTextSize(12);
				
				bg.setOnClickListener(new OnClickListener() {	
					@Override
					public void onClick(View v) {
						try {
							int id = v.getId();
							RelativeLayout b = (RelativeLayout)tagsword.findViewById(id);
							TextView t = (TextView)b.findViewById(id-100);
							String text = t.getText().toString();
							// Same comma-wrapped duplicate check as the male list, so each tag is
							// stored at most once.
							if (!("," + tagsentity).contains("," + text + ","))
								tagsentity = tagsentity + text  + ","; //取被点击按钮的标签 
							bg.setBackgroundResource(R.drawable.tag_show_bg);
						} catch (Exception e) {
							e.printStackTrace();
						}								
					}
				});
				bg.addView(tv);
				tagsword.addView(bg);
			}		
		}else{
			Toast.makeText(context, "你尚未登录", Toast.LENGTH_SHORT).show();
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.person_tags, menu);
		return true;
	}

	@Override
	protected void setBaseValues() {
		// Stores this class's full name in the inherited THISFILE field.
		THISFILE = PersonTags.class.getName();
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.person_tags_back:
			finish();
			break;
		case R.id.person_tags_yes:
			// Saves the selection as is, so finishing with nothing picked stores an empty string;
			// the profile page reads this same entity.
			Constant.entity.settags(tagsentity);
			finish();
			break;
		  case R.id.tags_btn:
			  // Reset just rebuilds the grid, which clears every selection at once.
			  refresh();
		 break;
		default:
			break;
		}
	}
}
