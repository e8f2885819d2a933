/*
 * Edits four profile values (company, school, position and business) that live on the shared
 * Constant.entity. onCreate copies the current values into working fields. Each row click opens a
 * dialog, and confirming that dialog overwrites one working field. The done button writes all four
 * fields back to the entity and closes the screen, while the back button closes it without writing
 * anything. Business is picked from radio buttons that are staged in tempbusiness and become the
 * working value only when that dialog is confirmed.
 */
package com.elrirel.main;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.elrirel.utils.Constant;

/**
 * One listener instance serves the back icon, the done button and all four row backgrounds, and
 * onClick tells them apart by view id.
 */
public class WorkStudy extends BaseActivity implements View.OnClickListener {

	private ImageView back;
	private Button done;
	private RelativeLayout companybg , schoolbg , positionbg , businessbg;
	private Context context;
	/**
	 * Holds the content of whichever dialog was opened most recently and is replaced each time a
	 * dialog opens.
	 */
	private View view=null;
	/**
	 * Working copies seeded in onCreate; the entity sees changes only when done is pressed.
	 */
	private String company="",school="",position="",business="";
	/**
	 * Holds the radio choice until the business dialog is confirmed, and is cleared on cancel and
	 * on done.
	 */
	private String tempbusiness="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_work_study);
		context=this;
		// Seeding from the entity lets done write back unchanged values for rows the user never
		// touched.
		company=Constant.entity.getcompany();
		school=Constant.entity.getschool();
		position=Constant.entity.getposition();
		business=Constant.entity.getbusiness();
		back=(ImageView) findViewById(R.id.work_study_back);
		done=(Button) findViewById(R.id.work_study_yes);
		companybg=(RelativeLayout) findViewById(R.id.work_study_company_bg);
		schoolbg=(RelativeLayout) findViewById(R.id.work_study_school_bg);
		positionbg=(RelativeLayout) findViewById(R.id.work_study_position_bg);
		businessbg=(RelativeLayout) findViewById(R.id.work_study_business_bg);
		back.setOnClickListener(this);
		done.setOnClickListener(this);
		companybg.setOnClickListener(this);
		schoolbg.setOnClickListener(this);
		positionbg.setOnClickListener(this);
		businessbg.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.work_study, menu);
		return true;
	}

	@Override
	protected void setBaseValues() {
		THISFILE=WorkStudy.class.getName();

	}

	@Override
	public void onClick(View v) {

		// The switch matches the ids registered in onCreate; clicks on anything else fall to
		// default.
		int id = v.getId();
		switch (id) {
		case R.id.work_study_back:
			// Leaves without copying the working fields, so edits made on this screen are dropped.
			finish();
			break;
		case R.id.work_study_yes:
			// All four setters run on every done, even for fields that were not edited.
			Constant.entity.setcompany(company);
			Constant.entity.setbusniess(business);
			Constant.entity.setschool(school);
			Constant.entity.setposition(position);
			// Resetting the fields here, before finish, leaves no staged edit behind on this
			// instance.
			company="";
			school="";
			position="";
			business="";
			tempbusiness="";
			finish();
			break;
		case R.id.work_study_company_bg:
			AlertDialog.Builder companyalertDialog = new AlertDialog.Builder(this);
			companyalertDialog.setTitle("请输入您的公司");
			// The three text dialogs inflate the same layout, and each open gets a fresh EditText,
			// so earlier input is never shown again.
			view=View.inflate(context, R.layout.editdialog_layout, null);
			final EditText companydialogInputText=(EditText) view.findViewById(R.id.editInputText);
			companyalertDialog.setView(view);
			companyalertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Reads the captured EditText only on confirm; confirming an empty box stores
					// "" over the previous value.
					company=companydialogInputText.getText().toString();
				}
			});
			// Cancel leaves the working field as it was.
			companyalertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
				}
			});
			companyalertDialog.show();
			break;
		case R.id.work_study_school_bg:
			AlertDialog.Builder schoolalertDialog = new AlertDialog.Builder(this);
			schoolalertDialog.setTitle("请输入您的学校");
			view=View.inflate(context, R.layout.editdialog_layout, null);
			final EditText schooldialogInputText=(EditText) view.findViewById(R.id.editInputText);
			schoolalertDialog.setView(view);
			schoolalertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					school=schooldialogInputText.getText().toString();
				}
			});
			schoolalertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.
				}
			});
			schoolalertDialog.show();
			break;
		case R.id.work_study_position_bg:
			AlertDialog.Builder positionalertDialog = new AlertDialog.Builder(this);
			positionalertDialog.setTitle("请输入您的职位");
			view=View.inflate(context, R.layout.editdialog_layout, null);
			final EditText positiondialogInputText=(EditText) view.findViewById(R.id.editInputText);
			positionalertDialog.setView(view);
			positionalertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					position=positiondialogInputText.getText().toString();
				}
			});
			positionalertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.
				}
			});
			positionalertDialog.show();
			break;
		case R.id.work_study_business_bg:
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
			alertDialog.setTitle("请选择您的行业");
			// The business layout holds a RadioGroup with eleven options, and each option id is
			// compared below.
			view=View.inflate(context, R.layout.workstudy_business, null);
			RadioGroup rd=(RadioGroup) view.findViewById(R.id.workstudy_business_rd);
			final RadioButton check1=(RadioButton) view.findViewById(R.id.workstudy_business_checkBox1);
			final RadioButton check2=(RadioButton) view.findViewById(R.id.workstudy_business_checkBox2);
			final RadioButton check3=(RadioButton) view.findViewById(R.id.workstudy_business_checkBox3);
			final RadioButton check4=(RadioButton) view.findViewById(R.id.workstudy_business_checkBox4);
			final RadioButton check5=(RadioButton) view.findViewById(R.id.workstudy_business_checkBox5);
			final RadioButton check6=(RadioButton) view.findViewById(R.id.workstudy_business_checkBox6);
			final RadioButton check7=(RadioButton) view.findViewById(R.id.workstudy_business_checkBox7);
			final RadioButton check8=(RadioButton) view.findViewById(R.id.workstudy_business_checkBox8);
			final RadioButton check9=(RadioButton) view.findViewById(R.id.workstudy_business_checkBox9);
			final RadioButton check10=(RadioButton) view.findViewById(R.id.workstudy_business_checkBox10);
			final RadioButton check11=(RadioButton) view.findViewById(R.id.workstudy_business_checkBox11);
			// Fires on each change of checked button and maps the checked id to one fixed label;
			// an id matching none of the eleven leaves tempbusiness untouched.
			rd.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(RadioGroup group, int checkedId) {
					if (checkedId==check1.getId()) {
						tempbusiness="\u8ba1\u7b97\u673a/\u4e92\u8054\u7f51/\u901a\u4fe1";
					}else if (checkedId==check2.getId()) {
						tempbusiness="\u5b66\u751f";
					}else if (checkedId==check3.getId()) {
						tempbusiness="\u91d1\u878d/\u94f6\u884c/\u6295\u8d44/\u4fdd\u9669";
					}else if (checkedId==check4.getId()) {
						tempbusiness="\u6587\u5316/\u5e7f\u544a/\u4f20\u5a92";
					}else if (checkedId==check5.getId()) {
						tempbusiness="\u827a\u672f/\u8868\u6f14/\u5a31\u4e50";
					}else if (checkedId==check6.getId()) {
						tempbusiness="\u533b\u7597";
					}else if (checkedId==check7.getId()) {
						tempbusiness="\u6559\u80b2/\u57f9\u8bad";
					}else if (checkedId==check8.getId()) {
						tempbusiness="\u516c\u52a1\u5458/\u4e8b\u4e1a\u5355\u4f4d";
					}else if (checkedId==check9.getId()) {
						tempbusiness="\u751f\u4ea7/\u5de5\u827a/\u5236\u9020";
					}else if (checkedId==check10.getId()) {
						tempbusiness="\u5546\u4e1a/\u670d\u88c5/\u4e2a\u4f53\u7ecf\u8425";
					}else if (checkedId==check11.getId()) {
						tempbusiness="\u5176\u5b83";
					}
				}
			});

			alertDialog.setView(view);

			alertDialog.setPositiveButton("确认", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Confirming without checking an option copies whatever is staged: "" on the
					// first open or after a cancel, otherwise the last confirmed choice, because
					// confirm does not clear tempbusiness.
					business=tempbusiness;
				}
			});
			// Cancel does not restore business, but it clears the staged choice, so a later
			// confirm with no selection stores "".
			alertDialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// Canceled.
					tempbusiness="";
				}
			});
			alertDialog.show();
			break;

		// Ids with no case here are ignored.
		default:
			break;
		}
	}

}
