/*
 * A screen for editing the height, weight and interests of the profile held in Constant.entity.
 * onCreate copies the three values into fields. Two wheel dialogs and a checkbox dialog then
 * change those copies, and each confirm sets the temp flag. The done button writes all three
 * copies back to Constant.entity only when temp is set. The back button finishes without writing,
 * so any edits are dropped.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elrirel.utils.Constant;
import com.elrirel.widget.DialogWheelHeight;
import com.elrirel.widget.DialogWheelWeight;

public class ItemOtherInfo extends BaseActivity implements View.OnClickListener{

	private RelativeLayout heightbg,weightbg,interestbg;
	private ImageView back;
	private Button done;
	private TextView tvheight, tvweight;
	private Context context;
	/**
	 * These are working copies of the profile values, read in onCreate and copied back only by the
	 * done button.
	 */
	private int height, weight;
	private String interest;
	private LinearLayout bg;
	
	
	 /**
	  * Set by any confirm button. Because write-back copies all three fields, the fields the user
	  * did not touch are rewritten with the values loaded in onCreate.
	  */
	 private boolean temp=false;
	 private View dialoginputLl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_item_other_info);
		
		context=this;
		
		heightbg=(RelativeLayout)findViewById(R.id.item_other_info_height_bg);
		weightbg=(RelativeLayout)findViewById(R.id.item_other_info_weight_bg);
		interestbg=(RelativeLayout)findViewById(R.id.item_other_info_interest_bg);
		back=(ImageView)findViewById(R.id.item_other_info_back);
		done=(Button)findViewById(R.id.item_other_info_yes);
		tvheight=(TextView)findViewById(R.id.item_other_info_height);
		tvweight=(TextView)findViewById(R.id.item_other_info_weight);
		bg=(LinearLayout)findViewById(R.id.itemitherinfo_bg);
		
		heightbg.setOnClickListener(this);
		weightbg.setOnClickListener(this);
		interestbg.setOnClickListener(this);
		back.setOnClickListener(this);
		done.setOnClickListener(this);
		
		
		initPopupWindows();
		
		// Constant.entity must already be populated before this activity starts, or these reads
		// throw.
		height=Constant.entity.getheight();
		weight=Constant.entity.getweight();
		interest=Constant.entity.getinterest();
		
		// Concatenating with an empty string passes text to setText. A bare int would be read as a
		// resource id.
		tvheight.setText(height+"");
		tvweight.setText(weight+"");
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.item_other_info, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.item_other_info_back:
			finish();
			break;
		case R.id.item_other_info_yes:
			
			// The check runs once per tap, and finish() follows either way, so done without any
			// confirmed edit simply closes the screen.
			if(temp){
				Constant.entity.setheight(height);
				Constant.entity.setweight(weight);
				Constant.entity.setintersst(interest);
			}
			
			finish();
			
			break;
		case R.id.item_other_info_height_bg:
			
			// The callback updates the label as the wheel moves, before confirm, while the height
			// field changes only when confirm is pressed.
			final DialogWheelHeight diah= new DialogWheelHeight(context, new DialogWheelHeight.HeightSelectorCallbackk() {
				@Override
				public void onItemChanged(String value) {
					tvheight.setText(value);
				}
			});
			diah.setView(diah.setv(null));
			diah.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String value=diah.getvalue();
					
						// Integer.parseInt accepts only a plain decimal string: "170" gives 170,
						// and anything with extra characters throws NumberFormatException.
						height=Integer.parseInt(value);
						temp=true;
					
					
				}
			});
			diah.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {}
			});
			diah.show();
			
			break;
		case R.id.item_other_info_weight_bg:
			
			final DialogWheelWeight diaw= new DialogWheelWeight(context, new DialogWheelWeight.WeightSelectorCallbackk() {
				@Override
				public void onItemChanged(String value) {
					tvweight.setText(value);
				}
			});
			diaw.setView(diaw.setv(null));
			diaw.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					String value=diaw.getvalue();
						// The same parse rule as height: the selected text must be plain digits,
						// for example "65" gives 65.
						weight=Integer.parseInt(value);
						temp=true;
					
				}
			});
			diaw.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {}
			});
			diaw.show();
			
			break;
		case R.id.item_other_info_interest_bg:
			
			AlertDialog.Builder intalertDialog = new AlertDialog.Builder(this);  
			intalertDialog.setTitle("兴趣");
			
			// The checkbox layout is inflated anew each time, so the boxes open in their layout
			// default rather than reflecting the current interest string.
			dialoginputLl = View.inflate(context, R.layout.check_interest, null);
	        final CheckBox checkone=(CheckBox)dialoginputLl.findViewById(R.id.interest_checkBox1);
	        final CheckBox checktwo=(CheckBox)dialoginputLl.findViewById(R.id.interest_checkBox2);
	        final CheckBox checkthree=(CheckBox)dialoginputLl.findViewById(R.id.interest_checkBox3);
	        final CheckBox checkfour=(CheckBox)dialoginputLl.findViewById(R.id.interest_checkBox4);
	        final CheckBox checkfive=(CheckBox)dialoginputLl.findViewById(R.id.interest_checkBox5);
	        final CheckBox checksix=(CheckBox)dialoginputLl.findViewById(R.id.interest_checkBox6);
	        final CheckBox checkseven=(CheckBox)dialoginputLl.findViewById(R.id.interest_checkBox7);
	        final CheckBox checkeight=(CheckBox)dialoginputLl.findViewById(R.id.interest_checkBox8);
	        final CheckBox checknine=(CheckBox)dialoginputLl.findViewById(R.id.interest_checkBox9);
	        final CheckBox checkten=(CheckBox)dialoginputLl.findViewById(R.id.interest_checkBox10);
	        final CheckBox checkeleven=(CheckBox)dialoginputLl.findViewById(R.id.interest_checkBox11);
	        final CheckBox checktw=(CheckBox)dialoginputLl.findViewById(R.id.interest_checkBox12);
	        final CheckBox checkthteen=(CheckBox)dialoginputLl.findViewById(R.id.interest_checkBox13);
	        final CheckBox checkfourteen=(CheckBox)dialoginputLl.findViewById(R.id.interest_checkBox14);
	        final CheckBox checkfifthteen=(CheckBox)dialoginputLl.findViewById(R.id.interest_checkBox15);
	        
	        intalertDialog.setView(dialoginputLl);
	        intalertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() { 
	            @Override  
	            public void onClick(DialogInterface dialog, int whichButton) { 
	            	
	            	// The interest string is rebuilt from scratch in fixed box order, each checked
	            	// box adding a space and its label. Checking boxes 1 and 3 gives " 读书 养宠物"
	            	// with a leading space. Confirming with nothing checked gives "", which done
	            	// would still save.
	            	interest="";
              	if(checkone.isChecked())
              		interest=interest+" 读书";
              	if(checktwo.isChecked())
              		interest=interest+" 音乐";
              	if(checkthree.isChecked())
              		interest=interest+" 养宠物";
              	if(checkfour.isChecked())
              		interest=interest+" 健身运动";
              	if(checkfive.isChecked())
              		interest=interest+" 游戏";
              	if(checksix.isChecked())
              		interest=interest+" 泡吧";
              	if(checkseven.isChecked())
              		interest=interest+" 烹饪";
              	if(checkeight.isChecked())
              		interest=interest+" 逛街";
              	if(checknine.isChecked())
              		interest=interest+" 美食";
              	if(checkten.isChecked())
              		interest=interest+" k歌";
              	if(checkeleven.isChecked())
              		interest=interest+" 跳舞";
              	if(checktw.isChecked())
              		interest=interest+" 绘画";
              	if(checkthteen.isChecked())
              		interest=interest+" 麻将棋牌";
              	if(checkfourteen.isChecked())
              		interest=interest+" 收藏";
              	if(checkfifthteen.isChecked())
              		interest=interest+" 汽车";
              		
            	// Confirm marks the screen changed even when the selection matches the old
            	// interest string.
            	temp=true;
              	
            }});  
	        intalertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
          @Override  
          public void onClick(DialogInterface dialog, int whichButton) {}  
      });  
          intalertDialog.show();
			
			break;

		default:
			break;
		}
	}

	

	/**
	 * Called once from onCreate. Its body is empty, so the call has no effect.
	 */
	void initPopupWindows(){
		
		
		
	}
	
	@Override
	protected void setBaseValues() {
		THISFILE=ItemOtherInfo.class.getName();
	}

	
	
}
